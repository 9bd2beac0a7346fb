/*
 * JAXB binding of a CANRule element: one CANRequestPattern followed by CANResponse children.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A CAN request rule: the request pattern and the responses used in turn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"canRequestPattern", "canResponse"})
public class XMLCANRule {

    // Single pattern; null when the element is missing.
    @XmlElement(name = "CANRequestPattern")
    protected XMLCANRequestPattern canRequestPattern;
    // Responses in file order, one entry per CANResponse child.
    @XmlElement(name = "CANResponse")
    protected List<XMLCANResponse> canResponse;

    public XMLCANRequestPattern getCANRequestPattern() {
        return canRequestPattern;
    }

    /**
     * @return the live list, created on first access
     */
    public List<XMLCANResponse> getCANResponse() {
        if (canResponse == null) {
            canResponse = new ArrayList<XMLCANResponse>();
        }
        return canResponse;
    }
}

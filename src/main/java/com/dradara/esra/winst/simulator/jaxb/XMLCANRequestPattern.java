/*
 * JAXB binding of a CANRequestPattern element: node, netvar and scope attributes plus
 * CANRequestData children, each a run of bytes that the request must hold.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The CAN id (a missing node or netvar matches any) and the data pieces a request must hold.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"canRequestData"})
public class XMLCANRequestPattern {

    // One entry per CANRequestData child, in file order.
    @XmlElement(name = "CANRequestData")
    protected List<XMLCANRequestData> canRequestData;
    @XmlAttribute(name = "node")
    protected Integer node;
    @XmlAttribute(name = "netvar")
    protected Integer netvar;
    @XmlAttribute(name = "scope")
    protected Integer scope;

    /**
     * @return the live list, created on first access
     */
    public List<XMLCANRequestData> getCANRequestData() {
        if (canRequestData == null) {
            canRequestData = new ArrayList<XMLCANRequestData>();
        }
        return canRequestData;
    }

    // Returned boxed, so a missing node (null) stays apart from node 0.
    public Integer getNode() {
        return node;
    }

    // Returned boxed, so a missing netvar (null) stays apart from netvar 0.
    public Integer getNetvar() {
        return netvar;
    }

    public int getScope() {
        // A missing attribute reads as 1.
        return scope == null ? 1 : scope;
    }
}

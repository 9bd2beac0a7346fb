/*
 * JAXB binding of a RequestPattern element that holds RequestData children, each giving bytes at
 * its own position.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A request given by pieces of data, each at its byte position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"requestData"})
public class XMLRequestPattern {

    // The list keeps document order; nothing here sorts the pieces by byte position.
    @XmlElement(name = "RequestData")
    protected List<XMLRequestData> requestData;

    /**
     * @return the live list, created on first access
     */
    public List<XMLRequestData> getRequestData() {
        // Created on first access, so a pattern without RequestData children yields an empty,
        // modifiable list.
        if (requestData == null) {
            requestData = new ArrayList<XMLRequestData>();
        }
        return requestData;
    }
}

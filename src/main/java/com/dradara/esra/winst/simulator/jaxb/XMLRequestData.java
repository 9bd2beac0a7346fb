/*
 * JAXB binding of a RequestData element: a piece of hex data and the byte position where it
 * starts.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Hex bytes that a request holds from a byte position on (byte 0 is the node).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class XMLRequestData {

    @XmlAttribute(name = "data")
    protected String data;
    @XmlAttribute(name = "bytePos")
    protected Integer bytePos;

    public String getData() {
        return data;
    }

    // The bytePos attribute is required: the Integer field is unboxed here, and a missing
    // attribute throws NullPointerException.
    public int getBytePos() {
        return bytePos;
    }
}

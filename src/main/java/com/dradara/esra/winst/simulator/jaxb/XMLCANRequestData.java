/*
 * JAXB binding of a CANRequestData element, holding its data and bytePos attributes.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Hex bytes that a CAN request holds from a byte position on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class XMLCANRequestData {

    @XmlAttribute(name = "data")
    protected String data;
    @XmlAttribute(name = "bytePos")
    protected Integer bytePos;

    public String getData() {
        return data;
    }

    // bytePos must be present; a missing one unboxes null and throws NullPointerException.
    public int getBytePos() {
        return bytePos;
    }
}

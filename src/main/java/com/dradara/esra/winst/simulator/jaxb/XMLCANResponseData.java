/*
 * JAXB binding of a CANResponseData element: its text is the piece, and bytePosition says where
 * that piece goes.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A piece of a CAN response at a byte position; R(i) or R(i,n) in its text stand for request bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
public class XMLCANResponseData {

    // Binds the element's text content, so a CANResponseData with bytePosition 2 and text R(0)
    // gives value R(0) and position 2.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "bytePosition")
    protected Integer bytePosition;

    public String getValue() {
        return value;
    }

    public int getBytePosition() {
        // A missing attribute reads as 0.
        return bytePosition == null ? 0 : bytePosition;
    }
}

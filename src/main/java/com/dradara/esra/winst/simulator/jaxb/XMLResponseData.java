/*
 * JAXB binding of a ResponseData element: the element text is the value and the bytePosition
 * attribute tells where the piece goes.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A piece of a response at a byte position; R(i) or R(i,n) in its text stand for request bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
public class XMLResponseData {

    // @XmlValue binds the text content of the element, so R(i) markers arrive here unexpanded;
    // this class does not resolve them.
    @XmlValue
    protected String value;
    // Boxed and returned as is, so an absent bytePosition gives null.
    @XmlAttribute(name = "bytePosition")
    protected Integer bytePosition;

    public String getValue() {
        return value;
    }

    public Integer getBytePosition() {
        return bytePosition;
    }
}

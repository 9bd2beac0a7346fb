/*
 * JAXB binding of one MeasurementMessage element that holds the message data and the delay after
 * it, both read from attributes.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The data of one measurement message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class XMLMeasurementMessage {

    @XmlAttribute(name = "data")
    protected String data;
    // Kept as Integer, so an absent attribute stays null; getDelayAfter returns that null and
    // supplies no default.
    @XmlAttribute(name = "delayAfter")
    protected Integer delayAfter;

    public String getData() {
        return data;
    }

    public Integer getDelayAfter() {
        return delayAfter;
    }
}

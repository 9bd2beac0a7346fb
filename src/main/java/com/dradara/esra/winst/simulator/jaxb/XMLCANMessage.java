/*
 * JAXB binding of a CANMessage element; all attributes are held boxed, so a missing one stays
 * null.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A net variable message replayed on the CAN bus.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "CANMessage")
public class XMLCANMessage {

    @XmlAttribute(name = "nodeNumber")
    protected Integer nodeNumber;
    @XmlAttribute(name = "scope")
    protected Integer scope;
    @XmlAttribute(name = "netvarId")
    protected Integer netvarId;
    @XmlAttribute(name = "data")
    protected String data;
    @XmlAttribute(name = "delayAfter")
    protected Integer delayAfter;
    @XmlAttribute(name = "eCutData")
    protected Integer eCutData;

    // nodeNumber must be in the file: a missing one is null, and unboxing it to int throws
    // NullPointerException.
    public int getNodeNumber() {
        return nodeNumber;
    }

    // Scope, delayAfter and eCutData come back as null when missing, leaving any default to the
    // reader.
    public Integer getScope() {
        return scope;
    }

    // Same rule as nodeNumber: netvarId must be present.
    public int getNetvarId() {
        return netvarId;
    }

    public String getData() {
        return data;
    }

    public Integer getDelayAfter() {
        return delayAfter;
    }

    public Integer getECutData() {
        return eCutData;
    }
}

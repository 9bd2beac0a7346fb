/*
 * JAXB binding of a CANResponse element. All attributes are boxed fields that stay null when
 * missing. Node, scope, netvar and data are returned as they are, so null reaches the reader,
 * while the length, delay, noResponse, skipRule and numberOfUsage getters turn null into a
 * default. Response bytes come either from the data attribute or from CANResponseData children
 * placed by byte position.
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
 * A CAN response of length bytes, given as a whole (data) or by pieces; a missing node, scope or netvar is that of the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"canResponseData"})
public class XMLCANResponse {

    @XmlAttribute(name = "data")
    protected String data;
    // One entry per CANResponseData child, in file order.
    @XmlElement(name = "CANResponseData")
    protected List<XMLCANResponseData> canResponseData;
    @XmlAttribute(name = "node")
    protected Integer node;
    @XmlAttribute(name = "scope")
    protected Integer scope;
    @XmlAttribute(name = "netvar")
    protected Integer netvar;
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "delayInMs")
    protected Integer delayInMs;
    @XmlAttribute(name = "noResponse")
    protected Boolean noResponse;
    @XmlAttribute(name = "skipRule")
    protected Boolean skipRule;
    @XmlAttribute(name = "numberOfUsage")
    protected Integer numberOfUsage;

    public String getData() {
        return data;
    }

    /**
     * @return the live list, created on first access
     */
    public List<XMLCANResponseData> getCANResponseData() {
        if (canResponseData == null) {
            canResponseData = new ArrayList<XMLCANResponseData>();
        }
        return canResponseData;
    }

    // Returned boxed, so a missing node (null), which takes the request's value, stays apart from
    // node 0.
    public Integer getNode() {
        return node;
    }

    // Returned boxed for the same reason as node: null takes the request's scope.
    public Integer getScope() {
        return scope;
    }

    // Returned boxed for the same reason as node: null takes the request's netvar.
    public Integer getNetvar() {
        return netvar;
    }

    public int getLength() {
        // A missing attribute reads as 8.
        return length == null ? 8 : length;
    }

    public int getDelayInMs() {
        // A missing attribute reads as 0.
        return delayInMs == null ? 0 : delayInMs;
    }

    public boolean isNoResponse() {
        // A missing attribute reads as false.
        return noResponse == null ? false : noResponse;
    }

    public boolean isSkipRule() {
        // A missing attribute reads as false.
        return skipRule == null ? false : skipRule;
    }

    public int getNumberOfUsage() {
        // A missing attribute reads as 1.
        return numberOfUsage == null ? 1 : numberOfUsage;
    }
}

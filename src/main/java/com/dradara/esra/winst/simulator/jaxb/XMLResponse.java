/*
 * JAXB binding of one Response element: whole data as an attribute, optional ResponseData
 * children, and attributes for delay, no response, rule skipping and usage count. The boolean and
 * count getters turn absent attributes into defaults, so callers never see null from them, while
 * getData and getDelayInMs pass null on.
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
 * A response: given as a whole (data) or by pieces (ResponseData), or no response at all; skipRule lets the next matching rule answer. It is used numberOfUsage times before the next response of the rule.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"responseData"})
public class XMLResponse {

    @XmlAttribute(name = "data")
    protected String data;
    @XmlElement(name = "ResponseData")
    protected List<XMLResponseData> responseData;
    // Boxed, so an absent delay stays null; getDelayInMs does not supply a default.
    @XmlAttribute(name = "delayInMs")
    protected Integer delayInMs;
    // Wrapper types let an absent attribute be told apart from an explicit value; the is-getters
    // map null to their default.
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
    public List<XMLResponseData> getResponseData() {
        // Created on first access, so a response given only by its data attribute yields an empty
        // list.
        if (responseData == null) {
            responseData = new ArrayList<XMLResponseData>();
        }
        return responseData;
    }

    public Integer getDelayInMs() {
        return delayInMs;
    }

    public boolean isNoResponse() {
        // A missing attribute reads as false.
        return noResponse == null ? false : noResponse;
    }

    public boolean isSkipRule() {
        // A missing attribute reads as false.
        return skipRule == null ? false : skipRule;
    }

    // The value is returned as given; nothing in this class rejects zero or negative counts.
    public int getNumberOfUsage() {
        // A missing attribute reads as 1.
        return numberOfUsage == null ? 1 : numberOfUsage;
    }
}

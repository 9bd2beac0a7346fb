/*
 * JAXB binding of a Messages root element, one request rule: a Request or a RequestPattern child
 * followed by any number of Response children, in that propOrder. Each request getter returns null
 * when its element is absent, so which one is set tells the two forms apart.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A terminal channel request rule: a request given as a whole (Request) or as data at byte positions (RequestPattern), and the responses used in turn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"request", "requestPattern", "response"})
@XmlRootElement(name = "Messages")
public class XMLMessages {

    @XmlElement(name = "Request")
    protected XMLRequest request;
    @XmlElement(name = "RequestPattern")
    protected XMLRequestPattern requestPattern;
    // Responses keep their document order, which is the order in which the rule steps through
    // them.
    @XmlElement(name = "Response")
    protected List<XMLResponse> response;

    public XMLRequest getRequest() {
        return request;
    }

    public XMLRequestPattern getRequestPattern() {
        return requestPattern;
    }

    /**
     * @return the live list, created on first access
     */
    public List<XMLResponse> getResponse() {
        // Created on first access, so a rule without Response elements yields an empty list, not
        // null.
        if (response == null) {
            response = new ArrayList<XMLResponse>();
        }
        return response;
    }
}

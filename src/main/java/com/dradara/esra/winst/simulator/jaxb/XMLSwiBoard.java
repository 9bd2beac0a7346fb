/*
 * JAXB binding of the SwiBoard root element: node number, download and erase durations and their
 * results as attributes. The getters supply a default for every attribute except nodeNumber, so an
 * element that gives only its node simulates a download taking 5000 and an erase taking 2000 that
 * both succeed.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A board of the simulated software installation: how long its download and erase take and whether they succeed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "SwiBoard")
public class XMLSwiBoard {

    // Required: getNodeNumber unboxes it and throws NullPointerException when the attribute is
    // absent.
    @XmlAttribute(name = "nodeNumber")
    protected Integer nodeNumber;
    // Boxed, like the other attributes, so absence can be told apart from a given value and the
    // getter can substitute its default.
    @XmlAttribute(name = "downloadTime")
    protected Integer downloadTime;
    @XmlAttribute(name = "eraseTime")
    protected Integer eraseTime;
    // Both results are returned as given with no link to the durations; a false result still comes
    // with its full duration value.
    @XmlAttribute(name = "downloadResult")
    protected Boolean downloadResult;
    @XmlAttribute(name = "eraseResult")
    protected Boolean eraseResult;

    public int getNodeNumber() {
        return nodeNumber;
    }

    public int getDownloadTime() {
        // A missing attribute reads as 5000.
        return downloadTime == null ? 5000 : downloadTime;
    }

    public int getEraseTime() {
        // A missing attribute reads as 2000.
        return eraseTime == null ? 2000 : eraseTime;
    }

    public boolean isDownloadResult() {
        // A missing attribute reads as true.
        return downloadResult == null ? true : downloadResult;
    }

    public boolean isEraseResult() {
        // A missing attribute reads as true.
        return eraseResult == null ? true : eraseResult;
    }
}

/*
 * JAXB binding of the Parameters element, which holds the node number of the simulated unit as its
 * one attribute.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * General parameters of the simulated unit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class XMLParameters {

    @XmlAttribute(name = "nodeNumber")
    protected Integer nodeNumber;

    // Returns the boxed value, so an absent nodeNumber gives null here instead of the exception
    // the int getters of the sibling classes throw.
    public Integer getNodeNumber() {
        return nodeNumber;
    }
}

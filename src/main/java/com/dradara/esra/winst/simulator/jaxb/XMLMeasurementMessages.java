/*
 * JAXB binding of the MeasurementMessages root element: a node number attribute and an ordered
 * list of MeasurementMessage children. The list keeps document order, so reading it front to back
 * gives the messages in the order the file lists them.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of measurement messages of a node, sent to its net variables 27 and on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"measurementMessage"})
@XmlRootElement(name = "MeasurementMessages")
public class XMLMeasurementMessages {

    @XmlElement(name = "MeasurementMessage")
    protected List<XMLMeasurementMessage> measurementMessage;
    @XmlAttribute(name = "nodeNumber")
    protected Integer nodeNumber;

    /**
     * @return the live list, created on first access
     */
    public List<XMLMeasurementMessage> getMeasurementMessage() {
        // Created on first access, so a group without MeasurementMessage elements yields an empty,
        // modifiable list instead of null.
        if (measurementMessage == null) {
            measurementMessage = new ArrayList<XMLMeasurementMessage>();
        }
        return measurementMessage;
    }

    // The nodeNumber attribute is required: the Integer field is unboxed here, and a null field
    // throws NullPointerException.
    public int getNodeNumber() {
        return nodeNumber;
    }
}

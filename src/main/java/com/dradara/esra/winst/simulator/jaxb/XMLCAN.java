/*
 * JAXB binding of the CAN element, which holds a mixed sequence of CANMessage and
 * MeasurementMessages children.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * The CAN data replayed in a loop while connected.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"canMessageOrMeasurementMessages"})
public class XMLCAN {

    // Maps each element name to its class so both kinds share one list and keep their file order;
    // readers test each entry with instanceof, so CANMessage, MeasurementMessages, CANMessage
    // gives XMLCANMessage, XMLMeasurementMessages, XMLCANMessage.
    @XmlElements({
        @XmlElement(name = "CANMessage", type = XMLCANMessage.class),
        @XmlElement(name = "MeasurementMessages", type = XMLMeasurementMessages.class)
    })
    protected List<Object> canMessageOrMeasurementMessages;

    /**
     * @return the live list of {@link XMLCANMessage} and {@link XMLMeasurementMessages} in file
     *         order, created on first access
     */
    public List<Object> getCANMessageOrMeasurementMessages() {
        if (canMessageOrMeasurementMessages == null) {
            canMessageOrMeasurementMessages = new ArrayList<Object>();
        }
        return canMessageOrMeasurementMessages;
    }
}

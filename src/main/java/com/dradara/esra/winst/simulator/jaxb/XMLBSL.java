/*
 * JAXB binding of the BSL element with field access: the CANRule children land in a list, and the
 * delay attribute lands in a boxed Integer that stays null when it is missing.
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
 * The boot loader simulation: its reply delay and its CAN request rules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"canRule"})
@XmlRootElement(name = "BSL")
public class XMLBSL {

    // One entry per CANRule child, in file order.
    @XmlElement(name = "CANRule")
    protected List<XMLCANRule> canRule;
    @XmlAttribute(name = "delay")
    protected Integer delay;

    /**
     * @return the live list, created on first access
     */
    public List<XMLCANRule> getCANRule() {
        if (canRule == null) {
            canRule = new ArrayList<XMLCANRule>();
        }
        return canRule;
    }

    public int getDelay() {
        // A missing attribute reads as 0.
        return delay == null ? 0 : delay;
    }
}

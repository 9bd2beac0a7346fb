/*
 * JAXB binding of one analog input group. It holds group ID and input range attributes, a repeated
 * list of analog channels, and at most one accelerator channel of the same analog type.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An analog input group of an SU06A unit, with its input range, in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06AAnalogChannels")
public class XMLV2Su06AAnalogChannels {

    /**
     * It is 0 when the attribute is absent, so a missing ID cannot be told apart from a real group
     * 0.
     */
    @XmlAttribute(name = "groupId")
    protected int groupId;

    /**
     * Kept as the raw attribute string, with no parsing here. It is null when the attribute is
     * absent.
     */
    @XmlAttribute(name = "inputRange")
    protected String inputRange;

    @XmlElement(name = "Su06AAnalogChannel")
    protected List<XMLV2Su06AAnalogChannel> su06AAnalogChannel;

    /**
     * A single element that reuses the analog channel type. Unlike the list, it is not created on
     * demand, so the getter returns null when the group has none.
     */
    @XmlElement(name = "Su06AAcceleratorChannel")
    protected XMLV2Su06AAnalogChannel su06AAcceleratorChannel;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int value) {
        this.groupId = value;
    }

    public String getInputRange() {
        return inputRange;
    }

    public void setInputRange(String value) {
        this.inputRange = value;
    }

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2Su06AAnalogChannel> getSu06AAnalogChannel() {
        // Lazy creation lets a group that has only an accelerator channel still return an empty
        // list here.
        if (su06AAnalogChannel == null) {
            su06AAnalogChannel = new ArrayList<XMLV2Su06AAnalogChannel>();
        }
        return su06AAnalogChannel;
    }

    public XMLV2Su06AAnalogChannel getSu06AAcceleratorChannel() {
        return su06AAcceleratorChannel;
    }

    public void setSu06AAcceleratorChannel(XMLV2Su06AAnalogChannel value) {
        this.su06AAcceleratorChannel = value;
    }
}

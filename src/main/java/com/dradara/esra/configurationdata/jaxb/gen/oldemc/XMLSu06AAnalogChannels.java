/*
 * Holds one SU06A analog input group of the old format: its id, name, whether it is opened, its
 * input range, its analog channels and at most one accelerator sensor. The channel list is made on
 * first access, and the other references stay null when their elements are absent.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An analog input group of an SU06A in an old measurement configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06AAnalogChannels")
public class XMLSu06AAnalogChannels {

    /**
     * A BigInteger holds an unbounded XML integer and is null when the group id is absent.
     */
    protected BigInteger groupId;
    protected String name;
    protected boolean isOpened;
    /**
     * The input range is kept as raw text; no range is checked here.
     */
    protected String inputRange;
    /**
     * This is null until the getter or unmarshalling fills it; there is no setter, so channels are
     * added through the returned list.
     */
    protected List<XMLSu06AAnalogChannel> su06AAnalogChannel;
    /**
     * The sensor is held apart from the channel list, as a single optional entry; since it
     * subclasses the analog channel, it carries the same scaling fields.
     */
    protected XMLSu06AAcceleratorSensor su06AAcceleratorSensor;

    public BigInteger getGroupId() {
        return groupId;
    }

    public void setGroupId(BigInteger value) {
        this.groupId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean value) {
        this.isOpened = value;
    }

    public String getInputRange() {
        return inputRange;
    }

    public void setInputRange(String value) {
        this.inputRange = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLSu06AAnalogChannel> getSu06AAnalogChannel() {
        // The getter never returns null; it creates an empty list on the first call.
        if (su06AAnalogChannel == null) {
            su06AAnalogChannel = new ArrayList<XMLSu06AAnalogChannel>();
        }
        return su06AAnalogChannel;
    }

    public XMLSu06AAcceleratorSensor getSu06AAcceleratorSensor() {
        return su06AAcceleratorSensor;
    }

    public void setSu06AAcceleratorSensor(XMLSu06AAcceleratorSensor value) {
        this.su06AAcceleratorSensor = value;
    }
}

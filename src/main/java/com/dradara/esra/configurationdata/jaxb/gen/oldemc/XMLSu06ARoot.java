/*
 * Forms the top of the SU06A tree: a name, an opened flag and a cycle time, plus the channel
 * containers. Analog input folders and analog outputs are repeatable lists that are made on first
 * access. The digital folder and the relay output are single children that stay null when the file
 * lacks them. Callers reach each channel by going from here into those containers.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The SU06A device of an old measurement configuration file: its cycle time and channel folders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06ARoot")
public class XMLSu06ARoot {

    protected String name;
    /**
     * A primitive, so it defaults to false when the element is missing.
     */
    protected boolean isOpened;
    /**
     * A primitive double, so a missing element reads as 0.0; no unit or range is enforced here.
     */
    protected double cycleTime;
    /**
     * Repeatable, unlike the single digital folder below it; it has no setter, so callers add
     * through the getter.
     */
    protected List<XMLSu06AAnalogChannels> su06AAnalogChannels;
    /**
     * Only one digital folder is held; it is null unless the file or a setter supplies it.
     */
    protected XMLSu06ADigitalChannels su06ADigitalChannels;
    protected List<XMLSu06AAnalogOutputChannel> su06AAnalogOutputChannel;
    /**
     * Only one relay output is held; it is null when the file has none.
     */
    protected XMLSu06ARelayOutputChannel su06ARelayOutputChannel;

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

    public double getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(double value) {
        this.cycleTime = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLSu06AAnalogChannels> getSu06AAnalogChannels() {
        // Made lazily, so callers always get a modifiable list, even for a file with no analog
        // folders.
        if (su06AAnalogChannels == null) {
            su06AAnalogChannels = new ArrayList<XMLSu06AAnalogChannels>();
        }
        return su06AAnalogChannels;
    }

    public XMLSu06ADigitalChannels getSu06ADigitalChannels() {
        return su06ADigitalChannels;
    }

    public void setSu06ADigitalChannels(XMLSu06ADigitalChannels value) {
        this.su06ADigitalChannels = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLSu06AAnalogOutputChannel> getSu06AAnalogOutputChannel() {
        // Made lazily for the same reason, so a device with no analog outputs yields an empty
        // list, not null.
        if (su06AAnalogOutputChannel == null) {
            su06AAnalogOutputChannel = new ArrayList<XMLSu06AAnalogOutputChannel>();
        }
        return su06AAnalogOutputChannel;
    }

    public XMLSu06ARelayOutputChannel getSu06ARelayOutputChannel() {
        return su06ARelayOutputChannel;
    }

    public void setSu06ARelayOutputChannel(XMLSu06ARelayOutputChannel value) {
        this.su06ARelayOutputChannel = value;
    }
}

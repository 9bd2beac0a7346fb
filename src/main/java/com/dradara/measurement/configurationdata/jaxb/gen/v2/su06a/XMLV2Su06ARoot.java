/*
 * JAXB binding at the top of an SU06A unit's channels. It holds a cycle time attribute, a repeated
 * list of analog groups, and single digital, output and error sections. Only the analog list is
 * created on demand; the three single sections are returned as stored, so each is null when its
 * element is missing. Reading a unit therefore goes from this root to each analog group and its
 * channels, then to the three sections, each behind a null check.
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
 * The channels of an SU06A unit and its cycle time in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06ARoot")
public class XMLV2Su06ARoot {

    /**
     * A primitive, so a missing attribute reads as 0.
     */
    @XmlAttribute(name = "cycleTime")
    protected int cycleTime;

    /**
     * One entry per Su06AAnalogChannels element, so several analog groups can sit side by side,
     * told apart by their groupId.
     */
    @XmlElement(name = "Su06AAnalogChannels")
    protected List<XMLV2Su06AAnalogChannels> su06AAnalogChannels;

    @XmlElement(name = "Su06ADigitalChannels")
    protected XMLV2Su06ADigitalChannels su06ADigitalChannels;

    @XmlElement(name = "Su06AOutputChannels")
    protected XMLV2Su06AOutputChannels su06AOutputChannels;

    /**
     * The digital, output and error sections each appear at most once and are plain fields, so
     * nothing here creates them for a caller.
     */
    @XmlElement(name = "Su06AErrorChannel")
    protected XMLV2Su06AErrorChannel su06AErrorChannel;

    public int getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(int value) {
        this.cycleTime = value;
    }

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2Su06AAnalogChannels> getSu06AAnalogChannels() {
        if (su06AAnalogChannels == null) {
            su06AAnalogChannels = new ArrayList<XMLV2Su06AAnalogChannels>();
        }
        return su06AAnalogChannels;
    }

    public XMLV2Su06ADigitalChannels getSu06ADigitalChannels() {
        return su06ADigitalChannels;
    }

    public void setSu06ADigitalChannels(XMLV2Su06ADigitalChannels value) {
        this.su06ADigitalChannels = value;
    }

    public XMLV2Su06AOutputChannels getSu06AOutputChannels() {
        return su06AOutputChannels;
    }

    public void setSu06AOutputChannels(XMLV2Su06AOutputChannels value) {
        this.su06AOutputChannels = value;
    }

    public XMLV2Su06AErrorChannel getSu06AErrorChannel() {
        return su06AErrorChannel;
    }

    public void setSu06AErrorChannel(XMLV2Su06AErrorChannel value) {
        this.su06AErrorChannel = value;
    }
}

/*
 * JAXB binding of the digital input section: one comparison level attribute, stored once for the
 * whole section, and the list of digital channels.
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
 * The digital inputs of an SU06A unit and their comparison level, in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06ADigitalChannels")
public class XMLV2Su06ADigitalChannels {

    /**
     * The raw string from the file, neither parsed nor checked here. It is null when the attribute
     * is absent.
     */
    @XmlAttribute(name = "comparisonLevel")
    protected String comparisonLevel;

    @XmlElement(name = "Su06ADigitalChannel")
    protected List<XMLV2Su06ADigitalChannel> su06ADigitalChannel;

    public String getComparisonLevel() {
        return comparisonLevel;
    }

    public void setComparisonLevel(String value) {
        this.comparisonLevel = value;
    }

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2Su06ADigitalChannel> getSu06ADigitalChannel() {
        // Created on first access, so a section with no channels reads as an empty list. The
        // comparison level is unaffected.
        if (su06ADigitalChannel == null) {
            su06ADigitalChannel = new ArrayList<XMLV2Su06ADigitalChannel>();
        }
        return su06ADigitalChannel;
    }
}

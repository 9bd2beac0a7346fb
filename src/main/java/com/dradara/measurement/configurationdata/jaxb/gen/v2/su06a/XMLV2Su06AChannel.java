/*
 * Abstract base holding the four attributes shared by the analog, digital and output channel
 * bindings. Subclasses inherit these fields under field access, and since the class is abstract,
 * unmarshalling always yields one of its concrete subclasses.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * What every input and output of an SU06A unit has in a version 2 configuration file: its ID,
 * channel ID, name and description. It is no type of the file itself: its attributes stand on
 * the element of each channel kind, first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class XMLV2Su06AChannel {

    /**
     * id and channelId are separate attributes. Both default to 0 when absent, so a missing one
     * cannot be told apart from a real 0.
     */
    @XmlAttribute(name = "id")
    protected int id;

    @XmlAttribute(name = "channelId")
    protected int channelId;

    /**
     * Both strings are null when their attributes are absent.
     */
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "description")
    protected String description;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int value) {
        this.channelId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}

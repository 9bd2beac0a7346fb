/*
 * JAXB binding of one analog input. The ID, channel ID, name and description come from the
 * transient base class, and this type adds a unit and scaling attributes.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An analog input of an SU06A unit in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06AAnalogChannel")
public class XMLV2Su06AAnalogChannel extends XMLV2Su06AChannel {

    /**
     * It is null when the attribute is absent.
     */
    @XmlAttribute(name = "unit")
    protected String unit;

    /**
     * Two separate flags read side by side. A missing attribute leaves either one false.
     */
    @XmlAttribute(name = "transformation")
    protected boolean transformation;

    @XmlAttribute(name = "siTransformation")
    protected boolean siTransformation;

    /**
     * Primitive doubles, so a missing factor or offset reads as 0.0. A missing factor therefore
     * reads as 0.0, not 1.0.
     */
    @XmlAttribute(name = "factor")
    protected double factor;

    @XmlAttribute(name = "offset")
    protected double offset;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public boolean isTransformation() {
        return transformation;
    }

    public void setTransformation(boolean value) {
        this.transformation = value;
    }

    public boolean isSiTransformation() {
        return siTransformation;
    }

    public void setSiTransformation(boolean value) {
        this.siTransformation = value;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double value) {
        this.factor = value;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double value) {
        this.offset = value;
    }
}

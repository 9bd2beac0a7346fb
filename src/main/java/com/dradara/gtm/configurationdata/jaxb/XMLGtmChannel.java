/*
 * JAXB binding of one GTM channel element, with every property an attribute that is read and
 * written straight through the fields; XMLGtmDataSourceBuilder turns it into a GtmChannel or
 * GtmAnalogChannel and back.
 */
package com.dradara.gtm.configurationdata.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A column of a GTM data source in a configuration file: analog or digital, with the
 * transformation of its raw value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GtmChannel")
public class XMLGtmChannel {

    /**
     * Written back unchanged, since the rest of the configuration refers to the channel by this
     * ID.
     */
    @XmlAttribute(name = "id")
    protected int id;

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "unit")
    protected String unit;

    /**
     * When the attribute is absent this stays false, and the builder then makes a digital
     * GtmChannel.
     */
    @XmlAttribute(name = "analog")
    protected boolean analog;

    /**
     * Initialized to 1 so that an element without a factor attribute keeps factor 1 after
     * unmarshalling, while offset then stays 0.
     */
    @XmlAttribute(name = "factor")
    protected double factor = 1d;

    @XmlAttribute(name = "offset")
    protected double offset;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public boolean isAnalog() {
        return analog;
    }

    public void setAnalog(boolean value) {
        this.analog = value;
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

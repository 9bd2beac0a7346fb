/*
 * JAXB binding of the SU06A data source: an ID attribute and the single root element that holds
 * the unit's channel sections.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The SU06A data source of a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06ADataSource")
public class XMLV2Su06ADataSource {

    @XmlAttribute(name = "id")
    protected int id;

    /**
     * Not created on demand. getSu06ARoot returns null when the Su06ARoot element is missing, so
     * callers must check before reading any channels.
     */
    @XmlElement(name = "Su06ARoot")
    protected XMLV2Su06ARoot su06ARoot;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public XMLV2Su06ARoot getSu06ARoot() {
        return su06ARoot;
    }

    public void setSu06ARoot(XMLV2Su06ARoot value) {
        this.su06ARoot = value;
    }
}

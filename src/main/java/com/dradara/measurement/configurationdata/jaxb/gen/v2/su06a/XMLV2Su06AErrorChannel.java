/*
 * JAXB binding of the error channel element. It carries only an ID attribute, with no channel ID,
 * name or description, and does not extend the shared channel base.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The error channel of an SU06A unit in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06AErrorChannel")
public class XMLV2Su06AErrorChannel {

    /**
     * It is 0 when the attribute is missing.
     */
    @XmlAttribute(name = "id")
    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }
}

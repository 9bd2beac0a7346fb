/*
 * JAXB binding of one computed channel: identifying and display attributes, plus the expression
 * text as a child element, all mapped by field.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.expression;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An expression channel of a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2ExpressionChannel")
public class XMLV2ExpressionChannel {

    /**
     * A primitive, so it reads as 0 when the attribute is missing.
     */
    @XmlAttribute(name = "id")
    protected int id;

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "unit")
    protected String unit;

    /**
     * Kept as raw text. Nothing in this class checks it against a set of types, so any string from
     * the file is accepted.
     */
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * A child element rather than an attribute, so the text is the element's content. It is null
     * when the element is absent.
     */
    @XmlElement(name = "ExpressionText")
    protected String expressionText;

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

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getExpressionText() {
        return expressionText;
    }

    public void setExpressionText(String value) {
        this.expressionText = value;
    }
}

/*
 * JAXB binding of the expression data source: its ID attribute and the wrapper that holds its
 * expression channels.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.expression;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The expression data source of a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2ExpressionDataSource")
public class XMLV2ExpressionDataSource {

    /**
     * It is 0 when the attribute is missing.
     */
    @XmlAttribute(name = "id")
    protected int id;

    /**
     * Unlike the list wrappers, this is not created on demand. getExpressionChannels returns null
     * when the file has no ExpressionChannels element, so callers must check for it.
     */
    @XmlElement(name = "ExpressionChannels")
    protected XMLV2ExpressionChannels expressionChannels;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public XMLV2ExpressionChannels getExpressionChannels() {
        return expressionChannels;
    }

    public void setExpressionChannels(XMLV2ExpressionChannels value) {
        this.expressionChannels = value;
    }
}

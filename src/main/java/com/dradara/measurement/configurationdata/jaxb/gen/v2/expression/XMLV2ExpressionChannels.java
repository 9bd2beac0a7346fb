/*
 * JAXB binding that collects the repeated ExpressionChannel elements into one list, held by the
 * expression data source.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.expression;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The expression channels of the expression data source of a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2ExpressionChannels")
public class XMLV2ExpressionChannels {

    /**
     * JAXB fills this through the field. It stays null until the getter runs if the file held no
     * ExpressionChannel element.
     */
    @XmlElement(name = "ExpressionChannel")
    protected List<XMLV2ExpressionChannel> expressionChannel;

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2ExpressionChannel> getExpressionChannel() {
        // Lazy creation means an empty section and a missing one both read as an empty list.
        if (expressionChannel == null) {
            expressionChannel = new ArrayList<XMLV2ExpressionChannel>();
        }
        return expressionChannel;
    }
}

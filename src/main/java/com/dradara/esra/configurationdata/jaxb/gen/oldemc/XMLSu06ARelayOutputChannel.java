/*
 * Adds only the driving expression to the shared channel fields for the relay output. JAXB sets
 * the expression through the field, and it is null when the element is absent.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The relay output of an SU06A in an old measurement configuration file and the expression that drives it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06ARelayOutputChannel")
public class XMLSu06ARelayOutputChannel extends XMLChannel {

    protected String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }
}

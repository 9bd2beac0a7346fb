/*
 * Holds one analog output's channel number and the text of the expression that drives it, on top
 * of the shared channel fields. JAXB reads and writes the two fields directly, and the accessors
 * pass values through without checks.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An analog output channel of an SU06A in an old measurement configuration file and the expression that drives it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06AAnalogOutputChannel")
public class XMLSu06AAnalogOutputChannel extends XMLChannel {

    /**
     * A BigInteger, so a channel number of any size in the file is kept as read; it is null when
     * the element is absent.
     */
    protected BigInteger channelId;
    protected String expression;

    public BigInteger getChannelId() {
        return channelId;
    }

    public void setChannelId(BigInteger value) {
        this.channelId = value;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }
}

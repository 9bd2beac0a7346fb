/*
 * Adds only a channel number to the shared channel fields for one digital input. JAXB fills the
 * number through the field, and the accessors return it unchecked.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A digital input channel of an SU06A in an old measurement configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06ADigitalChannel")
public class XMLSu06ADigitalChannel extends XMLChannel {

    /**
     * Null when the file omits the number; otherwise kept in full, with no range check.
     */
    protected BigInteger channelId;

    public BigInteger getChannelId() {
        return channelId;
    }

    public void setChannelId(BigInteger value) {
        this.channelId = value;
    }
}

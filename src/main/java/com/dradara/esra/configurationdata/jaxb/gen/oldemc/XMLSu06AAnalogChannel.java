/*
 * Holds an SU06A analog input channel of the old format: the fields inherited from XMLChannel plus
 * a channel id, whether and how its raw values are scaled, the raw data type, and a PT1 factor.
 * The accelerator sensor is bound through this class as well.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An analog input channel of an SU06A in an old measurement configuration file, with its scaling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06AAnalogChannel")
public class XMLSu06AAnalogChannel extends XMLChannel {

    /**
     * A BigInteger holds an unbounded XML integer; it is null when the id is absent, unlike the
     * primitive fields.
     */
    protected BigInteger channelId;
    protected boolean isTransformed;
    /**
     * The doubles default to 0.0 when absent, so a missing factor reads as 0, not 1; callers
     * cannot tell missing from written 0.
     */
    protected double factor;
    protected double offset;
    /**
     * The original data type is kept as raw text; nothing here checks it.
     */
    protected String originalDataType;
    protected boolean siTransformation;
    /**
     * The PT1 factor is kept as text, not a number, so it stays null when absent and is parsed, if
     * at all, by the caller.
     */
    protected String pT1Factor;

    public BigInteger getChannelId() {
        return channelId;
    }

    public void setChannelId(BigInteger value) {
        this.channelId = value;
    }

    public boolean isIsTransformed() {
        return isTransformed;
    }

    public void setIsTransformed(boolean value) {
        this.isTransformed = value;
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

    public String getOriginalDataType() {
        return originalDataType;
    }

    public void setOriginalDataType(String value) {
        this.originalDataType = value;
    }

    public boolean isSiTransformation() {
        return siTransformation;
    }

    public void setSiTransformation(boolean value) {
        this.siTransformation = value;
    }

    public String getPT1Factor() {
        return pT1Factor;
    }

    public void setPT1Factor(String value) {
        this.pT1Factor = value;
    }
}

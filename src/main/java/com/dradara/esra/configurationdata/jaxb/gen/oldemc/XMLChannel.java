/*
 * Forms the common base of the old format's channels: the name, alias, unit and two flags, bound
 * field by field, which the SU06A channel classes inherit.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A channel of an old measurement configuration file: its name, alias, unit and whether it was measured and chosen by hand.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Channel")
public class XMLChannel {

    protected String name;
    protected String aliasName;
    protected String unit;
    /**
     * Primitive flags default to false when their element is absent, so a missing value reads as
     * not measured and not chosen by hand.
     */
    protected boolean isMeasured;
    protected boolean isSelectedByHand;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String value) {
        this.aliasName = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public boolean isIsMeasured() {
        return isMeasured;
    }

    public void setIsMeasured(boolean value) {
        this.isMeasured = value;
    }

    public boolean isIsSelectedByHand() {
        return isSelectedByHand;
    }

    public void setIsSelectedByHand(boolean value) {
        this.isSelectedByHand = value;
    }
}

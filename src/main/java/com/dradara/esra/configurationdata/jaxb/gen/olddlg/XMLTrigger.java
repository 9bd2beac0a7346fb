/*
 * Pairs a trigger of the old ST03A format, named by its alias, with the display window that shows
 * what it records.
 */
package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A trigger of an old ST03A data log configuration and the window that shows what it records.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Trigger")
public class XMLTrigger {

    /**
     * The alias is the only link from this entry to a trigger channel.
     */
    protected String aliasName;
    /**
     * This is null when the trigger has no display window element, so callers must check before
     * reading plots.
     */
    protected XMLDisplayWindowProperties displayWindowProperties;

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String value) {
        this.aliasName = value;
    }

    public XMLDisplayWindowProperties getDisplayWindowProperties() {
        return displayWindowProperties;
    }

    public void setDisplayWindowProperties(XMLDisplayWindowProperties value) {
        this.displayWindowProperties = value;
    }
}

/*
 * Holds one plotted channel of the old ST03A format: its alias, whether it is shown, its colour as
 * three separate components and its number format.
 */
package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A channel of a plot in an old ST03A data log configuration: whether and in which colour and number format it is shown.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisplayableChannel")
public class XMLDisplayableChannel {

    /**
     * The alias is what ties this plot entry to a channel; it is null when absent.
     */
    protected String channelAlias;
    /**
     * Primitive fields default to false and 0 when the element is absent, so a missing colour
     * reads as 0, 0, 0.
     */
    protected boolean isDisplayed;
    /**
     * The colour is split into red, green and blue components that callers must combine
     * themselves.
     */
    protected int colorR;
    protected int colorG;
    protected int colorB;
    /**
     * The format is kept as raw text and is null when absent.
     */
    protected String format;

    public String getChannelAlias() {
        return channelAlias;
    }

    public void setChannelAlias(String value) {
        this.channelAlias = value;
    }

    public boolean isIsDisplayed() {
        return isDisplayed;
    }

    public void setIsDisplayed(boolean value) {
        this.isDisplayed = value;
    }

    public int getColorR() {
        return colorR;
    }

    public void setColorR(int value) {
        this.colorR = value;
    }

    public int getColorG() {
        return colorG;
    }

    public void setColorG(int value) {
        this.colorG = value;
    }

    public int getColorB() {
        return colorB;
    }

    public void setColorB(int value) {
        this.colorB = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }
}

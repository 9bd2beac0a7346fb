/*
 * Describes one channel placed in a plot. It refers to a measured channel by its integer id and to
 * a scale by its id, and it keeps colour and drawing settings as plain strings. JAXB fills the
 * fields directly. The accessors do no checks, so the values are only as valid as the file that
 * supplied them.
 */
package com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A channel shown in a plot of the graphical view of a data log configuration, and how it is drawn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2DisplayedChannel")
public class XMLV2DisplayedChannel {

    /**
     * A primitive, so a missing element reads as 0.
     */
    protected int id;
    /**
     * Refers to a measured channel by id rather than holding the channel; it must be matched
     * against the measured channels' ids elsewhere, and a missing element reads as 0.
     */
    protected int measuredChannelIDRef;
    /**
     * The position among the plot's displayed channels; nothing here keeps the values unique or
     * gapless.
     */
    protected int order;
    /**
     * Refers to a scale by id; a missing element reads as 0, the same as an explicit 0.
     */
    protected int scaleId;
    /**
     * Kept as raw text, so no colour format is checked on reading or writing.
     */
    protected String color;
    /**
     * Each mode and option is free text; no allowed values are checked here, and each is null when
     * absent.
     */
    protected String displayMode;
    protected String drawingMode;
    protected String drawingOption;
    protected String filtering;
    protected String minMaxMode;
    protected String fillingMode;
    protected String textMode;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getMeasuredChannelIDRef() {
        return measuredChannelIDRef;
    }

    public void setMeasuredChannelIDRef(int value) {
        this.measuredChannelIDRef = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public int getScaleId() {
        return scaleId;
    }

    public void setScaleId(int value) {
        this.scaleId = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String value) {
        this.color = value;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String value) {
        this.displayMode = value;
    }

    public String getDrawingMode() {
        return drawingMode;
    }

    public void setDrawingMode(String value) {
        this.drawingMode = value;
    }

    public String getDrawingOption() {
        return drawingOption;
    }

    public void setDrawingOption(String value) {
        this.drawingOption = value;
    }

    public String getFiltering() {
        return filtering;
    }

    public void setFiltering(String value) {
        this.filtering = value;
    }

    public String getMinMaxMode() {
        return minMaxMode;
    }

    public void setMinMaxMode(String value) {
        this.minMaxMode = value;
    }

    public String getFillingMode() {
        return fillingMode;
    }

    public void setFillingMode(String value) {
        this.fillingMode = value;
    }

    public String getTextMode() {
        return textMode;
    }

    public void setTextMode(String value) {
        this.textMode = value;
    }
}

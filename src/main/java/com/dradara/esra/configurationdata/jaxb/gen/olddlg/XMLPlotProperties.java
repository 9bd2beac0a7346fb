/*
 * Holds one plot of an old ST03A display window: its type and offline drawing mode as text, and
 * its channels.
 */
package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A plot of a display window in an old ST03A data log configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlotProperties")
public class XMLPlotProperties {

    /**
     * Type and drawing mode are kept as raw strings and are null when absent; nothing here checks
     * their values.
     */
    protected String type;
    protected String offlineDrawingMode;
    /**
     * This is null until first access; there is no setter, so channels are added through the
     * returned list.
     */
    protected List<XMLDisplayableChannel> displayableChannel;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getOfflineDrawingMode() {
        return offlineDrawingMode;
    }

    public void setOfflineDrawingMode(String value) {
        this.offlineDrawingMode = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLDisplayableChannel> getDisplayableChannel() {
        // The getter never returns null; it creates the list on the first call.
        if (displayableChannel == null) {
            displayableChannel = new ArrayList<XMLDisplayableChannel>();
        }
        return displayableChannel;
    }
}

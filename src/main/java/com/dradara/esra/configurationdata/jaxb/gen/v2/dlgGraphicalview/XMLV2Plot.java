/*
 * Describes one plot in a window, with an id, a name, a type, a connection name and an auto-scroll
 * flag. It also holds the displayed channels, which are made on first access and changed through
 * the returned list, since the class has no setter for them.
 */
package com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A plot of a window of the graphical view of a data log configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Plot")
public class XMLV2Plot {

    /**
     * A primitive, so a missing element reads as 0.
     */
    protected int id;
    protected String name;
    /**
     * Free text; no set of plot types is checked here.
     */
    protected String type;
    protected String connectionName;
    /**
     * A Boolean wrapper, so null means the file did not say, which differs from false.
     */
    protected Boolean verticalAutoScroll;
    /**
     * Stays null until JAXB fills it or the getter first runs.
     */
    protected List<XMLV2DisplayedChannel> displayedChannel;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String value) {
        this.connectionName = value;
    }

    public Boolean getVerticalAutoScroll() {
        return verticalAutoScroll;
    }

    public void setVerticalAutoScroll(Boolean value) {
        this.verticalAutoScroll = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLV2DisplayedChannel> getDisplayedChannel() {
        // Made lazily, so an empty plot still gives a modifiable list rather than null.
        if (displayedChannel == null) {
            displayedChannel = new ArrayList<XMLV2DisplayedChannel>();
        }
        return displayedChannel;
    }
}

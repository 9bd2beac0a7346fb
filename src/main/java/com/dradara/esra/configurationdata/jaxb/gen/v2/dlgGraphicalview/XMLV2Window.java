/*
 * Describes one window, with an id, a name, a connection name, a channel list position, an
 * activation flag and the id of the trigger it belongs to. It also holds its plots, which are made
 * on first access. The trigger is referred to by integer id and has to be matched to a trigger
 * elsewhere.
 */
package com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A window of the graphical view of a data log configuration: the plots that show what one trigger records.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Window")
public class XMLV2Window {

    /**
     * A primitive, so a missing element reads as 0.
     */
    protected int id;
    protected String name;
    protected String connectionName;
    protected String channelListPosition;
    /**
     * A Boolean wrapper, so null stands for an absent element, not false.
     */
    protected Boolean activated;
    /**
     * A reference by id rather than the trigger itself; a missing element reads as 0, the same as
     * an explicit 0.
     */
    protected int triggerIdRef;
    /**
     * Stays null until JAXB fills it or the getter first runs.
     */
    protected List<XMLV2Plot> plot;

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

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String value) {
        this.connectionName = value;
    }

    public String getChannelListPosition() {
        return channelListPosition;
    }

    public void setChannelListPosition(String value) {
        this.channelListPosition = value;
    }

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean value) {
        this.activated = value;
    }

    public int getTriggerIdRef() {
        return triggerIdRef;
    }

    public void setTriggerIdRef(int value) {
        this.triggerIdRef = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLV2Plot> getPlot() {
        // Made lazily, so a window with no plots still gives a modifiable list.
        if (plot == null) {
            plot = new ArrayList<XMLV2Plot>();
        }
        return plot;
    }
}

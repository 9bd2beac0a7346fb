/*
 * JAXB binding of one channel entry, with three attributes mapped straight onto fields and plain
 * getters and setters around them.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The selection of one channel of a data source in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Channel")
public class XMLV2Channel {

    /**
     * Refers to a channel by its ID. Since the field is a primitive, JAXB leaves it at 0 when the
     * attribute is absent.
     */
    @XmlAttribute(name = "channelRefID")
    protected int channelRefID;

    @XmlAttribute(name = "selected")
    protected boolean selected;

    /**
     * Stored apart from selected, so both flags can be read together. A missing attribute leaves
     * either flag false.
     */
    @XmlAttribute(name = "selectedByHand")
    protected boolean selectedByHand;

    public int getChannelRefID() {
        return channelRefID;
    }

    public void setChannelRefID(int value) {
        this.channelRefID = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean isSelectedByHand() {
        return selectedByHand;
    }

    public void setSelectedByHand(boolean value) {
        this.selectedByHand = value;
    }
}

/*
 * JAXB binding that pairs a data source ID attribute with the list of its channel selections,
 * nested inside the channel-selection section.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The channel selection of one data source in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2DataSource")
public class XMLV2DataSource {

    /**
     * Keys the data source these selections belong to. It is 0 when the attribute is missing.
     */
    @XmlAttribute(name = "dataSourceRefID")
    protected int dataSourceRefID;

    @XmlElement(name = "Channel")
    protected List<XMLV2Channel> channel;

    public int getDataSourceRefID() {
        return dataSourceRefID;
    }

    public void setDataSourceRefID(int value) {
        this.dataSourceRefID = value;
    }

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2Channel> getChannel() {
        // Creating the list on first access lets callers add channels without a null check,
        // whether or not the file held any Channel element.
        if (channel == null) {
            channel = new ArrayList<XMLV2Channel>();
        }
        return channel;
    }
}

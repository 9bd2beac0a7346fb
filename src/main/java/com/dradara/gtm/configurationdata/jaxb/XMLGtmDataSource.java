/*
 * JAXB binding of a GTM data source root element: the ID, name, file path and date are attributes,
 * and the channels are repeated Channel child elements. The builder fills it through the setters
 * and getChannel and reads it back the same way.
 */
package com.dradara.gtm.configurationdata.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A GTM data source in a configuration file: its ID, name, GTM file, recording date and channels.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GtmDataSource")
@XmlRootElement(name = "GtmDataSource")
public class XMLGtmDataSource {

    @XmlAttribute(name = "id")
    protected int id;

    @XmlAttribute(name = "name")
    protected String name;

    /**
     * The path as File.getPath gave it when written; a relative path stays relative.
     */
    @XmlAttribute(name = "file")
    protected String file;

    @XmlAttribute(name = "date")
    protected String date;

    /**
     * Null when no Channel element was unmarshalled, until the first getChannel call; there is no
     * setter.
     */
    @XmlElement(name = "Channel")
    protected List<XMLGtmChannel> channel;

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

    public String getFile() {
        return file;
    }

    public void setFile(String value) {
        this.file = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLGtmChannel> getChannel() {
        // The list is created on first use, so a source without channels yields an empty list,
        // never null.
        if (channel == null) {
            channel = new ArrayList<XMLGtmChannel>();
        }
        return channel;
    }
}

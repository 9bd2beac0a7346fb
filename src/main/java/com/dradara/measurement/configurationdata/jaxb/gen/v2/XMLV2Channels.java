/*
 * JAXB binding that gathers the repeated DataSource elements of the channel-selection section into
 * one list.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The channel selections of the data sources of a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Channels")
public class XMLV2Channels {

    /**
     * JAXB fills this field directly through field access. When the file has no DataSource
     * element, it stays null until the getter first runs.
     */
    @XmlElement(name = "DataSource")
    protected List<XMLV2DataSource> dataSource;

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2DataSource> getDataSource() {
        // Lazy creation means a missing section and an empty one both read as an empty list.
        if (dataSource == null) {
            dataSource = new ArrayList<XMLV2DataSource>();
        }
        return dataSource;
    }
}

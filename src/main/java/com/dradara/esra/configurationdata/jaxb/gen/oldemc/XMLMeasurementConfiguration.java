/*
 * Forms the root of an old measurement configuration file. Channels holds two parts: DataSources,
 * with the one SU06A data source, and HiddenChannels, a single mixed list of system channels.
 * Fields are bound directly, so any absent element leaves its field null, and a reader must
 * null-check getChannels, getDataSources and getHiddenChannels in turn. Only the hidden channel
 * list is made on first access.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An old measurement configuration file: its data sources and its hidden (system) channels.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "measurementConfiguration")
@XmlType(name = "MeasurementConfiguration")
public class XMLMeasurementConfiguration {

    /** The data sources of the configuration. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DataSources {

        /**
         * This is the only data source slot, so a file holds at most one SU06A data source; it is
         * null when absent.
         */
        protected XMLSu06ADataSource su06ADataSource;

        public XMLSu06ADataSource getSu06ADataSource() {
            return su06ADataSource;
        }

        public void setSu06ADataSource(XMLSu06ADataSource value) {
            this.su06ADataSource = value;
        }
    }

    /** The system channels that are measured but not shown. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class HiddenChannels {

        /**
         * Three element names share one list, each item a JAXBElement; getName().getLocalPart()
         * tells which element it was, and getValue() gives the channel, with the items in document
         * order.
         */
        @XmlElementRefs({
            @XmlElementRef(name = "su06ASystemChannel", type = JAXBElement.class),
            @XmlElementRef(name = "systemChannel", type = JAXBElement.class),
            @XmlElementRef(name = "dgh03SystemChannel", type = JAXBElement.class)
        })
        protected List<JAXBElement<? extends XMLChannel>> su06ASystemChannelAndSystemChannelAndDgh03SystemChannel;

        /** The live list: changes to it are changes to this object. */
        public List<JAXBElement<? extends XMLChannel>> getSu06ASystemChannelAndSystemChannelAndDgh03SystemChannel() {
            // The getter never returns null; the first call creates an empty list.
            if (su06ASystemChannelAndSystemChannelAndDgh03SystemChannel == null) {
                su06ASystemChannelAndSystemChannelAndDgh03SystemChannel = new ArrayList<JAXBElement<? extends XMLChannel>>();
            }
            return su06ASystemChannelAndSystemChannelAndDgh03SystemChannel;
        }
    }

    /** The channels of the configuration, by data source, and the hidden ones. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Channels {

        /**
         * Either part is null when its element is missing, so a file with only hidden channels has
         * null dataSources.
         */
        protected DataSources dataSources;
        protected HiddenChannels hiddenChannels;

        public DataSources getDataSources() {
            return dataSources;
        }

        public void setDataSources(DataSources value) {
            this.dataSources = value;
        }

        public HiddenChannels getHiddenChannels() {
            return hiddenChannels;
        }

        public void setHiddenChannels(HiddenChannels value) {
            this.hiddenChannels = value;
        }
    }

    /**
     * This is null when the file has no channels element.
     */
    protected Channels channels;

    public Channels getChannels() {
        return channels;
    }

    public void setChannels(Channels value) {
        this.channels = value;
    }
}

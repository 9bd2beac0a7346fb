/*
 * Two-way converter between a GtmDataSource with its channels and the JAXB classes. build copies
 * the source's fields and the channels that the configuration's channel groups manage, registering
 * each object with the ID provider. process rebuilds the source and one channel per element, with
 * factor and offset, and registers them the same way so that later references by ID resolve.
 */
package com.dradara.gtm.handlers.xml.jaxb;

import com.dradara.gtm.configurationdata.datasource.GtmAnalogChannel;
import com.dradara.gtm.configurationdata.datasource.GtmChannel;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.configurationdata.jaxb.XMLGtmChannel;
import com.dradara.gtm.configurationdata.jaxb.XMLGtmDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementIDProvider;
import com.dradara.measurement.property.MeasurementContainer;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts a GTM data source and its channels into their configuration file form and back. The
 * data source and channels keep their IDs, under which the rest of the file refers to them.
 */
public class XMLGtmDataSourceBuilder {

    /**
     * The data source with the channels the channel groups of the configuration hold of it.
     */
    public XMLGtmDataSource build(MeasurementIDProvider measurementIdProvider, GtmDataSource ds, MeasurementConfigurationData mcd) {
        XMLGtmDataSource xmlDs = new XMLGtmDataSource();
        xmlDs.setId(ds.getId());
        xmlDs.setName(ds.getName());
        // getPath keeps the path as the File holds it, relative or absolute.
        xmlDs.setFile(ds.getGtmFile().getPath());
        xmlDs.setDate(ds.getDate());
        measurementIdProvider.register(ds.getId(), ds);
        // A channel can be managed by several channel groups, and this set of IDs already written
        // keeps it to one element; for example, channel 7 in two groups is written once.
        Set<Integer> written = new HashSet<Integer>();
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            for (ManagedChannel managed : chg.getManagedChannels(ds)) {
                // The cast assumes every managed channel of a GTM source is a GtmChannel; any
                // other kind throws ClassCastException.
                GtmChannel channel = (GtmChannel) managed.getChannel();
                if (written.add(channel.getId())) {
                    XMLGtmChannel xmlCh = new XMLGtmChannel();
                    xmlCh.setId(channel.getId());
                    xmlCh.setName(channel.getName());
                    xmlCh.setUnit(channel.getUnit());
                    // The analog flag is taken from the runtime class, so a GtmAnalogChannel
                    // writes true and a plain GtmChannel writes false.
                    xmlCh.setAnalog(channel instanceof GtmAnalogChannel);
                    xmlCh.setFactor(channel.getFactor());
                    xmlCh.setOffset(channel.getOffset());
                    xmlDs.getChannel().add(xmlCh);
                    measurementIdProvider.register(channel.getId(), channel);
                }
            }
        }
        return xmlDs;
    }

    /**
     * The data source of the file form, registered with its channels under their IDs.
     */
    public GtmDataSource process(MeasurementContainer mc, XMLGtmDataSource xmlDs, MeasurementIDProvider measurementIdProvider, FileManager fileManager) {
        // The source is registered before its channels, in the same order as build.
        GtmDataSource ds = new GtmDataSource(xmlDs.getId(), xmlDs.getName(), new File(xmlDs.getFile()), xmlDs.getDate());
        measurementIdProvider.register(ds.getId(), ds);
        for (XMLGtmChannel xmlCh : xmlDs.getChannel()) {
            // The analog flag picks the class, and with it the channel type code passed to
            // GtmChannel.
            GtmChannel channel = xmlCh.isAnalog()
                    ? new GtmAnalogChannel(xmlCh.getId(), xmlCh.getName(), xmlCh.getUnit(), ds)
                    : new GtmChannel(xmlCh.getId(), xmlCh.getName(), xmlCh.getUnit(), ds);
            channel.setFactor(xmlCh.getFactor());
            channel.setOffset(xmlCh.getOffset());
            measurementIdProvider.register(channel.getId(), channel);
        }
        return ds;
    }
}

/*
 * Turns a GTM data source with one analog and one plain channel into its XML form with
 * XMLGtmDataSourceBuilder.build, and back with process. The checks cover that a channel used twice
 * is written once, and that the read-back channels keep their kind, factor, offset, data source
 * and ids. The read-back elements are looked up in a fresh MeasurementIDProvider that process
 * fills.
 */
package com.dradara.gtm.handlers.xml.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dradara.gtm.configurationdata.datasource.GtmAnalogChannel;
import com.dradara.gtm.configurationdata.datasource.GtmChannel;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.configurationdata.jaxb.XMLGtmDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementIDProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class XMLGtmDataSourceBuilderTest {

    @Test
    public void channelsKeepTheirKindAndTransformationThroughTheFileForm() {
        GtmDataSource ds = new GtmDataSource(1, "Run", new File("run.gtm"), "2020.01.02 10:30");
        // Speed is analog with factor 0.1 and offset 5; Door is a plain channel with no unit.
        GtmAnalogChannel speed = new GtmAnalogChannel(2, "Speed", "km/h", ds);
        speed.setFactor(0.1);
        speed.setOffset(5);
        GtmChannel door = new GtmChannel(3, "Door", null, ds);
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        // The same channel in two groups is written once.
        for (int i = 0; i < 2; i++) {
            ChannelGroup chg = new ChannelGroup();
            // Each group maps the data source to its managed channels, and both groups list the
            // same two channel objects.
            chg.getManagedChannels().put(ds, new ArrayList<ManagedChannel>(Arrays.asList(
                    new ManagedChannel(speed, true, false), new ManagedChannel(door, true, false))));
            mcd.getChannelGroups().add(chg);
        }

        XMLGtmDataSourceBuilder builder = new XMLGtmDataSourceBuilder();
        XMLGtmDataSource xmlDs = builder.build(new MeasurementIDProvider(), ds, mcd);
        // Four managed channels across the two groups give two XML channels.
        assertEquals(2, xmlDs.getChannel().size());

        MeasurementIDProvider ids = new MeasurementIDProvider();
        // process registers the data source under id 1 and the channels under their own ids 2 and
        // 3; the null arguments are passed as given.
        GtmDataSource read = builder.process(null, xmlDs, ids, null);
        assertEquals("run.gtm", read.getGtmFile().getPath());
        assertSame(read, ids.getMeasurementElement(1));
        GtmChannel readSpeed = (GtmChannel) ids.getMeasurementElement(2);
        assertTrue(readSpeed instanceof GtmAnalogChannel);
        assertEquals(0.1, readSpeed.getFactor(), 0d);
        assertEquals(5, readSpeed.getOffset(), 0d);
        assertSame(read, readSpeed.getDataSource());
        GtmChannel readDoor = (GtmChannel) ids.getMeasurementElement(3);
        // The plain channel comes back with channel type 2, while Speed comes back as a
        // GtmAnalogChannel with factor and offset intact.
        assertEquals(2, readDoor.getChannelType());
    }
}

/*
 * Checks how ConvertSu06ADataSource turns an old SU06A data source into the version 2 data source,
 * and how it fills the passed virtual channel list with one selection entry per kept channel. The
 * old data source is unmarshalled from XML by read. Each test builds that XML with the analog
 * channels it needs and with the error system channel as a hidden channel. It then asserts on the
 * converted root and on the selection entries of the first virtual data source. Ids taken during
 * conversion are released after each test.
 */
package com.dradara.esra.handlers.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.configurationdata.jaxb.gen.oldemc.XMLMeasurementConfiguration;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2Channel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2Channels;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06AAnalogChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a.XMLV2Su06ADataSource;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.After;
import org.junit.Test;

public class ConvertSu06ADataSourceTest {

    /**
     * Wraps the given analog channel elements and hidden channel block in a fixed configuration
     * with cycle time 10.0, analog group 1 and comparison level 37.5V. The JAXB context is made
     * from the package of XMLMeasurementConfiguration, so every generated class of that package
     * can be unmarshalled.
     */
    private static XMLMeasurementConfiguration read(String analog, String hidden) throws Exception {
        String xml = "<measurementConfiguration><channels><dataSources><su06ADataSource><su06ARoot>"
                + "<cycleTime>10.0</cycleTime><su06AAnalogChannels><groupId>1</groupId>" + analog + "</su06AAnalogChannels>"
                + "<su06ADigitalChannels><comparisonLevel>37.5V</comparisonLevel></su06ADigitalChannels>"
                + "</su06ARoot></su06ADataSource></dataSources>" + hidden + "</channels></measurementConfiguration>";
        return (XMLMeasurementConfiguration) JAXBContext.newInstance(XMLMeasurementConfiguration.class.getPackage().getName())
                .createUnmarshaller().unmarshal(new StringReader(xml));
    }

    private static final String ERROR_CHANNEL = "<hiddenChannels><systemChannel><aliasName>ErrSU06A</aliasName></systemChannel></hiddenChannels>";

    /**
     * Runs after every test, so ids taken by ST03AConfigurationConverter during one conversion are
     * released before the next test converts again.
     */
    @After
    public void releaseIds() {
        ST03AConfigurationConverter.releaseIds();
    }

    @Test
    public void keepsMeasuredChannelsWithIdentityScalingAndSelectsErrorChannel() throws Exception {
        XMLV2Channels virtual = new XMLV2Channels();
        // P1 is measured and has factor 0.5 but is not transformed, while P2 is not measured; the
        // other arguments are null, an empty channel list and an empty map.
        XMLV2Su06ADataSource ds = ConvertSu06ADataSource.convert(read(
                "<su06AAnalogChannel><aliasName>P1</aliasName><isMeasured>true</isMeasured><isSelectedByHand>true</isSelectedByHand>"
                + "<channelId>3</channelId><isTransformed>false</isTransformed><factor>0.5</factor></su06AAnalogChannel>"
                + "<su06AAnalogChannel><aliasName>P2</aliasName><isMeasured>false</isMeasured><channelId>4</channelId></su06AAnalogChannel>",
                ERROR_CHANNEL), virtual, null, new XMLV2Channels(), new HashMap<>());
        List<XMLV2Su06AAnalogChannel> analog = ds.getSu06ARoot().getSu06AAnalogChannels().get(0).getSu06AAnalogChannel();
        // Only the measured channel is kept, and because it is not transformed its factor becomes
        // 1.0 and its unit empty, whatever factor was read.
        assertEquals(1, analog.size());
        assertEquals("P1", analog.get(0).getName());
        assertEquals(1.0, analog.get(0).getFactor(), 0);
        assertEquals("", analog.get(0).getUnit());
        // The old comparison level text 37.5V is expected to come out as CL_37V.
        assertEquals("CL_37V", ds.getSu06ARoot().getSu06ADigitalChannels().getComparisonLevel());
        assertNotNull(ds.getSu06ARoot().getSu06AErrorChannel());
        // The selection holds P1, chosen by hand, followed by the error channel, which is selected
        // because a measured channel exists but is not marked as chosen by hand.
        List<XMLV2Channel> selection = virtual.getDataSource().get(0).getChannel();
        assertEquals(2, selection.size());
        assertTrue(selection.get(0).isSelected() && selection.get(0).isSelectedByHand());
        assertTrue(selection.get(1).isSelected());
        assertFalse(selection.get(1).isSelectedByHand());
    }

    @Test
    public void errorChannelStaysUnselectedWithoutMeasuredChannel() throws Exception {
        XMLV2Channels virtual = new XMLV2Channels();
        // With no analog channel the selection holds only the error channel entry, and it is left
        // unselected.
        ConvertSu06ADataSource.convert(read("", ERROR_CHANNEL), virtual, null, new XMLV2Channels(), new HashMap<>());
        List<XMLV2Channel> selection = virtual.getDataSource().get(0).getChannel();
        assertEquals(1, selection.size());
        assertFalse(selection.get(0).isSelected());
    }
}

/*
 * Checks that the JAXB classes of this package unmarshal a measurement configuration holding an
 * su06A data source with one analog channel and a list of hidden channels. The context is built
 * from the package name, which JAXB resolves through the package's ObjectFactory or jaxb.index.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

public class XMLMeasurementConfigurationTest {

    @Test
    public void readsSu06AChannelsAndHiddenChannels() throws Exception {
        String xml = "<measurementConfiguration><channels><dataSources><su06ADataSource><su06ARoot>"
                + "<cycleTime>10.0</cycleTime><su06AAnalogChannels><groupId>1</groupId>"
                + "<su06AAnalogChannel><aliasName>P1</aliasName><isMeasured>true</isMeasured>"
                + "<channelId>3</channelId><factor>0.5</factor></su06AAnalogChannel>"
                + "</su06AAnalogChannels></su06ARoot></su06ADataSource></dataSources>"
                + "<hiddenChannels><systemChannel><aliasName>ErrSU06A</aliasName></systemChannel></hiddenChannels>"
                + "</channels></measurementConfiguration>";
        XMLMeasurementConfiguration c = (XMLMeasurementConfiguration) JAXBContext
                .newInstance(XMLMeasurementConfiguration.class.getPackage().getName())
                .createUnmarshaller().unmarshal(new StringReader(xml));
        XMLSu06ARoot root = c.getChannels().getDataSources().getSu06ADataSource().getSu06ARoot();
        XMLSu06AAnalogChannel ch = root.getSu06AAnalogChannels().get(0).getSu06AAnalogChannel().get(0);
        // The cast to int turns the read 10.0 into 10; the factor 0.5 is exact in binary, so a
        // delta of 0 holds.
        assertEquals(10, (int) root.getCycleTime());
        assertEquals("P1", ch.getAliasName());
        assertTrue(ch.isIsMeasured());
        // channelId comes back as a BigInteger, the usual JAXB mapping for an xs:integer value.
        assertEquals(BigInteger.valueOf(3), ch.getChannelId());
        assertEquals(0.5, ch.getFactor(), 0);
        // Hidden channels of several element kinds share one list of JAXBElement, and the declared
        // type tells a systemChannel apart from the other kinds.
        List<JAXBElement<? extends XMLChannel>> hidden = c.getChannels().getHiddenChannels()
                .getSu06ASystemChannelAndSystemChannelAndDgh03SystemChannel();
        assertEquals(XMLSystemChannel.class, hidden.get(0).getDeclaredType());
        assertEquals("ErrSU06A", hidden.get(0).getValue().getAliasName());
    }
}

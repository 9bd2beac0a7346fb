/*
 * Checks that the GTM data source JAXB classes write a data source with its channels and read it
 * back unchanged, and which values a channel without the optional attributes reads as.
 */
package com.dradara.gtm.configurationdata.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class XMLGtmDataSourceTest {

    /**
     * Built once for the class; a JAXBContext is costly to create and may be shared across
     * threads, so both tests use one.
     */
    private static final JAXBContext CONTEXT = newContext();

    private static JAXBContext newContext() {
        try {
            // As the GTM configuration handler does: the context of the package.
            return JAXBContext.newInstance(XMLGtmDataSource.class.getPackage().getName());
        } catch (Exception ex) {
            // newInstance throws a checked JAXBException, which a static field initializer cannot
            // pass on, so it is wrapped unchecked.
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void dataSourceAndChannelsSurviveTheConfigurationFile() throws Exception {
        XMLGtmDataSource ds = new XMLGtmDataSource();
        ds.setId(3);
        ds.setName("Run 1");
        ds.setFile("run1.gtm");
        ds.setDate("2020.01.02 10:30");
        XMLGtmChannel ch = new XMLGtmChannel();
        ch.setId(4);
        ch.setName("Speed");
        ch.setUnit("km/h");
        ch.setAnalog(true);
        ch.setFactor(0.5);
        ch.setOffset(-2);
        ds.getChannel().add(ch);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Marshals to bytes and reads them back as UTF-8, the marshaller's default encoding, so
        // the checks cover the written form and not the objects in memory.
        CONTEXT.createMarshaller().marshal(ds, out);
        XMLGtmDataSource read = CONTEXT.createUnmarshaller().unmarshal(
                new StreamSource(new StringReader(out.toString("UTF-8"))), XMLGtmDataSource.class).getValue();

        assertEquals(3, read.getId());
        assertEquals("run1.gtm", read.getFile());
        assertEquals("2020.01.02 10:30", read.getDate());
        assertEquals(1, read.getChannel().size());
        XMLGtmChannel readCh = read.getChannel().get(0);
        assertEquals("Speed", readCh.getName());
        assertTrue(readCh.isAnalog());
        // Zero tolerance holds because 0.5 and -2 are exact in binary and must come back
        // unchanged.
        assertEquals(0.5, readCh.getFactor(), 0d);
        assertEquals(-2, readCh.getOffset(), 0d);
    }

    @Test
    public void channelWithoutTransformationReadsAsUntransformedDigital() throws Exception {
        // The Channel has only id and name; the asserts show it reads as digital with factor 1 and
        // offset 0.
        String xml = "<GtmDataSource id=\"1\" name=\"g\" file=\"a.gtm\"><Channel id=\"2\" name=\"Door\"/></GtmDataSource>";
        XMLGtmChannel ch = CONTEXT.createUnmarshaller().unmarshal(
                new StreamSource(new StringReader(xml)), XMLGtmDataSource.class).getValue().getChannel().get(0);
        assertFalse(ch.isAnalog());
        assertEquals(1d, ch.getFactor(), 0d);
        assertEquals(0d, ch.getOffset(), 0d);
    }
}

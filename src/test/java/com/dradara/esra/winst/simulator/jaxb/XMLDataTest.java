/*
 * Unmarshals one fixed simulator file that covers every section the JAXB classes of this package
 * read, and checks what the loaded objects give back, both for attributes set in the file and for
 * those left out. The first test reads the comment, the parameters and the message rules,
 * whole-request rules as well as byte-pattern rules; the second reads the CAN replay list, the STE
 * reset settings and the BSL CAN rules.
 */
package com.dradara.esra.winst.simulator.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.stream.XMLInputFactory;

import org.junit.Test;

public class XMLDataTest {

    /**
     * Attributes are left out on purpose so the tests see defaults: numberOfUsage on the second
     * Response, scope on the CANMessage, timeBeforeReset and eraseResult in STE, node, scope and
     * length in the BSL rule.
     */
    private static final String FILE = "<Data><Comment>unit A</Comment><Parameters nodeNumber=\"12\"/>"
            + "<Messages><Request data=\"0c 13 01\"/><Response data=\"0c 13 81 00\" numberOfUsage=\"2\"/>"
            + "<Response noResponse=\"true\"/></Messages>"
            + "<Messages><RequestPattern><RequestData data=\"05\" bytePos=\"1\"/></RequestPattern>"
            + "<Response><ResponseData bytePosition=\"3\">R(0) 01</ResponseData></Response></Messages>"
            + "<CAN><CANMessage nodeNumber=\"3\" netvarId=\"2\" data=\"01 02\" delayAfter=\"100\"/>"
            + "<MeasurementMessages nodeNumber=\"4\"><MeasurementMessage data=\"aa\"/></MeasurementMessages></CAN>"
            + "<STE statusAfterReset=\"NO_SWI_RUNNING\" resetTime=\"10\"><SwiBoard nodeNumber=\"7\" downloadResult=\"false\"/></STE>"
            + "<BSL delay=\"5\"><CANRule><CANRequestPattern netvar=\"2\"/><CANResponse data=\"01\"/></CANRule></BSL>"
            + "</Data>";

    /**
     * A context built from the package name knows every class of the package, including those met
     * only inside the CAN list; the declared type XMLData fixes the type of the result.
     */
    private XMLData load() throws Exception {
        return JAXBContext.newInstance(XMLData.class.getPackage().getName()).createUnmarshaller()
                .unmarshal(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(FILE)), XMLData.class)
                .getValue();
    }

    @Test
    public void simulatorFileLoadsRulesWithTheirDefaults() throws Exception {
        XMLData data = load();
        assertEquals("unit A", data.getComment());
        assertEquals(Integer.valueOf(12), data.getParameters().getNodeNumber());
        // The first rule matches a whole request; its second response has noResponse set, and its
        // unset numberOfUsage reads as 1.
        XMLMessages whole = data.getMessages().get(0);
        assertEquals("0c 13 01", whole.getRequest().getData());
        assertEquals(2, whole.getResponse().get(0).getNumberOfUsage());
        // An absent skipRule reads as false.
        assertFalse(whole.getResponse().get(0).isSkipRule());
        assertTrue(whole.getResponse().get(1).isNoResponse());
        assertEquals(1, whole.getResponse().get(1).getNumberOfUsage());
        // A pattern rule has no whole request; its byte position 1 comes from the attribute, and
        // the response piece takes its value from the element text and its position from the
        // attribute.
        XMLMessages pattern = data.getMessages().get(1);
        assertNull(pattern.getRequest());
        assertEquals(1, pattern.getRequestPattern().getRequestData().get(0).getBytePos());
        XMLResponseData piece = pattern.getResponse().get(0).getResponseData().get(0);
        assertEquals("R(0) 01", piece.getValue());
        assertEquals(Integer.valueOf(3), piece.getBytePosition());
    }

    @Test
    public void canReplayKeepsFileOrderAndSteAndBslSettingsFallBackToDefaults() throws Exception {
        XMLData data = load();
        // The CAN list keeps the element order of the file, so index 0 is the CANMessage and index
        // 1 the MeasurementMessages, each as its own class.
        assertTrue(data.getCAN().getCANMessageOrMeasurementMessages().get(0) instanceof XMLCANMessage);
        XMLCANMessage m = (XMLCANMessage) data.getCAN().getCANMessageOrMeasurementMessages().get(0);
        // An absent scope on a CAN message is null, while the set delayAfter reads as 100.
        assertNull(m.getScope());
        assertEquals(Integer.valueOf(100), m.getDelayAfter());
        XMLMeasurementMessages mm = (XMLMeasurementMessages) data.getCAN().getCANMessageOrMeasurementMessages().get(1);
        assertEquals(4, mm.getNodeNumber());
        // Absent STE settings fall back, timeBeforeReset to 5000 and eraseResult to true, next to
        // the set resetTime 10 and downloadResult false.
        XMLSTE ste = data.getSTE();
        assertEquals(10, ste.getResetTime());
        assertEquals(5000, ste.getTimeBeforeReset());
        assertEquals("NO_SWI_RUNNING", ste.getStatusAfterReset());
        assertFalse(ste.getSwiBoard().get(0).isDownloadResult());
        assertTrue(ste.getSwiBoard().get(0).isEraseResult());
        // In a BSL rule an absent node is null, but an absent scope reads as 1 and an absent
        // response length as 8.
        XMLCANRule rule = data.getBSL().getCANRule().get(0);
        assertNull(rule.getCANRequestPattern().getNode());
        assertEquals(1, rule.getCANRequestPattern().getScope());
        assertEquals(8, rule.getCANResponse().get(0).getLength());
        assertEquals(5, data.getBSL().getDelay());
    }
}

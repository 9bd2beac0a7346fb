/*
 * Registry that JAXB reads when a context is built from this package. Each method makes an empty
 * instance of one class of the simulator data file, from the root XMLData down to CAN rules,
 * responses and their pieces. JAXB calls these methods while reading a file to get the objects it
 * then fills from elements and attributes.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets JAXB find the classes of the simulator data file by their package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Root of the file, element Data.
     */
    public XMLData createXMLData() {
        return new XMLData();
    }

    public XMLParameters createXMLParameters() {
        return new XMLParameters();
    }

    public XMLMessages createXMLMessages() {
        return new XMLMessages();
    }

    public XMLRequest createXMLRequest() {
        return new XMLRequest();
    }

    public XMLRequestPattern createXMLRequestPattern() {
        return new XMLRequestPattern();
    }

    public XMLRequestData createXMLRequestData() {
        return new XMLRequestData();
    }

    public XMLResponse createXMLResponse() {
        return new XMLResponse();
    }

    public XMLResponseData createXMLResponseData() {
        return new XMLResponseData();
    }

    /**
     * XMLCAN has no root element of its own and is reached only inside Data.
     */
    public XMLCAN createXMLCAN() {
        return new XMLCAN();
    }

    /**
     * XMLCANMessage is also a root element, CANMessage, so it can be read on its own.
     */
    public XMLCANMessage createXMLCANMessage() {
        return new XMLCANMessage();
    }

    public XMLMeasurementMessages createXMLMeasurementMessages() {
        return new XMLMeasurementMessages();
    }

    public XMLMeasurementMessage createXMLMeasurementMessage() {
        return new XMLMeasurementMessage();
    }

    public XMLFST createXMLFST() {
        return new XMLFST();
    }

    public XMLFileMap createXMLFileMap() {
        return new XMLFileMap();
    }

    public XMLSwiBoard createXMLSwiBoard() {
        return new XMLSwiBoard();
    }

    /**
     * XMLBSL is also a root element, BSL, so it can be read on its own.
     */
    public XMLBSL createXMLBSL() {
        return new XMLBSL();
    }

    public XMLCANRule createXMLCANRule() {
        return new XMLCANRule();
    }

    public XMLCANRequestPattern createXMLCANRequestPattern() {
        return new XMLCANRequestPattern();
    }

    public XMLCANRequestData createXMLCANRequestData() {
        return new XMLCANRequestData();
    }

    public XMLCANResponse createXMLCANResponse() {
        return new XMLCANResponse();
    }

    public XMLCANResponseData createXMLCANResponseData() {
        return new XMLCANResponseData();
    }

    public XMLSTE createXMLSTE() {
        return new XMLSTE();
    }
}

/*
 * Serves as the JAXB factory for the old measurement configuration format. The create methods for
 * classes return new, empty objects. The three @XmlElementDecl methods wrap a channel in a
 * JAXBElement named after its element, which lets the hidden channel list keep track of which
 * element each channel came from.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Makes the objects of the old measurement configuration format, and its system channel
 * elements.
 */
@XmlRegistry
public class ObjectFactory {

    public XMLMeasurementConfiguration createXMLMeasurementConfiguration() {
        return new XMLMeasurementConfiguration();
    }

    public XMLSu06ADataSource createXMLSu06ADataSource() {
        return new XMLSu06ADataSource();
    }

    public XMLSu06ARoot createXMLSu06ARoot() {
        return new XMLSu06ARoot();
    }

    public XMLSu06AAnalogChannels createXMLSu06AAnalogChannels() {
        return new XMLSu06AAnalogChannels();
    }

    public XMLSu06AAnalogChannel createXMLSu06AAnalogChannel() {
        return new XMLSu06AAnalogChannel();
    }

    public XMLSu06ADigitalChannels createXMLSu06ADigitalChannels() {
        return new XMLSu06ADigitalChannels();
    }

    public XMLSu06ADigitalChannel createXMLSu06ADigitalChannel() {
        return new XMLSu06ADigitalChannel();
    }

    public XMLSu06AAnalogOutputChannel createXMLSu06AAnalogOutputChannel() {
        return new XMLSu06AAnalogOutputChannel();
    }

    public XMLSu06ARelayOutputChannel createXMLSu06ARelayOutputChannel() {
        return new XMLSu06ARelayOutputChannel();
    }

    /**
     * The QName has no namespace, so it matches a plain systemChannel element; the value is
     * wrapped as given, without a copy.
     */
    @XmlElementDecl(name = "systemChannel")
    public JAXBElement<XMLSystemChannel> createSystemChannel(XMLSystemChannel value) {
        return new JAXBElement<XMLSystemChannel>(new QName("systemChannel"), XMLSystemChannel.class, value);
    }

    /**
     * This and dgh03SystemChannel both hold an XMLChannel, so after unmarshalling only the element
     * name tells them apart.
     */
    @XmlElementDecl(name = "su06ASystemChannel")
    public JAXBElement<XMLChannel> createSu06ASystemChannel(XMLChannel value) {
        return new JAXBElement<XMLChannel>(new QName("su06ASystemChannel"), XMLChannel.class, value);
    }

    /**
     * Wrapping an XMLChannel as dgh03SystemChannel makes it marshal under that element name
     * instead of su06ASystemChannel.
     */
    @XmlElementDecl(name = "dgh03SystemChannel")
    public JAXBElement<XMLChannel> createDgh03SystemChannel(XMLChannel value) {
        return new JAXBElement<XMLChannel>(new QName("dgh03SystemChannel"), XMLChannel.class, value);
    }
}

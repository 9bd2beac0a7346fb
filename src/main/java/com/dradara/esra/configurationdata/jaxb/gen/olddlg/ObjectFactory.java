/*
 * Serves as the JAXB factory for the old ST03A data log configuration format: each method returns
 * a new, empty object of one bound class. JAXB finds it through @XmlRegistry when the package is
 * bound.
 */
package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the objects of the old ST03A data log configuration format.
 */
@XmlRegistry
public class ObjectFactory {

    public XMLConfiguration createXMLConfiguration() {
        return new XMLConfiguration();
    }

    public XMLTrigger createXMLTrigger() {
        return new XMLTrigger();
    }

    public XMLDisplayWindowProperties createXMLDisplayWindowProperties() {
        return new XMLDisplayWindowProperties();
    }

    public XMLPlotProperties createXMLPlotProperties() {
        return new XMLPlotProperties();
    }

    public XMLDisplayableChannel createXMLDisplayableChannel() {
        return new XMLDisplayableChannel();
    }
}

/*
 * JAXB registry giving the unmarshaller no-argument factories for the data source and channel
 * element classes.
 */
package com.dradara.gtm.configurationdata.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the objects of the GTM data source of a configuration file.
 */
@XmlRegistry
public class ObjectFactory {

    public XMLGtmDataSource createXMLGtmDataSource() {
        return new XMLGtmDataSource();
    }

    public XMLGtmChannel createXMLGtmChannel() {
        return new XMLGtmChannel();
    }
}

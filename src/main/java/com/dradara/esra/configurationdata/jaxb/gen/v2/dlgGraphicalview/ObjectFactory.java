/*
 * Gives JAXB a no-argument factory method for each of the four graphical view classes. Every call
 * returns a new, empty instance whose lists are made only when first accessed.
 */
package com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the objects of the graphical view of a data log configuration.
 */
@XmlRegistry
public class ObjectFactory {

    public XMLV2GraphicalView createXMLV2GraphicalView() {
        return new XMLV2GraphicalView();
    }

    public XMLV2Window createXMLV2Window() {
        return new XMLV2Window();
    }

    public XMLV2Plot createXMLV2Plot() {
        return new XMLV2Plot();
    }

    public XMLV2DisplayedChannel createXMLV2DisplayedChannel() {
        return new XMLV2DisplayedChannel();
    }
}

/*
 * Wraps the single SU06A device element of a data source. JAXB fills the field directly, and the
 * getter returns null when the file has no such element.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The SU06A data source of an old measurement configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06ADataSource")
public class XMLSu06ADataSource {

    protected XMLSu06ARoot su06ARoot;

    public XMLSu06ARoot getSu06ARoot() {
        return su06ARoot;
    }

    public void setSu06ARoot(XMLSu06ARoot value) {
        this.su06ARoot = value;
    }
}

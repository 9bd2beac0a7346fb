/*
 * JAXB binding of one FileMap element whose two attributes pair a path on the simulated unit with
 * a path on this machine; the empty propOrder fits because attributes have no element order.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps a file or folder of the unit to one of this machine.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class XMLFileMap {

    // Null when the attribute is absent; the getters pass that null on unchanged.
    @XmlAttribute(name = "unitFilePath")
    protected String unitFilePath;
    @XmlAttribute(name = "localFilePath")
    protected String localFilePath;

    public String getUnitFilePath() {
        return unitFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }
}

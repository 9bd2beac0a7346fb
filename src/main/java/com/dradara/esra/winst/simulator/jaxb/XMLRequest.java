/*
 * JAXB binding of a Request element whose single data attribute holds the whole request as text.
 */
package com.dradara.esra.winst.simulator.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A whole request: node, service, command and data as hex bytes separated by blanks.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class XMLRequest {

    // Null when the data attribute is absent; this class does not parse the hex text.
    @XmlAttribute(name = "data")
    protected String data;

    public String getData() {
        return data;
    }
}

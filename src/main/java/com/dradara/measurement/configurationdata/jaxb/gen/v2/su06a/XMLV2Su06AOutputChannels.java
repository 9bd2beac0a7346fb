/*
 * JAXB binding that gathers the repeated Su06AOutputChannel elements, each carrying the shared
 * channel attributes, into one list.
 */
package com.dradara.measurement.configurationdata.jaxb.gen.v2.su06a;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The outputs of an SU06A unit in a version 2 configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "V2Su06AOutputChannels")
public class XMLV2Su06AOutputChannels {

    @XmlElement(name = "Su06AOutputChannel")
    protected List<XMLV2Su06AOutputChannel> su06AOutputChannel;

    /**
     * The live list: items are added to it directly.
     */
    public List<XMLV2Su06AOutputChannel> getSu06AOutputChannel() {
        // Created on first use, so a file with no output channels yields an empty, modifiable list
        // rather than null.
        if (su06AOutputChannel == null) {
            su06AOutputChannel = new ArrayList<XMLV2Su06AOutputChannel>();
        }
        return su06AOutputChannel;
    }
}

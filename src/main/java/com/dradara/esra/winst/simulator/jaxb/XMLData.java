/*
 * JAXB root binding of the simulator data file, element Data. Single children map to fields that
 * stay null when absent. Messages may repeat and gather in a list that is created on first access.
 * propOrder fixes the order in which the children are written when the object is marshalled.
 */
package com.dradara.esra.winst.simulator.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The simulator data file: a comment, the parameters, the terminal channel request rules (Messages), the CAN data replayed (CAN) and the settings of the file (FST), software installation (STE) and boot loader (BSL) simulators.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"comment", "parameters", "messages", "can", "fst", "ste", "bsl"})
@XmlRootElement(name = "Data")
public class XMLData {

    @XmlElement(name = "Comment")
    protected String comment;
    @XmlElement(name = "Parameters")
    protected XMLParameters parameters;
    // One entry per Messages child, in file order.
    @XmlElement(name = "Messages")
    protected List<XMLMessages> messages;
    // CAN, FST, STE and BSL are optional sections: each getter returns null when its element is
    // missing, so callers check before use.
    @XmlElement(name = "CAN")
    protected XMLCAN can;
    @XmlElement(name = "FST")
    protected XMLFST fst;
    @XmlElement(name = "STE")
    protected XMLSTE ste;
    @XmlElement(name = "BSL")
    protected XMLBSL bsl;

    public String getComment() {
        return comment;
    }

    public XMLParameters getParameters() {
        return parameters;
    }

    /**
     * @return the live list, created on first access
     */
    public List<XMLMessages> getMessages() {
        if (messages == null) {
            messages = new ArrayList<XMLMessages>();
        }
        return messages;
    }

    public XMLCAN getCAN() {
        return can;
    }

    public XMLFST getFST() {
        return fst;
    }

    public XMLSTE getSTE() {
        return ste;
    }

    public XMLBSL getBSL() {
        return bsl;
    }
}

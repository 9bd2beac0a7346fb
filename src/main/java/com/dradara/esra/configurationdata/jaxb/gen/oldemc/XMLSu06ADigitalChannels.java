/*
 * Groups the digital inputs under one folder that carries a name, an opened flag and a comparison
 * level kept as raw text. The inputs live in a list that is made on first access. A caller reads
 * or changes the inputs through that returned list, since the class has no setter for it.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The digital inputs of an SU06A in an old measurement configuration file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Su06ADigitalChannels")
public class XMLSu06ADigitalChannels {

    protected String name;
    /**
     * A primitive, so a file without this element reads as false.
     */
    protected boolean isOpened;
    protected String comparisonLevel;
    /**
     * Stays null until JAXB fills it or the getter first runs.
     */
    protected List<XMLSu06ADigitalChannel> su06ADigitalChannel;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean value) {
        this.isOpened = value;
    }

    public String getComparisonLevel() {
        return comparisonLevel;
    }

    public void setComparisonLevel(String value) {
        this.comparisonLevel = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLSu06ADigitalChannel> getSu06ADigitalChannel() {
        // Made lazily, so an absent element still gives an empty, modifiable list instead of null.
        if (su06ADigitalChannel == null) {
            su06ADigitalChannel = new ArrayList<XMLSu06ADigitalChannel>();
        }
        return su06ADigitalChannel;
    }
}

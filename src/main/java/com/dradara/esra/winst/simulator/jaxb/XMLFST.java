/*
 * JAXB binding of the FST root element: a list of FileMap children, each pairing a path on the
 * simulated unit with a local path. Field access lets JAXB fill the field directly, so the getter
 * only reads it.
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
 * The files of the simulated unit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"fileMap"})
@XmlRootElement(name = "FST")
public class XMLFST {

    @XmlElement(name = "FileMap")
    protected List<XMLFileMap> fileMap;

    /**
     * @return the live list, created on first access
     */
    public List<XMLFileMap> getFileMap() {
        // JAXB leaves the field null when the document has no FileMap element, so callers always
        // get a list, empty in that case, and what they add to it is kept.
        if (fileMap == null) {
            fileMap = new ArrayList<XMLFileMap>();
        }
        return fileMap;
    }
}

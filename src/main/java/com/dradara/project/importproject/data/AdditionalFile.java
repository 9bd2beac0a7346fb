/*
 * JAXB data holder: with field access the binding fills path and encrypted straight from XML, and
 * no setters exist.
 */
package com.dradara.project.importproject.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A file that an imported project takes into its archive beside the project itself.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AdditionalFile {

    private String path;
    /**
     * Boxed, so that a value missing from the XML stays null instead of false.
     */
    private Boolean encrypted;

    public String getPath() {
        return path;
    }

    /**
     * @return whether the file is stored encrypted; null when not given
     */
    public Boolean isEncrypted() {
        return encrypted;
    }
}

/*
 * Extends the shared import project with a list of compact subprojects. The list is created empty
 * and never replaced, so callers change it through the returned reference.
 */
package com.dradara.project.importproject.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import java.util.ArrayList;
import java.util.List;

/**
 * A multiple project file to import: its subprojects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class MPZ extends Project {

    private final List<PRZ> prz = new ArrayList<PRZ>();

    public List<PRZ> getPRZ() {
        return prz;
    }
}

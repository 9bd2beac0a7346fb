/*
 * Describes one compact project to import. Besides what Project holds, it carries a name, a
 * description, its file name inside a multiple project file and a list of additional files.
 */
package com.dradara.project.importproject.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import java.util.ArrayList;
import java.util.List;

/**
 * A compact project to import, alone or as a subproject of a multiple project file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class PRZ extends Project {

    /**
     * There is no setter; with field access the XML binding fills these fields directly.
     */
    private String przNameWithinMPZ;
    private String name;
    private String description;
    /**
     * Created empty and never replaced, so the getter hands out the live list.
     */
    private final List<AdditionalFile> additionalFile = new ArrayList<AdditionalFile>();

    /**
     * @return the name of the subproject file inside the multiple project file, without extension
     */
    public String getPRZNameWithinMPZ() {
        return przNameWithinMPZ;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<AdditionalFile> getAdditionalFile() {
        return additionalFile;
    }
}

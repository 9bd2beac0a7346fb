/*
 * Base of the import descriptions bound to XML. JAXB reads and writes the fields directly, so the
 * source project path and the descriptor list get no setters.
 */
package com.dradara.project.importproject.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import java.util.ArrayList;
import java.util.List;

/**
 * A project to import: the project file it comes from and the updates of its software
 * configurations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Project {

    private String sourceProjectPath;
    /**
     * Final and created empty; callers add descriptors through the list the getter returns.
     */
    private final List<BSWConfigImportDescriptor> bswConfigImportDescriptor = new ArrayList<BSWConfigImportDescriptor>();

    public String getSourceProjectPath() {
        return sourceProjectPath;
    }

    public List<BSWConfigImportDescriptor> getBSWConfigImportDescriptor() {
        return bswConfigImportDescriptor;
    }
}

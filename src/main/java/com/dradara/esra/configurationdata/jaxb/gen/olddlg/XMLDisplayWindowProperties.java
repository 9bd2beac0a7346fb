/*
 * Holds the name of a trigger's display window and its plots, bound field by field from the old
 * ST03A format.
 */
package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The display window of a trigger in an old ST03A data log configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisplayWindowProperties")
public class XMLDisplayWindowProperties {

    protected String name;
    /**
     * This is null until the getter or unmarshalling fills it; there is no setter, so plots are
     * added through the returned list.
     */
    protected List<XMLPlotProperties> plotProperties;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLPlotProperties> getPlotProperties() {
        // The getter never returns null; the first call on an empty window creates an empty list.
        if (plotProperties == null) {
            plotProperties = new ArrayList<XMLPlotProperties>();
        }
        return plotProperties;
    }
}

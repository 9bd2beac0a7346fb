/*
 * Holds the root of a graphical view document, whose root element is graphicalView. It keeps a
 * window mode, a flag for showing measured channels, and the window list. The tree runs from
 * windows to plots to displayed channels, and each level keeps its children in a list that is made
 * on first access.
 */
package com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The graphical view of a data log configuration: its windows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "graphicalView")
@XmlType(name = "V2GraphicalView")
public class XMLV2GraphicalView {

    protected String windowMode;
    /**
     * A Boolean wrapper, so an absent element stays null and can be told apart from an explicit
     * false.
     */
    protected Boolean measuredChannelsVisible;
    /**
     * Stays null until JAXB fills it or the getter first runs.
     */
    protected List<XMLV2Window> window;

    public String getWindowMode() {
        return windowMode;
    }

    public void setWindowMode(String value) {
        this.windowMode = value;
    }

    public Boolean getMeasuredChannelsVisible() {
        return measuredChannelsVisible;
    }

    public void setMeasuredChannelsVisible(Boolean value) {
        this.measuredChannelsVisible = value;
    }

    /** The live list: changes to it are changes to this object. */
    public List<XMLV2Window> getWindow() {
        // Made lazily, so a view with no windows still gives an empty, modifiable list.
        if (window == null) {
            window = new ArrayList<XMLV2Window>();
        }
        return window;
    }
}

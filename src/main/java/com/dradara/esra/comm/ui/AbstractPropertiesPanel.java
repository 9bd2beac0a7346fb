/*
 * Swing panel base for device properties. Its one obligation for subclasses is the refresh hook,
 * and the fixed serialVersionUID is there because JPanel is Serializable.
 */
package com.dradara.esra.comm.ui;

import javax.swing.JPanel;

/**
 * A panel that shows the properties of a communication device.
 */
public abstract class AbstractPropertiesPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Called each time before the panel is shown, to fill in the current properties.
     */
    public abstract void beforeDisplay();
}

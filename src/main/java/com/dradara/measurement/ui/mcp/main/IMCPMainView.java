/*
 * Contract of the configuration panel's main window. show opens it for one measurement and decides
 * whether editing is allowed, and getPanel hands out its Swing content. Registered IMCPListener
 * objects hear when the window closes, and showWarning reports a problem under a title.
 */
package com.dradara.measurement.ui.mcp.main;

import com.dradara.measurement.property.MeasurementProperties;

import javax.swing.JPanel;

/**
 * The main view of the measurement configuration panel: the window that holds the resource panel,
 * the tabs and the actions of the configuration.
 */
public interface IMCPMainView {

    /**
     * Shows the panel in its window.
     *
     * @param properties the properties of the measurement the configuration belongs to
     * @param editable whether the configuration can be changed
     */
    void show(MeasurementProperties properties, boolean editable);

    JPanel getPanel();

    void registerCloseListener(IMCPListener listener);

    void showWarning(String message, String title);
}

/*
 * Callbacks that the configuration panel's main view calls when its window is closed or cancelled,
 * or when the measurement it edits is closed.
 */
package com.dradara.measurement.ui.mcp.main;

/**
 * Told when the measurement configuration panel is closed, cancelled, or closes its measurement.
 */
public interface IMCPListener {

    void closeView();

    void cancelView();

    void closeMeasurement();
}

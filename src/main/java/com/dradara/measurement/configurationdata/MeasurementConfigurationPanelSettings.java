/*
 * Holds the panel's last size, position and divider location, each kept as set until replaced;
 * size and position are null until set.
 */
package com.dradara.measurement.configurationdata;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Where the measurement configuration panel stood when it was last closed: its size, position and
 * divider location (-1 for the default).
 */
public class MeasurementConfigurationPanelSettings {

    private Dimension cspSize;
    private Point cspPosition;
    /**
     * -1 marks that no location is stored; any other value is kept as given.
     */
    private int dividerLocation = -1;

    public Dimension getCspSize() {
        return cspSize;
    }

    public void setCspSize(Dimension cspSize) {
        this.cspSize = cspSize;
    }

    public Point getCspPosition() {
        return cspPosition;
    }

    public void setCspPosition(Point cspPosition) {
        this.cspPosition = cspPosition;
    }

    public int getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }
}

/*
 * Pairs one chart group with its measurement frame window, which is fixed at construction and is
 * not checked for null.
 */
package com.dradara.measurement.handlers.chart;

import javax.swing.JFrame;

/**
 * The charts of a measurement shown together in one measurement window.
 */
public class ChartGroup {

    private final JFrame measurementFrameWindow;

    public ChartGroup(JFrame measurementFrameWindow) {
        this.measurementFrameWindow = measurementFrameWindow;
    }

    public JFrame getMeasurementFrameWindow() {
        return measurementFrameWindow;
    }
}

/*
 * Callers add, remove and reorder plots directly through the live list that getPlots returns.
 */
package com.dradara.measurement.configurationdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A window of a measurement's display and its plots, from top to bottom.
 */
public class MeasurementWindow {

    private final List<MeasurementPlot> plots = new ArrayList<MeasurementPlot>();

    public List<MeasurementPlot> getPlots() {
        return plots;
    }
}

/*
 * Root of a display tree in which windows hold plots and plots hold displayed channels, each level
 * kept in a live list.
 */
package com.dradara.measurement.configurationdata;

import java.util.ArrayList;
import java.util.List;

/**
 * How a measurement shows its channels: its windows with their plots.
 */
public class DisplayConfiguration {

    private final List<MeasurementWindow> windows = new ArrayList<MeasurementWindow>();

    public List<MeasurementWindow> getWindows() {
        return windows;
    }
}

/*
 * Middle level of the display tree: a window holds plots, and each plot holds its displayed
 * channels in a live list.
 */
package com.dradara.measurement.configurationdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A plot of a measurement window and the channels it shows, in drawing order.
 */
public class MeasurementPlot {

    private final List<DisplayedChannel> displayedChannels = new ArrayList<DisplayedChannel>();

    public List<DisplayedChannel> getDisplayedChannels() {
        return displayedChannels;
    }
}

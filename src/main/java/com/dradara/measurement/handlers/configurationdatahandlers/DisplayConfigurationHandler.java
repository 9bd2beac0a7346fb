/*
 * Reads a configuration's display as a tree of windows, plots and displayed channels, flattened by
 * getDisplayedChannels, and compares the displayed channels with the channels that the measured
 * channel groups hold. These comparisons go through hash sets, so equals and hashCode of the
 * channel type decide what counts as the same channel, unlike the identity match in
 * ChannelHandler. Only updateConnectionNames changes the configuration.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.DisplayConfiguration;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelWrapper;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers what a measurement's display shows and what it can show.
 */
public class DisplayConfigurationHandler {

    /**
     * True when the display has at least one channel in a plot, so the measurement opens in its
     * chart window.
     */
    public boolean hasActiveDisplayConfiguration(MeasurementConfigurationData mcd) {
        // A null display gives an empty list, so it answers false.
        return !getDisplayedChannels(mcd.getDisplayConfiguration()).isEmpty();
    }

    /**
     * True when a display exists and every channel it shows is still measured.
     */
    public boolean isCorrectDisplayConfiguration(MeasurementConfigurationData mcd) {
        if (mcd.getDisplayConfiguration() == null) {
            return false;
        }
        // Built from every measured channel, inactive ones included, so a displayed channel whose
        // measured channel was deactivated still passes.
        Set<IDSChannel> measured = new HashSet<IDSChannel>();
        for (MeasuredChannel mc : new ChannelHandler().getAllMeasuredChannels(mcd)) {
            measured.add(mc.getChannel());
        }
        for (DisplayedChannel dc : getDisplayedChannels(mcd.getDisplayConfiguration())) {
            // With A and B displayed and only A measured, the check fails at B; a display with no
            // plots passes.
            if (!measured.contains(dc.getDisplayableChannel().getChannel())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every measured channel of the configuration, as the display can offer it.
     */
    public List<IDisplayableChannel> collectDisplayableChannels(MeasurementContainer mc, MeasurementConfigurationData mcd,
            MeasurementConfigurationController mcc) {
        List<IDisplayableChannel> displayable = new ArrayList<IDisplayableChannel>();
        // One new wrapper per measured channel, inactive ones included, on every call.
        for (MeasuredChannel measured : mcc.getChannelHandler().getAllMeasuredChannels(mcd)) {
            displayable.add(new MeasuredChannelWrapper(measured));
        }
        return displayable;
    }

    /**
     * Brings the display in step with the connections after one was activated or deactivated: a
     * displayed channel that no connection measures any more leaves its plot.
     */
    public void updateConnectionNames(MeasurementConfigurationData mcd) {
        if (mcd.getDisplayConfiguration() == null) {
            return;
        }
        // Uses the same measured set as isCorrectDisplayConfiguration, so only channels that no
        // connection holds at all are removed.
        Set<IDSChannel> measured = new HashSet<IDSChannel>();
        for (MeasuredChannel mc : new ChannelHandler().getAllMeasuredChannels(mcd)) {
            measured.add(mc.getChannel());
        }
        for (MeasurementWindow window : mcd.getDisplayConfiguration().getWindows()) {
            for (MeasurementPlot plot : window.getPlots()) {
                // removeIf needs a modifiable list; a plot showing A and B where only A is still
                // measured keeps A, and windows and plots that end up empty stay in place.
                plot.getDisplayedChannels().removeIf(dc -> !measured.contains(dc.getDisplayableChannel().getChannel()));
            }
        }
    }

    private List<DisplayedChannel> getDisplayedChannels(DisplayConfiguration dc) {
        List<DisplayedChannel> channels = new ArrayList<DisplayedChannel>();
        // A null display gives an empty list instead of a NullPointerException.
        if (dc != null) {
            for (MeasurementWindow window : dc.getWindows()) {
                for (MeasurementPlot plot : window.getPlots()) {
                    channels.addAll(plot.getDisplayedChannels());
                }
            }
        }
        return channels;
    }
}

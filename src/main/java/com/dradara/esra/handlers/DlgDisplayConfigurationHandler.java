/*
 * Adds data log display behaviour on top of the inherited display handling, where windows are
 * grouped under the trigger that records them. One method lists what can be shown for a trigger.
 * The other places a channel into that trigger's first window and plot, making the display
 * configuration, the window and the plot when any is missing. New windows are recorded both under
 * their trigger and in the display's flat window list.
 */
package com.dradara.esra.handlers;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.display.DlgDisplayConfiguration;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.DisplayConfigurationHandler;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The display of a data log, whose windows belong to its triggers.
 */
public class DlgDisplayConfigurationHandler extends DisplayConfigurationHandler {

    /**
     * The trigger itself, first, then every measured channel, since a data log records all its
     * channels around each trigger.
     */
    public List<IDisplayableChannel> collectDisplayableChannels(MeasurementContainer mc, MeasurementConfigurationData mcd,
            MeasurementConfigurationController mcc, DlgTriggerChannel trigger) {
        List<IDisplayableChannel> displayable = new ArrayList<IDisplayableChannel>();
        // A null trigger is skipped, so the result then holds only the measured channels.
        if (trigger != null) {
            displayable.add(new DSChannelWrapper(trigger));
        }
        // The inherited three-argument overload supplies the measured channels, after the trigger,
        // so the trigger always comes first.
        displayable.addAll(collectDisplayableChannels(mc, mcd, mcc));
        return displayable;
    }

    /**
     * Shows the channel in the first plot of the trigger's first window; the window and plot are
     * made when the trigger has none, and a configuration without a data log display gets one.
     */
    public void addChannelToDisplay(MeasurementConfigurationData mcd, DlgTriggerChannel trigger, IDSChannel channel) {
        // Also true when there is no display at all; any display that is not a data log display is
        // replaced, and its windows are lost.
        if (!(mcd.getDisplayConfiguration() instanceof DlgDisplayConfiguration)) {
            mcd.setDisplayConfiguration(new DlgDisplayConfiguration());
        }
        DlgDisplayConfiguration dc = (DlgDisplayConfiguration) mcd.getDisplayConfiguration();
        // The first trigger to receive a channel becomes the one being edited; later calls leave
        // that choice alone.
        if (dc.getCurrentlyEditedTriggerChannel() == null) {
            dc.setCurrentlyEditedTriggerChannel(trigger);
        }
        List<MeasurementWindow> windows = dc.getTriggerWindows().get(trigger);
        // The first channel for a trigger gets its window list made and stored under that trigger.
        if (windows == null) {
            windows = new ArrayList<MeasurementWindow>();
            dc.getTriggerWindows().put(trigger, windows);
        }
        if (windows.isEmpty()) {
            MeasurementWindow window = new MeasurementWindow();
            window.getPlots().add(new MeasurementPlot());
            windows.add(window);
            // The window is also added to the display's flat window list, so that list and the
            // per-trigger map keep the same windows.
            dc.getWindows().add(window);
        }
        MeasurementWindow window = windows.get(0);
        // An existing window may have no plots, so one is added before index 0 is read.
        if (window.getPlots().isEmpty()) {
            window.getPlots().add(new MeasurementPlot());
        }
        // Added without a duplicate check, so calling twice with the same channel shows it twice.
        window.getPlots().get(0).getDisplayedChannels().add(new DisplayedChannel(new DSChannelWrapper(channel)));
    }
}

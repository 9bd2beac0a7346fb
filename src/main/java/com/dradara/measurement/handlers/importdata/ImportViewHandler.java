/*
 * Pairs the channels of an imported measurement with those of the current one by original path,
 * and copies the imported windows onto the current channels. A subclass's importView can call
 * collect for the automatic pairs, displayImportDialog to decide whether the user must complete
 * them, and update to build the windows from the final pairs. Those pairs map each current channel
 * to its imported channel. Both collect and update compare original paths with Arrays.deepEquals,
 * so two channels match when their paths hold equal elements, not only when they are the same
 * object.
 */
package com.dradara.measurement.handlers.importdata;

import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports the display views of one measurement into another.
 */
public abstract class ImportViewHandler {

    public abstract void importView(MeasurementContainer mcCurrent, MeasurementContainer mcToBeImported,
            IImportViewHandlerUI mediator) throws ImportViewException;

    /**
     * Pairs every current channel with the channel to be imported that has the same original
     * path. Current channels without such a channel stay unpaired.
     *
     * @return the pairs, keyed by the current channel
     */
    protected Map<IDisplayableChannel, IDisplayableChannel> collect(List<IDisplayableChannel> channelsToBeImported,
            List<IDisplayableChannel> channelsCurrent) {
        Map<IDisplayableChannel, IDisplayableChannel> pairs = new HashMap<IDisplayableChannel, IDisplayableChannel>();
        for (IDisplayableChannel current : channelsCurrent) {
            for (IDisplayableChannel toBeImported : channelsToBeImported) {
                // Only the first imported channel with an equal path is taken, but one imported
                // channel may pair with several current channels. deepEquals also treats two null
                // paths as equal.
                if (Arrays.deepEquals(current.getOriginalPath(), toBeImported.getOriginalPath())) {
                    pairs.put(current, toBeImported);
                    break;
                }
            }
        }
        return pairs;
    }

    /**
     * The user has to assign the channels in the dialog unless every current channel and every
     * channel to be imported is already paired.
     */
    protected boolean displayImportDialog(Map<IDisplayableChannel, IDisplayableChannel> pairs,
            List<IDisplayableChannel> channelsToBeImported, List<IDisplayableChannel> channelsCurrent) {
        // Example: current [A, B], imported [X, Y] and pairs {A=X, B=X} give true, because Y is
        // unpaired. Empty lists with empty pairs give false.
        return !pairs.keySet().containsAll(channelsCurrent) || !pairs.values().containsAll(channelsToBeImported);
    }

    /**
     * Builds the current measurement's copies of the imported windows and adds them to its
     * display. Each imported channel is replaced by the current channels paired with it, with
     * its text mode; unpaired channels are left out, and so are plots left without a channel.
     *
     * @param pairs the imported channel of each current channel
     * @return the new windows, in the order of the imported ones
     */
    protected List<MeasurementWindow> update(MeasurementContainer mcCurrent, MeasurementContainer mcToBeImported,
            List<MeasurementWindow> windowsToBeImported, IImportViewHandlerUI mediator,
            Map<IDisplayableChannel, IDisplayableChannel> pairs) {
        List<MeasurementWindow> newWindows = new ArrayList<MeasurementWindow>();
        for (MeasurementWindow windowToBeImported : windowsToBeImported) {
            MeasurementWindow newWindow = new MeasurementWindow();
            for (MeasurementPlot plotToBeImported : windowToBeImported.getPlots()) {
                MeasurementPlot newPlot = new MeasurementPlot();
                for (DisplayedChannel displayedToBeImported : plotToBeImported.getDisplayedChannels()) {
                    // Every pair whose imported channel has the displayed channel's path adds one
                    // channel. An imported channel paired with two current channels therefore
                    // appears twice in the new plot, in the iteration order of pairs.
                    for (Map.Entry<IDisplayableChannel, IDisplayableChannel> pair : pairs.entrySet()) {
                        // Entries with a null key or value are skipped.
                        if (pair.getKey() != null && pair.getValue() != null && Arrays.deepEquals(pair.getValue().getOriginalPath(),
                                displayedToBeImported.getDisplayableChannel().getOriginalPath())) {
                            DisplayedChannel newDisplayed = new DisplayedChannel(pair.getKey());
                            newDisplayed.setTextMode(displayedToBeImported.getTextMode());
                            newPlot.getDisplayedChannels().add(newDisplayed);
                        }
                    }
                }
                // Windows are kept even when all their plots are dropped.
                if (!newPlot.getDisplayedChannels().isEmpty()) {
                    newWindow.getPlots().add(newPlot);
                }
            }
            // The new window joins the current configuration's display here, before the list is
            // returned.
            mcCurrent.getMcd().getDisplayConfiguration().getWindows().add(newWindow);
            newWindows.add(newWindow);
        }
        return newWindows;
    }
}

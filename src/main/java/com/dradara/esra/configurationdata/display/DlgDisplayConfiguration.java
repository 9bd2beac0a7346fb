/*
 * Extends the display configuration of a data log with a window list for each trigger and a marker
 * for the trigger being edited. The windows shown are kept by the superclass in getWindows, and
 * the lists in triggerWindows are kept apart from them, so callers must keep both in step.
 * removeWindow touches only the shown windows.
 */
package com.dradara.esra.configurationdata.display;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.measurement.configurationdata.DisplayConfiguration;
import com.dradara.measurement.configurationdata.MeasurementWindow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The display of a data log: each trigger has its own windows, and one trigger's windows are
 * edited at a time.
 */
public class DlgDisplayConfiguration extends DisplayConfiguration {

    /**
     * The LinkedHashMap keeps triggers in the order they were first put in, so walking it gives a
     * stable trigger order. The map is handed out live.
     */
    private final Map<DlgTriggerChannel, List<MeasurementWindow>> triggerWindows = new LinkedHashMap<DlgTriggerChannel, List<MeasurementWindow>>();
    /**
     * This is null until a trigger is chosen for editing.
     */
    private DlgTriggerChannel currentlyEditedTriggerChannel;

    public Map<DlgTriggerChannel, List<MeasurementWindow>> getTriggerWindows() {
        return triggerWindows;
    }

    public DlgTriggerChannel getCurrentlyEditedTriggerChannel() {
        return currentlyEditedTriggerChannel;
    }

    public void setCurrentlyEditedTriggerChannel(DlgTriggerChannel currentlyEditedTriggerChannel) {
        this.currentlyEditedTriggerChannel = currentlyEditedTriggerChannel;
    }

    /**
     * Takes the window off the display; the trigger lists are left as they are, so a caller may
     * remove the windows of a trigger while walking its list.
     */
    public void removeWindow(MeasurementWindow window) {
        // Removing a window that is not shown leaves the display unchanged.
        getWindows().remove(window);
    }
}

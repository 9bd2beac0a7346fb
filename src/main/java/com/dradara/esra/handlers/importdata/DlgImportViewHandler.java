/*
 * Imports the display layout of one trigger from another measurement container into the trigger
 * currently being edited, and also converts a channel's text mode to suit its channel type.
 * importView picks the source trigger. That is the measurement's own trigger, the only trigger
 * window, or one the user pairs through the mediator's dialog. It then gathers the displayable
 * channels on both sides, pairs them through the inherited collect method and lets the user
 * confirm the pairs. Once confirmed, it drops the current trigger's windows and stores the windows
 * built by update in their place. Finally it asks the mediator to rebuild the UI.
 */
package com.dradara.esra.handlers.importdata;

import com.dradara.esra.configurationdata.DlgMeasurement;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.display.DlgDisplayConfiguration;
import com.dradara.esra.handlers.DSChannelWrapper;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.handlers.importdata.IImportViewHandlerUI;
import com.dradara.measurement.handlers.importdata.ImportViewException;
import com.dradara.measurement.handlers.importdata.ImportViewHandler;
import com.dradara.measurement.handlers.importdata.ImportViewResult;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DlgImportViewHandler extends ImportViewHandler {
    /**
     * Collects the displayable channels and import the display properties of the already displayed channels
     * @param mcCurrent      MC of the currently opened project
     * @param mcToBeImported MC from which the displays are imported
     */
    @Override
    public void importView(MeasurementContainer mcCurrent, MeasurementContainer mcToBeImported, IImportViewHandlerUI mediator)
            throws ImportViewException {
        //CHECKSTYLE:OFF
        MeasurementConfigurationData mcdCurrent = mcCurrent.getMcd();
        MeasurementConfigurationData mcdToBeImported = mcToBeImported.getMcd();
        DlgDisplayConfiguration importedDisplayConfig = (DlgDisplayConfiguration) mcdToBeImported.getDisplayConfiguration();
        DlgDisplayConfiguration currentDisplayConfig = (DlgDisplayConfiguration) mcdCurrent.getDisplayConfiguration();
        DlgMeasurement dlgMeasurementToBeImported = mcToBeImported.getMeasurements() instanceof DlgMeasurement ?
                (DlgMeasurement) mcToBeImported.getMeasurements() : null;
        DlgTriggerChannel triggerToBeImported = null;
        List<ProjectDataSource> pdsList = mcdCurrent.getDataSources(ProjectDataSource.class);
        // Importing a project into itself only makes sense if the first project data source has at
        // least two trigger channels, because otherwise there is no other trigger whose view could
        // be copied.
        if (mcCurrent == mcToBeImported && pdsList != null && pdsList.size() > 0
                && pdsList.get(0).getDlgTriggerChannels().size() <= 1) {
            throw new ImportViewException(KBResourceBundle.getBundle("com/dradara/esra/ESRAMeasurementResourceBundle")
                    .getString("There_is_no_other_trigger_to_be_used_for_import_view"));
        }
        DlgTriggerChannel currentTrigger = currentDisplayConfig.getCurrentlyEditedTriggerChannel();

        // The current side is taken from the display configuration handler for the trigger being
        // edited, so only channels relevant to that trigger can be paired.
        List<IDisplayableChannel> displayableChannelsCurrent = ((DlgDisplayConfigurationHandler) mcCurrent.getProperties().getMcc()
                .getDisplayConfigurationHandler()).collectDisplayableChannels(mcCurrent, mcdCurrent,
                mcCurrent.getProperties().getMcc(), currentTrigger);
        // Without a DlgMeasurement the source trigger must come from the imported display
        // configuration's trigger windows: several means asking the user, exactly one is taken
        // directly, and none leaves the trigger null so the exception below is raised.
        if (dlgMeasurementToBeImported == null) {
            if (importedDisplayConfig.getTriggerWindows().size() > 1) {
                List<IDisplayableChannel> triggersToBeImported = new ArrayList<IDisplayableChannel>();
                List<IDisplayableChannel> triggerCurrentList = new ArrayList<IDisplayableChannel>();
                // The dialog is reused here only to pair triggers: the current trigger is the
                // single target, and an empty starting map means nothing is preselected.
                IDisplayableChannel trigger = getDisplayableChannelForTriggerChannel(displayableChannelsCurrent);
                triggerCurrentList.add(trigger);
                for (DlgTriggerChannel triggerChannelToBeImported : importedDisplayConfig.getTriggerWindows().keySet()) {
                    triggersToBeImported.add(new DSChannelWrapper(triggerChannelToBeImported));
                }
                ImportViewResult ivr = mediator.showImportViewDialog(triggersToBeImported, triggerCurrentList,
                        new HashMap<IDisplayableChannel, IDisplayableChannel>());
                // Cancelling, or confirming without pairing the current trigger, ends the import
                // with no changes made.
                if (!ivr.isIsClosedByOk() || ivr.getPairs().get(trigger) == null) {
                    return;
                } else {
                    triggerToBeImported = (DlgTriggerChannel) ivr.getPairs().get(trigger).getChannel();
                }
            } else if (importedDisplayConfig.getTriggerWindows().size() == 1) {
                triggerToBeImported = importedDisplayConfig.getTriggerWindows().keySet().iterator().next();
            }
        } else {
            triggerToBeImported = dlgMeasurementToBeImported.getTrigger();
        }
        if (triggerToBeImported == null) {
            throw new ImportViewException(KBResourceBundle.getBundle("com.dradara.measurement.handlers.importdata.ImportMLS")
                    .getString("There_is_no_importable_view_in_the_opened_file."));
        }
        List<IDisplayableChannel> displayableChannelsToBeImported = getAllDispalyableChannel(importedDisplayConfig, triggerToBeImported);
        // Both emptiness checks run only after the source list is built, so a missing source
        // trigger is reported before an empty current view.
        if (displayableChannelsCurrent.isEmpty()) {
            throw new ImportViewException(KBResourceBundle.getBundle("com.dradara.measurement.handlers.importdata.ImportMLS")
                    .getString("There_is_no_displayed_channel_in_the_actual_configuration."));
        }
        if (displayableChannelsToBeImported.isEmpty()) {
            throw new ImportViewException(KBResourceBundle.getBundle("com.dradara.measurement.handlers.importdata.ImportMLS")
                    .getString("There_is_no_importable_view_in_the_opened_file."));
        }
        IDisplayableChannel displayableTriggerToBeImported = getDisplayableChannelForTriggerChannel(displayableChannelsToBeImported);
        IDisplayableChannel displaybaleTriggerCurrent = getDisplayableChannelForTriggerChannel(displayableChannelsCurrent);
        Map<IDisplayableChannel, IDisplayableChannel> collectResultCurrentToImported = collect(displayableChannelsToBeImported,
                displayableChannelsCurrent);//CHECKSTYLE:ON
        // The automatic pairing entry keyed by the imported trigger is dropped, and the two
        // triggers are then paired with each other explicitly; if either side has no trigger
        // channel, no trigger pair is added.
        collectResultCurrentToImported.remove(displayableTriggerToBeImported);//remove trigger pair
        if (displaybaleTriggerCurrent != null && displayableTriggerToBeImported != null) {
            collectResultCurrentToImported.put(displaybaleTriggerCurrent, displayableTriggerToBeImported);
        }
        ImportViewResult ivr = null;
        // When the inherited displayImportDialog check returns false, the automatic pairs are used
        // as they are and the mediator dialog is never shown.
        if (displayImportDialog(collectResultCurrentToImported, displayableChannelsToBeImported, displayableChannelsCurrent)) {
            ivr = mediator.showImportViewDialog(displayableChannelsToBeImported, displayableChannelsCurrent, collectResultCurrentToImported);
        } else {
            ivr = new ImportViewResult(collectResultCurrentToImported, true);
        }
        if (ivr.isIsClosedByOk()) {
            collectResultCurrentToImported = ivr.getPairs();
            // The old windows of the current trigger are removed from the configuration before the
            // new list is stored under the same trigger key, so the old windows do not remain
            // registered next to the imported ones.
            Iterator<MeasurementWindow> currentWindowIteratorToBeRemoved = currentDisplayConfig.getTriggerWindows().get(currentTrigger).iterator();
            while (currentWindowIteratorToBeRemoved.hasNext()) {
                currentDisplayConfig.removeWindow(currentWindowIteratorToBeRemoved.next());
            }
            // update builds the new windows from the source trigger's windows using the final
            // pairs, which may have been edited in the dialog.
            List<MeasurementWindow> newMeasurementWindowList = update(mcCurrent, mcToBeImported,
                    importedDisplayConfig.getTriggerWindows().get(triggerToBeImported), mediator, collectResultCurrentToImported);
            currentDisplayConfig.getTriggerWindows().put(currentTrigger, newMeasurementWindowList);
            mediator.recreateUI();
        }
    }

    /**
     * For channel type 0, ENGINEERING_NOTATION, FIXPOINT and STANDARD become DECIMAL; for type 1,
     * HEXADECIMAL, DECIMAL and BINARY become STANDARD; other types and modes stay unchanged. For
     * example, a type 1 channel in BINARY ends up in STANDARD.
     */
    private void adjustTextModeType(DisplayedChannel dc) {
        //adjust the text mode type based on the c/p channel
        switch (dc.getDisplayableChannel().getChannel().getChannelType()) {
            case 0:
                switch (dc.getTextMode()) {
                    case ENGINEERING_NOTATION:
                    case FIXPOINT:
                    case STANDARD:
                        dc.setTextMode(DisplayedChannel.TextMode.DECIMAL);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (dc.getTextMode()) {
                    case HEXADECIMAL:
                    case DECIMAL:
                    case BINARY:
                        dc.setTextMode(DisplayedChannel.TextMode.STANDARD);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first entry whose underlying channel is a DlgTriggerChannel, or null when the
     * list holds none.
     */
    private IDisplayableChannel getDisplayableChannelForTriggerChannel(List<IDisplayableChannel> displayableChannels) {
        IDisplayableChannel trigger = null;
        for (IDisplayableChannel dc : displayableChannels) {
            if (dc.getChannel() instanceof DlgTriggerChannel) {
                trigger = dc;
                break;
            }
        }
        return trigger;
    }

    /**
     * Walks every window, plot and displayed channel of the given trigger and keeps each channel
     * once, judged by deep equality of its original path array. A channel shown in two plots
     * therefore appears only at its first position, and list order follows the first time each
     * channel is seen.
     */
    private List<IDisplayableChannel> getAllDispalyableChannel(DlgDisplayConfiguration mc, DlgTriggerChannel triggerChannel) {
        List<IDisplayableChannel> displayableChannels = new ArrayList<IDisplayableChannel>();
        for (MeasurementWindow mWindow : mc.getTriggerWindows().get(triggerChannel)) {
            for (MeasurementPlot measurementPlot : mWindow.getPlots()) {
                for (DisplayedChannel displayedCh : measurementPlot.getDisplayedChannels()) {
                    boolean found = false;
                    for (IDisplayableChannel cdh : displayableChannels) {
                        if (Arrays.deepEquals(cdh.getOriginalPath(), displayedCh.getDisplayableChannel().getOriginalPath())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        displayableChannels.add(displayedCh.getDisplayableChannel());
                    }
                }
            }
        }
        return displayableChannels;
    }

}

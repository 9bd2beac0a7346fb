/*
 * Guards the inherited measurement start with a warning about a running data log service.
 * startMeasurement first sets the controller's date formatter to the global time format type, then
 * calls canStartMeasurement, and only if that allows it runs the superclass start through
 * KBSwingExecutor.executeWithWait. canStartMeasurement gathers the project data sources behind all
 * measured application channels and, when any of their SW configurations reports isEdlg, asks a
 * Yes/No question unless the user suppressed it earlier. The suppression flag lives in the
 * measurement properties' settings under a fixed key.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ApplicationChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.actions.StartMeasurement;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBSwingExecutor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/** 
 * Starts a measurement after warning about a running data log service.
 */
public class StartMeasurementWithEdlgWarning extends StartMeasurement {

    /** The Constant DeleteDlgRunningWarningKey. */
    private static final String DeleteDlgRunningWarningKey = "Delete_Dlg_Running_Warning";

    /* (non-Javadoc)
     * @see com.dradara.measurement.handlers.actions.StartMeasurement#startMeasurement(com.dradara.measurement.property.MeasurementContainer)
     */
    @Override
    public void startMeasurement(final MeasurementContainer mc) {

        final MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        // The time format is applied before the check, so it changes even when the user declines
        // to start.
        mcc.getDateFormatter().setTime(TimeFormatTransmitter.getInstance().getType());

        if (canStartMeasurement(mc)) {
            // The qualified super call reaches StartMeasurement's own startMeasurement rather than
            // this override, which would otherwise recurse.
            KBSwingExecutor.executeWithWait(() -> {
                StartMeasurementWithEdlgWarning.super.startMeasurement(mc);
            });
        }
    }

    /**
     * Checks whether the measurement may be started, asking the user if a data log service may be stopped.
     *
     * @param mc the measurement container
     * @return true, if the measurement may be started
     */
    protected boolean canStartMeasurement(final MeasurementContainer mc) {

        final MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        final MeasurementConfigurationData mcd = mc.getMcd();
        // A set keeps each data source once, so several channels on the same source cause only one
        // check; the cast requires every application channel's data source to be a
        // ProjectDataSource.
        Set<ProjectDataSource> pdsSet = new HashSet<>();
        for (MeasuredChannel mch: mcc.getChannelHandler().getAllMeasuredChannels(mcd)){
            if (mch.getChannel() instanceof ApplicationChannel) {
                pdsSet.add((ProjectDataSource) mch.getDataSource());
            }
        } 
        
        // The first SW configuration with isEdlg decides the result when the warning is not
        // suppressed: the dialog is shown at most once per start and the method returns right
        // after it.
        for (ProjectDataSource pds: pdsSet) {
            for (SWConfig swConfig: pds.getSwConfigs()) {
                if (swConfig.isEdlg()) {
                    // The stored string counts as set only if it reads "true" ignoring case; a
                    // missing key defaults to "false", so the warning is shown.
                    boolean removedCheckbox = Boolean.valueOf(mc.getProperties().getSettings().get(DeleteDlgRunningWarningKey, "false"));
                    if (!removedCheckbox) {
                        KBJOptionPane.SelectionObserver obs = new KBJOptionPane.SelectionObserver(removedCheckbox);
                        int answer = KBJOptionPane.showDialog(mc.getChartDataContainer().getLastChartGroup().getMeasurementFrameWindow(),
                                KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                                .getString("Starting_measurement_might_cause_the_stoppage_of_the_currently_running_data_log_service_in_the_CB12A_board."),
                                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                                new KBJOptionPane.OptionButton[]{
                                    new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Yes"), JOptionPane.YES_OPTION),
                                    new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No"), JOptionPane.NO_OPTION)},
                                JOptionPane.WARNING_MESSAGE, true, true, KBResourceBundle
                                .getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Do_not_show_this_dialog_again."), obs);
                        // The checkbox choice is saved even when the user answers No, so later
                        // starts skip the dialog and proceed.
                        if (obs.getSelection()) {
                            mc.getProperties().getSettings().put(DeleteDlgRunningWarningKey, "true");
                        }
                        // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so the Yes
                        // button allows the start and the No button (NO_OPTION) refuses it.
                        return answer == JOptionPane.OK_OPTION;
                    }
                }
            }
        }
        // Reached when no measured source has an isEdlg configuration or the warning was
        // suppressed, in which case the start proceeds without asking.
        return true;
    }
}

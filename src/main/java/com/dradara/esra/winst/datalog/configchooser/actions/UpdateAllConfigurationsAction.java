/*
 * Copies the panel's configuration list and updates each entry against the open project on a
 * background thread run by a progress listener, adding every returned result to the panel on the
 * Swing event thread. The isRunning() check makes a click return at once while a run is in
 * progress. start() comes before the thread begins, and stop() sits in the thread's finally block,
 * so an update that throws still ends the run.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.datalog.configchooser.ProjectConfigUpdater;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Brings every configuration of the data log center in line with the open project, uploading
 * each one that needed an update. Errors of single configurations go to the internal log.
 */
public class UpdateAllConfigurationsAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public UpdateAllConfigurationsAction(MeasurementProperties mp, ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Update_all_configurations"));
        this.ccPanel = ccPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null list means no load has succeeded yet, or the last load failed or was stopped, so
        // there is nothing to update.
        if ((ccPanel.getConfigurations() == null) || isRunning())
        {
            return;
        }
        start();
        // The copy is taken on the event thread. The loop then cannot see, or be disturbed by, the
        // entries that addConfiguration appends to the panel's own list while the loop is running.
        final List<ConfigFileInfo> configurations = new ArrayList<ConfigFileInfo>(ccPanel.getConfigurations());
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null, KBResourceBundle.getBundle(BUNDLE).getString("Updating"));
        listener.startThread(new Thread("Update all configurations")
        {
            @Override
            public void run()
            {
                try
                {
                    for (ConfigFileInfo info : configurations)
                    {
                        // A null result means nothing is added for this configuration. The last
                        // argument is true here and false in the single-configuration update.
                        ConfigFileInfo updated = ProjectConfigUpdater.update(ccPanel.getDataLogConfig(), null, info, listener, ccPanel, true);
                        if (updated != null)
                        {
                            // With null as the replaced entry, addConfiguration appends, so the
                            // updated configuration shows as a new row and the old row stays.
                            SwingUtilities.invokeLater(() -> ccPanel.addConfiguration(updated, null));
                        }
                    }
                }
                finally
                {
                    listener.finishProgress();
                    stop();
                }
            }
        });
    }
}

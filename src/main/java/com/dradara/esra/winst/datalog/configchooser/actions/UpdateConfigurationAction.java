/*
 * Updates the one selected configuration against the open project on a background thread run by a
 * progress listener, then appends the result to the panel on the event thread. It extends
 * GroupAction so that the actions passed to the constructor are offered together with it. The
 * selection is therefore looked up through the static helper of the package's own AbstractAction,
 * named in full.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.datalog.configchooser.ProjectConfigUpdater;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.dlg.channelselection.GroupAction;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Brings the selected configuration in line with the open project and uploads the result. The
 * further actions of the group, such as updating all configurations, are offered beside it.
 */
public class UpdateConfigurationAction extends GroupAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public UpdateConfigurationAction(AbstractAction[] actions, MeasurementProperties mp, ConfigurationChooserPanel ccPanel)
    {
        super(actions);
        this.ccPanel = ccPanel;
        putValue(NAME, KBResourceBundle.getBundle(BUNDLE).getString("Updating"));
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Update_needed"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The package's AbstractAction is written out in full because the javax.swing
        // AbstractAction, which is needed for the constructor's array type, holds the simple name.
        final ConfigFileInfo selected = com.dradara.esra.winst.datalog.configchooser.actions.AbstractAction.getSelectedConfig(ccPanel);
        // Without a selection, no update and no progress window are started.
        if (selected == null)
        {
            return;
        }
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null, KBResourceBundle.getBundle(BUNDLE).getString("Updating"));
        listener.startThread(new Thread("Update configuration")
        {
            @Override
            public void run()
            {
                try
                {
                    // Unlike the update of all configurations, this passes false as the last
                    // argument.
                    ConfigFileInfo updated = ProjectConfigUpdater.update(ccPanel.getDataLogConfig(), null, selected, listener, ccPanel, false);
                    if (updated != null)
                    {
                        // A null replaced entry makes addConfiguration append, so the result shows
                        // as a new row beside the old one.
                        SwingUtilities.invokeLater(() -> ccPanel.addConfiguration(updated, null));
                    }
                }
                finally
                {
                    // finishProgress is in finally, so the progress window ends even when the
                    // update throws.
                    listener.finishProgress();
                }
            }
        });
    }
}

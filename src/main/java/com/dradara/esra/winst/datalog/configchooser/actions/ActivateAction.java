/*
 * Activates the selected configuration on the data log center in a background thread, behind a
 * progress dialog. On success it records the new active folder and marks only that configuration
 * active in the panel's list. The running flag refuses a second activation while one is still
 * busy.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Makes the selected configuration the active one of the data log center.
 */
public class ActivateAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public ActivateAction(ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Activate_configuration"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Activate_configuration"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final ConfigFileInfo selected = getSelectedConfig(ccPanel);
        // A null selection has already been reported by getSelectedConfig; a click while busy is
        // ignored silently.
        if ((selected == null) || isRunning())
        {
            return;
        }
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null,
                KBResourceBundle.getBundle(BUNDLE).getString("Activate_configuration"));
        listener.startThread(startInBackground("Activate configuration", () -> {
            // Runs on the background thread. The panel and the list are touched only when
            // activation reports success, so a failure leaves the old active configuration marked.
            if (DlgConfigurationFileUtils.activateConfiguration(ConnectionManager2.getInstance().getTchConnection(),
                    ccPanel.getDataLogConfig(), selected.getFolderPath(), listener))
            {
                ccPanel.getDataLogConfig().setActiveFolder(selected.getFolderName());
                // The list and its view are Swing state, so the flags are reset on the event
                // thread.
                SwingUtilities.invokeLater(() -> {
                    for (ConfigFileInfo info : ccPanel.getConfigurations())
                    {
                        // Identity comparison: exactly the selected object becomes active and
                        // every other entry is cleared, so at most one entry is marked.
                        info.setActive(info == selected);
                    }
                    ccPanel.configurationsChanged();
                });
            }
        }));
    }
}

/*
 * Loads the selected configuration in a background thread and checks the boards of the connected
 * system against its measurement description, reporting a match through the progress listener. The
 * current data log dialog is closed first. The action is enabled only when the access check passes
 * and the panel lists configurations.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.actions.DlgActionManager;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.encrypted.CheckerBuilder;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Checks that the boards of the connected system run the applications that the selected
 * configuration expects. A difference is reported as a warning; a match as an information.
 */
public class CompareConfigWithSystemAction extends CompareAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public CompareConfigWithSystemAction(Component parent, ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Compare_configuration_with_system"));
        this.ccPanel = ccPanel;
        // The enabled state is set at once, so it is correct before any later refresh.
        refresh();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Checked before the dialog is closed, so that with no selection the user still sees the
        // panel's message. This action does not use the running flag, so several comparisons can
        // run at once.
        if (getSelectedConfig(ccPanel) == null)
        {
            return;
        }
        DlgActionManager.getCurrentDialog().close();
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null,
                KBResourceBundle.getBundle(BUNDLE).getString("Compare_configuration_with_system"));
        listener.startThread(new Thread("Compare configuration with system")
        {
            @Override
            public void run()
            {
                try
                {
                    MeasurementContainer mc = DlgConfigurationFileUtils.loadConfiguration(ccPanel.getSelectedConfig(), listener);
                    // The check is skipped when there is no measurement description. Only a
                    // successful match is reported here.
                    if ((mc.getMcd() != null) && DlgConfigurationFileUtils.verifyBoardApplications(
                            ConnectionManager2.getInstance().getTchConnection(), mc.getMcd(), listener, 100))
                    {
                        listener.fireInformationMessage(KBResourceBundle.getBundle(BUNDLE).getString("Applications_on_boards_match"));
                    }
                }
                finally
                {
                    // Closes the progress dialog even when loading or the check throws.
                    listener.finishProgress();
                }
            }
        });
    }

    /**
     * Enabled when the access check passes and the panel holds configurations.
     */
    @Override
    public void refresh()
    {
        // The access check runs anew each time. A null or empty list disables the action, and the
        // null test comes first, so isEmpty is never called on null.
        setEnabled(new CheckerBuilder().check() && (ccPanel.getConfigurations() != null) && !ccPanel.getConfigurations().isEmpty());
    }
}

package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.encrypted.ConfigLoadListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Reads the list of configurations of the data log center. Over CAN, reading the list takes long,
 * so it is read only when the user asks for it.
 */
public class ListConfigsAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public ListConfigsAction(ConfigurationChooserPanel ccPanel, int level)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Get_configuration_files"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Get_configuration_files"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (isRunning())
        {
            return;
        }
        start();
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null,
                KBResourceBundle.getBundle(BUNDLE).getString("Get_configuration_files"));
        listener.startThread(new Thread("List configurations")
        {
            @Override
            public void run()
            {
                try
                {
                    ccPanel.loadConfigurations(listener, new ConfigLoadListener());
                }
                catch (CommunicationException e)
                {
                    LogViewTransmitter.create().println(2, e.getMessage());
                }
                finally
                {
                    stop();
                }
            }
        });
    }
}

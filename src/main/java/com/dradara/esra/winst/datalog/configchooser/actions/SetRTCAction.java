/*
 * Sends this computer's current time to the real-time clock of the data log center's node, through
 * the shared RTC manager, on the event thread.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.rtc.RTCManager;
import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;
import java.util.Date;

/**
 * Sets the real-time clock of the data log center to the time of this computer, so that the logs
 * get the right time stamps.
 */
public class SetRTCAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public SetRTCAction(ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Set_clock"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Set_clock"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The node number comes from the panel's data log configuration. The time is taken at the
        // click, and there is no running flag, so each click sends a new time.
        RTCManager.getInstance().setRealTime(new Date(), ccPanel.getDataLogConfig().getNodeNumber());
    }
}

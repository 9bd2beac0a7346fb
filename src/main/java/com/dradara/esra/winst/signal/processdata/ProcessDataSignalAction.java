/*
 * Refreshes the process data panel's signals on a new background thread, but only while its
 * service mode action is checked; otherwise the event is ignored.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

public class ProcessDataSignalAction extends KBAbstractAction {

    ProcessDataSignalPanel view;

    public ProcessDataSignalAction(ProcessDataSignalPanel view) {
        super(0, "PD visual signal");
        this.view = view;
    }

    public void
    actionPerformed(ActionEvent evt) {
        if (view.getServiceModeAction().getChecked()) {
            // Each event starts its own thread, so events in quick succession can run several
            // refreshes at the same time.
            new Thread() {
                public void run() {
                    view.refreshSignals();
                }
            }.start();
        }
    }
}

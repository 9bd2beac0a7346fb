package com.dradara.esra.winst.signal.iochannel;

import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Refreshes the signals of the I/O channel view while the service mode is running.
 */
public class IOSignalAction extends KBAbstractAction {
  private IOChannelController view;

  public IOSignalAction(IOChannelController view) {
    super(0, "IO visual signal");
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Refreshes only while service mode is checked. Otherwise the event is ignored.
    if (this.view.getServiceModeAction().getChecked()) {
      new Thread() {
        @Override
        public void run() {
          IOSignalAction.this.view.refreshSignals();
        }
      }.start();
    }
  }
}

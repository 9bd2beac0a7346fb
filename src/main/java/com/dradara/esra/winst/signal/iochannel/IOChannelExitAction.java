/*
 * Exit action for the I/O channel view. canExit asks for confirmation only while service mode is
 * checked. terminate tears the view down in order: it stops the controller, closes its state
 * controller, and removes its broadcaster listener. It then saves the physical-view flag and the
 * window location, unregisters this exit action, hides and disposes the panels, closes the
 * recorder, and finally calls closeView on the create action.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Point;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Closes the I/O channel view.
 */
 @SuppressWarnings("serial")
class IOChannelExitAction extends ExitAction {
  /**
   * Controller being closed; its create action owns the recorder and the view reference.
   */
  private IOChannelController view;

  public IOChannelExitAction(IOChannelController view) {
    super(view.createAction, WinstContext.getToolRegistry().getIOChannelTool().getActionCategory()
        + ".ExitAction", WinstContext.getResourceBundle().getString("Close"));

    // Menu Mnemonic
    int key = KeyStroke.getKeyStroke(WinstContext.getResourceBundle().getString("Close.Mnemonic"))
        .getKeyCode();
    putValue(MNEMONIC_KEY, new Integer(key));

    this.view = view;
  }

  @Override
  public boolean canExit() {
    // Ask for confirmation only while the service mode is running
    if (view.getServiceModeAction().getChecked()) {
      // Returns true only on Yes; choosing No or closing the dialog cancels the exit.
      return KBJOptionPane.showConfirmDialog(
          FrameWork.getInstance().getFrameWindow(),
          WinstContext.getResourceBundle().getString("Do_you_want_to_stop_the_service_mode?"),
          WinstContext.getResourceBundle().getString("I/O_Channels") + " "
              + WinstContext.getResourceBundle().getString("Close_Service"), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }
    // Without running service mode there is nothing to confirm, so the view always closes.
    return true;
  }

  @Override
  protected void terminate() {
    this.view.stop();
    this.view.stateController.close();
    SignalStateBroadcaster.getInstance().removeListener(this.view.stateListener);
    // Saved here and read back the next time ChangeSignalsViewAction is constructed.
    this.view.getSettings().setUserAndMachineSpecificValue("physicalView",
        this.view.changeViewAction.getChecked());
    FrameWork.getInstance().unregisterExitAction(this);
    FrameWork.getInstance().getActionItems(this.view.getConnectAction());
    FrameWork.getInstance().getActionItems(this.view.getDisconnectAction());
    FrameWork.getInstance().getActionItems(this.view.getServiceModeAction());
    FrameWork.getInstance().getActionItems(this.view.changeViewAction);
    // The location is read before the container is hidden and disposed.
    Point location = this.view.getPanelContainer().getLocation();
    this.view.getSettings().setUserAndMachineSpecificValue("location", location);
    this.view.getPanelContainer().setVisible(false);
    this.view.getSignalPanel().dispose();
    this.view.getPanelContainer().dispose();
    this.view.getSignalSelectorPanel().dispose();
    // Must come before closeView, which clears the recorder and would make getRecordingView return
    // null.
    this.view.createAction.getRecordingView().close();
    // Clears the create action's view reference, so the next create opens a fresh view instead of
    // calling toFront.
    this.view.createAction.closeView();
  }
}

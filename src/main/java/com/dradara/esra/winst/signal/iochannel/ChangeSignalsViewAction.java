/*
 * Switches the I/O channel signal table into or out of its physical view. The checked state starts
 * from the per-user-and-machine setting "physicalView", which defaults to true. Each time the
 * action fires, that state is pushed to the controller's table manager. The exit action writes the
 * same state back to the setting, so the choice carries over to the next opening.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Toggles the physical view of the I/O channel signals.
 */
 @SuppressWarnings("serial")
class ChangeSignalsViewAction extends KBAbstractAction {
  /**
   * Controller whose table manager receives the checked state. It is assigned only after the
   * initial state is read from its settings.
   */
  private IOChannelController view;

  public ChangeSignalsViewAction(IOChannelController view) {
    super(1,
        WinstContext.getToolRegistry().getIOChannelTool().getActionCategory() + ".DefaultAction", true,
        WinstContext.getResourceBundle().getString("Change_View"));

    // Icons
    putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass()
        .getResource("/com/dradara/brick/graphics/toolbarButtons/physicalView.gif"))));

    // ToolTip
    putValue(SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Change_View"));

    // Menu Mnemonic
    int key = KeyStroke.getKeyStroke(WinstContext.getResourceBundle().getString("Change_View.Mnemonic"))
        .getKeyCode();
    // The key code comes from parsing a resource string with KeyStroke.getKeyStroke, which returns
    // null for a malformed string, so that string must be a valid key stroke.
    putValue(MNEMONIC_KEY, new Integer(key));

    // Uses the constructor argument because the field is not yet set at this point; the "true" is
    // the default used when no setting is stored.
    this.setChecked(view.getSettings()
        .getUserAndMachineSpecificValue("physicalView", true));
    this.view = view;
  }

  @Override
  synchronized public void actionPerformed(ActionEvent evt) {
    // Passes the action's current checked state, so the table always matches what the menu or
    // toolbar shows.
    this.view.getTableManager().setPhysicalView(this.getChecked());
  }
}

/*
 * Toolbar and menu action, shown with a hammer icon and labelled from the "Force" resource, that
 * tells the controller to refresh its signals. Unlike IOSignalAction, it calls refreshSignals
 * directly on the calling thread and does not check whether service mode is running.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Forces the signals of the I/O channel view.
 */
 @SuppressWarnings("serial")
class ForceSignalsAction extends KBAbstractAction {
  /**
   * Controller that receives the refresh request; it is set once in the constructor.
   */
  private IOChannelController view;

  public ForceSignalsAction(IOChannelController view) {
    super(0,
        WinstContext.getToolRegistry().getIOChannelTool().getActionCategory() + ".DefaultAction", true,
        WinstContext.getResourceBundle().getString("Force"));

    // Icons
    putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass()
        .getResource("/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif"))));

    // ToolTip
    putValue(SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Force"));

    // Menu Mnemonic
    int key = KeyStroke.getKeyStroke(WinstContext.getResourceBundle().getString("Force.Mnemonic"))
        .getKeyCode();
    // The mnemonic key code is taken from the "Force.Mnemonic" resource through KeyStroke parsing.
    putValue(MNEMONIC_KEY, new Integer(key));

    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Runs synchronously, so a slow refresh blocks the thread that dispatched the event.
    this.view.refreshSignals();
  }
}

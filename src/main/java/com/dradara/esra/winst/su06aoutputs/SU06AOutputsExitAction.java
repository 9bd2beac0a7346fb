/*
 * Exit action of the SU06A outputs window: registered with the framework, it closes the window
 * through SU06AOutputsCreateAction and then unregisters itself.
 */
package com.dradara.esra.winst.su06aoutputs;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;

/**
 * Closes the SU06A outputs window.
 */
class SU06AOutputsExitAction extends ExitAction
{

  SU06AOutputsExitAction (SU06AOutputsCreateAction creator)
  {
    super (creator, "SU06AOutputsExitAction.ExitAction", WinstContext.getResourceBundle ().getString ("Close"));
  }

  @Override
  public void changeLanguage ()
  {
    // A language change closes the window.
    exit ();
  }

  @Override
  protected void terminate ()
  {
    // Unregistering comes after the close, so if close() throws the action stays registered.
    SU06AOutputsCreateAction.close ();
    FrameWork.getInstance ().unregisterExitAction (this);
  }
}

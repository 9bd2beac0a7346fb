/*
 * Offers a menu action in the tools group that lets the user start an ST03A update, unless the
 * automatic check is flagged as running, in which case it only shows a message. The flag is static
 * and shared by all instances, starts true, and changes only through setAutoCheckActive.
 */
package com.dradara.esra.winst.update;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.encrypted.ActivityAware;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import java.util.Date;

import javax.swing.Action;

/**
 *
 * Create action to trigger a manual update of ST03A by the user.
 *
 */
@SuppressWarnings("serial")
public class UpdateSt03aCreateAction extends CreateAction implements IPlugInInformation,
  AccessControlled, ConnectionAware, ExecutePermission, ActivityAware {

  private static boolean autoCheckActive = true; // while true, a manual update only shows a hint
                                                 // that the automatic check is running

  public UpdateSt03aCreateAction() {
    // The group key is the localized "Tools" text plus a fixed suffix, so the action's group
    // follows the resource bundle.
    super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Tools")
      + ".DefaultCreateActionGroup", null);
    putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
      .getString("UpdateSt03aCreateActionName"));
    setHelpIDString("int_updatest03a");
  }

  @Override
  public void create() {

    if (autoCheckActive) {
      // Shown instead of the update, so a manual install never starts while the flag is set.
      KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("AutoCheckIsRunning"),
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ST03A_update"),
        2);
    } else {
      // A fresh manager is created on each invocation; this action keeps no reference to it.
      new UpdateSt03aManager().install();
    }

  }

  @Override
  public boolean isVisibleOnToolbar() {
    return false;
  }

  @Override
  public String getVersion() {
    return "V1.00.00";
  }

  @Override
  public String getDescription() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
      .getString("UpdateSt03aCreateActionName");
  }

  @Override
  public Date getCreationDate() {
    // Returns the current time on every call rather than a fixed date.
    return new Date();
  }

  @Override
  public String getName() {
    Object name = getValue(Action.NAME);
    // Falls back to an empty string if no name has been set.
    return name == null ? "" : name.toString();
  }

  /**
   * Affects every instance at once, since create reads the static flag on each call.
   */
  public static void setAutoCheckActive(boolean autoCheckIsActive) {
    autoCheckActive = autoCheckIsActive;
  }

}

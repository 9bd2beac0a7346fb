package com.dradara.esra.winst.request;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ILogView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Creates a RequestView.
 */
public class CreateRequestAction extends CreateAction implements IPlugInInformation, ConnectionAware, ActivityAware {
  /**
   * Used by create() only when WinstContext reports ServiceMode.ESRA.
   */
  protected int esraAccessRight;

  /**
   * Used by create() for every service mode other than ESRA.
   */
  protected int dcuAccessRight;

  /** request string */
  protected final String requestString =
    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Requests");
    
  /** service menu string */
  protected final String serviceMenuString =
    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service");

  /** create action group string */
  protected final String defaultCreateActionGroupString = "DefaultCreateActionGroup";
  
  /** action handler for the RequestView. */
  protected ExitAction containerExitAction;

  /** request-view */
  protected RequestView requestView;
  
  /** create request icon */
  protected Icon createRequestIcon =
    com.dradara.util.ui.ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
      "/com/dradara/brick/graphics/toolbarButtons/Request16.gif")));
  
  /** instance of the log view */
  protected ILogView logView;

  /**
   * Exit action for the container
   */
  private class ExitRequestAction extends ExitAction {
    public ExitRequestAction() {
      // The action id is the "Requests.Category" text plus ".ExitAction", so it depends on the
      // resource bundle's locale.
      super(CreateRequestAction.this, KBResourceBundle
          .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Requests.Category")
          + ".ExitAction",
        KBResourceBundle
          .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));

      // menu shortcut
      int mnemonicKeyCode =
        KeyStroke
          .getKeyStroke(
            KBResourceBundle
              .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic"))
          .getKeyCode();
      // The "Close.Mnemonic" text must parse as a KeyStroke; otherwise getKeyStroke returns null
      // and getKeyCode throws.
      putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
    }

    /**
     * called by the framework on framework exit.
     */
    protected void terminate() {
      // Unregister before the field is nulled below, because the call needs the current reference.
      FrameWork.getInstance().unregisterExitAction(containerExitAction);
      requestView.close();

      // Clearing both fields lets a later create() start from scratch and register a new exit
      // action.
      containerExitAction = null;
      requestView = null;
    }
  }

  /**
   * Creates names and hot key for the menu item. Put the menu entry into the 
   * group DefaultCreateActionGroup.
   * @param eCU access right for ESRA target mode
   * @param dCU access right for DCU target mode
   * @param checker instance for verification of the access right
   */
  public CreateRequestAction(int eCU, int dCU, AccessChecker checker) {
    // Delegates with actionMode built as the "Service" text plus ".DefaultCreateActionGroup";
    // name, icon and keys are set after the fields exist.
    this(
      eCU,
      dCU, 
      KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service")
      + ".DefaultCreateActionGroup",
      checker);

    // put name
    putValue(Action.NAME, requestString);

    // put icon
    putValue(Action.SMALL_ICON, createRequestIcon);

    // put accelerator
    String keyStrokeString =
      KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString(
        "request_hotkey");
    // An unparsable hotkey string makes getKeyStroke return null, which leaves the action without
    // an accelerator.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));

    // menu shortcut
    int mnemonicKeyCode =
      KeyStroke
        .getKeyStroke(
          KBResourceBundle
            .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Requests.Mnemonic"))
        .getKeyCode();
    // As with the accelerator, the mnemonic text must parse, or getKeyCode throws.
    putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

    // put in sub menu
    menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
      "Requests.Category"));

    // help ID
    setHelpIDString("ser_request");
  }

  /**
   * Creates the createRequestAction
   * @param actionMode a <code>String</code> giving the full actionMode name
   * @param checker instance for verification of the access right
   * @param eCU access right for ESRA target mode
   * @param dCU access right for DCU target mode
   */
  public CreateRequestAction(int eCU, int dCU, String actionMode, AccessChecker checker) {
    super(actionMode, checker);

    esraAccessRight = eCU;
    dcuAccessRight = dCU;
  }

  /**
   * Create the RequestView and registers it with framework. A
   * container exit action is registered, if this is the first instance.
   */
  public void create() {
    // If the framework cannot resolve the conflicts, return before touching any state, so no exit
    // action is registered and the current view stays.
    if (!FrameWork.getInstance().closeConflicts(this)) {
      return;
    }

    // register container exit action
    if (containerExitAction == null) {
      // Only registered while no exit action exists. terminate() clears it, so the next create()
      // after a framework exit registers a fresh one.
      containerExitAction = new ExitRequestAction();
      FrameWork.getInstance().registerExitAction(containerExitAction);
    }
    
    // Runs on every create() call and replaces the stored view. The access right is chosen at this
    // point, so a service mode change takes effect on the next create().
    requestView =
      com.dradara.esra.winst.request.RequestView
        .getInstance(this, (WinstContext.getServiceMode() == ServiceMode.ESRA) ? esraAccessRight : dcuAccessRight);
  }
  
  public String getName() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
      "Requests");
  }

  public String getVersion() {
    return "1.0.0 Beta";
  }

  public String getDescription() {
    return KBResourceBundle
      .getBundle("com/dradara/esra/winst/WinstResourceBundle")
      .getString("Displays_available_requests_and_sends_the_selected_request_to_the_target.");
  }

  public Date getCreationDate() {
    try {
      SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
      // The pattern matches the literal, so the null below is reached only if parsing fails.
      return simpleDateFormat.parse("10/20/2000");
    }
	catch (ParseException e) {
    }
    return null;
  }

  /**
   * returns the containerExitAction
   * @return a reference to the ExitAction instance of this container
   */
  public ExitAction getContainerExitAction() {
    return containerExitAction;
  }
}

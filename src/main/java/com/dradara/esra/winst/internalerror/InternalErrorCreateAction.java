/*
 * Implements the internal errors plugin as a Swing action: the constructor labels the action from
 * resource bundles, and refresh() enables it only when access is granted and the project reports
 * at least one board with internal errors. The first create() builds the panel window, the pause,
 * clear and exit actions, and the Hub and framework registrations, and starts the controller
 * reading. Later calls only bring the window to the front. The exit action's terminate() undoes
 * those registrations and nulls the per-window fields, so the next create() builds everything
 * again. The timer, ready and status callbacks drive blinking and the stopping and restarting of
 * reading.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

/** Class which realizes the internal errors plugin and provides access to all plugin parts */
public class InternalErrorCreateAction extends CreateAction
    implements IPlugInInformation, ConnectionAware, ActivityAware, StatusListener {

  /**
   * Icon for the action, the container window and the toolbar button, resized once per instance by
   * ResolutionHandler.
   */
  private ImageIcon ieIcon0 =
      ResolutionHandler.resizeIcon(
          new ImageIcon(
              getClass()
                  .getResource(
                      "/com/dradara/brick/graphics/toolbarButtons/EraseInternalError16_0.gif")));
  private ImageIcon ieIcon1 =
      ResolutionHandler.resizeIcon(
          new ImageIcon(
              getClass()
                  .getResource(
                      "/com/dradara/brick/graphics/toolbarButtons/EraseInternalError16_1.gif")));

  /**
   * Field initializers run after the super call but before the constructor body, so this is
   * already set when the constructor adds it to menuList. It is also the prefix for the
   * ".DefaultAction" and ".ExitAction" keys of the child actions.
   */
  private String actionCategory =
      KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
          .getString("Internal_error.Category");

  /**
   * Created anew by each first create() and set to null by terminate(), so it is non-null only
   * while the window exists.
   */
  public InternalErrorPanel internalErrorPanel;

  /**
   * Created lazily by refresh() and kept across window openings; create(), onReady() and
   * onStatusChanged() call it without a null check, so refresh() must have enabled the action
   * first.
   */
  public InternalErrorController internalErrorLogic;

  private InternalErrorPauseAction pauseAction;
  private InternalErrorClearAction clearAction;
  protected InternalErrorExitAction exitAction;

  /**
   * Null means the window is not shown; create() uses this to choose between building the window
   * and calling toFront().
   */
  private IPanelContainer internalErrorDialog;
  /**
   * Created by create() when null and set back to null by terminate(), so each window opening gets
   * a fresh view.
   */
  private InternalErrorRecordingView recordingView = null;

  private static InternalErrorCreateAction instance;

  private int esraLevel, dcuLevel;

  /**
   * InternalErrorCreateAction constructor
   *
   * @param _esraLevel int
   * @param _dcuLevel int
   * @param accessChecker AccessChecker
   */
  public InternalErrorCreateAction(int _esraLevel, int _dcuLevel, AccessChecker accessChecker) {
    // The checker passed here becomes the inherited checker field that refresh() consults.
    super(WinstContext.getInstance().getActionConfiguration().getActionCategory(), accessChecker);
    this.esraLevel = _esraLevel;
    this.dcuLevel = _dcuLevel;
    putValue(
        Action.NAME,
        KBResourceBundle.getBundle(
                "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
            .getString("Internal_errors"));
    putValue(Action.SMALL_ICON, ieIcon0);
    String keyStrokeString =
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
            .getString("internal_error_hotkey");
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
    // Only the key code of the parsed keystroke is kept, because MNEMONIC_KEY expects an Integer
    // key code, not a KeyStroke.
    int mnemonicKeyCode =
        KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                    .getString("internal_error.Mnemonic"))
            .getKeyCode();
    putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonicKeyCode));
    menuList.add(actionCategory);

    setHelpIDString("ser_internalerror");
  }

  /* Refreshes the availability of the action. */
  public void connectionOpened() {
    // A new connection can change whether the project supports internal errors, so the enabled
    // state is worked out again.
    refresh();
  }

  /* Removes the internal error logic from the system information recorder. */
  public void connectionClosed() {
    if (internalErrorLogic != null) {
      // The controller is only created by refresh(), so on a closed connection before any
      // successful refresh there is nothing to remove.
      SystemInformationRecorder.getInstance().removeProvider(internalErrorLogic);
    }
  }

  InternalErrorCreateAction getCreateAction() {
    return instance;
  }

  /*
   * Get the class which clears the internal errors
   */
  InternalErrorClearAction getClearAction() {
    return clearAction;
  }

  /*
   * Get the class which pauses the internal error reading
   */
  InternalErrorPauseAction getPauseAction() {
    return pauseAction;
  }

  /* Creates the created panel for plugin. */
  @Override
  public void create() {
    String panelContainerTitle =
        KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
            .getString("Internal_errors");

    // ensure that no conflicting panels are shown
    if (FrameWork.getInstance().closeConflicts(this)) {
      // window is not yet shown
      if (internalErrorDialog == null) {
        // create recording view that creates data records
        if (recordingView == null) {
          recordingView = new InternalErrorRecordingView();
        }
        // New action objects are built for every opening because terminate() sets the previous
        // pause and clear actions to null.
        pauseAction = new InternalErrorPauseAction();
        clearAction = new InternalErrorClearAction();
        exitAction = new InternalErrorExitAction(this);
        ConnectionManager2.getInstance().update();
        // Registration makes the pause action follow connection state; terminate() removes it
        // before setting pauseAction to null.
        AbstractConnection.addConnectionStateListener(pauseAction);
        internalErrorPanel = new InternalErrorPanel(this);
        // Add panel as listener to Hub
        InternalErrorHub.getInstance().addListener(internalErrorPanel);

        // add panel specific popup actions
        internalErrorPanel.setPopupActions(new KBAbstractAction[] {pauseAction, clearAction});
        // create internal container window, set title, icon and add content
        internalErrorDialog = FrameWork.getInstance().createPanelContainer();
        // The cast requires createPanelContainer to return a JInternalFrame; any other container
        // type throws ClassCastException here.
        WinSTHelpService.setHelpIDString((JInternalFrame) internalErrorDialog, "ser_internalerror");
        internalErrorDialog.getContentPane().add(internalErrorPanel);
        internalErrorDialog.setTitle(panelContainerTitle);
        internalErrorDialog.setContainerIcon(ieIcon0);
        // The two images given here are the frames that blink() switches between on timer ticks.
        internalErrorDialog.setBlinkIcons(
                new ImageIcon[] {
                  new ImageIcon(getClass().getResource(
                      "/com/dradara/brick/graphics/toolbarButtons/EraseInternalError16_0.gif")),
                  new ImageIcon(getClass().getResource(
                          "/com/dradara/brick/graphics/toolbarButtons/EraseInternalError16_1.gif"))
                });

        // set preference entry
        internalErrorDialog.setPreferenceEntry();
        // set exit behavior
        internalErrorDialog.setExitAction(exitAction);
        // Uses the same ".DefaultAction" key that the pause and clear actions are built with.
        FrameWork.getInstance().addToolBarButton(ieIcon0, actionCategory + ".DefaultAction", panelContainerTitle);

        FrameWork.getInstance().addAction(pauseAction);
        FrameWork.getInstance().addAction(clearAction);
        // Register exit action
        FrameWork.getInstance().registerExitAction(exitAction);

        // Start reading internal errors
        internalErrorLogic.startRead();

        // Called after reading has been started and before the window becomes visible.
        started();
        internalErrorDialog.setVisible(true);
      } else {
        internalErrorDialog.toFront();
      }
    }


  }

  // Called when action started
  protected void started() {
    // Empty hook that subclasses can override; stopped() is its counterpart, called from
    // terminate().
    ;
  }

  // Called when action exited
  protected void stopped() {
    ;
  }

  @Override
  public void onTimerTick() {
    // The window and the pause action are both set in create() and cleared in terminate(), so
    // pauseAction is non-null whenever the window exists. Blinking happens only while reading is
    // not paused.
    if (internalErrorDialog != null && !pauseAction.getChecked()) {
      internalErrorDialog.blink();
    }
  }

  @Override
  public void onReady() {
    // Reading stops once everything has been read; it only starts again through the pause toggle
    // or onStatusChanged().
    FrameWork.getInstance()
        .getStatusDisplay()
        .setStatusText(
            KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                .getString("All_internal_errors_were_read._No_more_can_be_displayed_without_clear."));

    // All errors were read -> stop reading
    internalErrorLogic.stop();
  }

  /** Action which clears the internal errors */
  private class InternalErrorClearAction extends KBAbstractAction {

    /* Constructor for internal error clear action. */
    public InternalErrorClearAction() {
      super(
          0,
          InternalErrorCreateAction.this.actionCategory + ".DefaultAction",
          true,
          KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
              .getString("Clear"));
      putValue(
          Action.SMALL_ICON,
          ResolutionHandler.resizeIcon(
              new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Clear16.gif"))));

      int mnemonicKeyCode =
          KeyStroke.getKeyStroke(
                  KBResourceBundle.getBundle(
                          "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                      .getString("Clear.Mnemonic"))
              .getKeyCode();
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonicKeyCode));
      putValue(
          Action.SHORT_DESCRIPTION,
          KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
              .getString("Clear"));
    }

    /* If action is performed, internal error data are cleared. */
    @Override
    public void actionPerformed(ActionEvent e) {
      // Only runs while pause is enabled. It leaves pause disabled and checked, which blocks both
      // further clears and the pause toggle until onStatusChanged() re-enables it.
      if (pauseAction.isEnabled()) {
        pauseAction.setEnabled(false);

        // If reading was running, it is stopped and marked as paused, so the checked state matches
        // the controller being stopped before clear() runs.
        if (!pauseAction.getChecked()) {
          internalErrorLogic.stop();
          pauseAction.setChecked(true);
        }
        internalErrorLogic.clear();
      }
    }
  }

  /**
   * Exit action registered with the framework; its terminate() is where the window and its
   * listeners are torn down.
   */
  protected class InternalErrorExitAction extends ExitAction {
    /**
     * Constructor for exit action.
     *
     * @param owner CreateAction
     */
    public InternalErrorExitAction(CreateAction owner) {
      super(
          owner,
          InternalErrorCreateAction.this.actionCategory + ".ExitAction",
          KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
              .getString("Close"));
      int mnemonicKeyCode =
          KeyStroke.getKeyStroke(
                  KBResourceBundle.getBundle(
                          "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                      .getString("Close.Mnemonic"))
              .getKeyCode();
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonicKeyCode));
      putValue(
          Action.SHORT_DESCRIPTION,
          KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
              .getString("Close"));
    }

    /** Performs cleanup when action is closed by exit button. */
    @Override
    public void terminate() {
      // Remove panel from Hub
      InternalErrorHub.getInstance().removeListener(internalErrorPanel);
      // The panel was removed from the Hub just before this, so no Hub update can reach it after
      // the window is disposed.
      internalErrorDialog.setVisible(false);
      internalErrorDialog.dispose();
      // clean status bar
      FrameWork.getInstance().getFrameWindow().setStatus("", false);
      // An unchecked pause means reading is still running; a checked one means it was already
      // stopped by pause, clear or onReady.
      if (!pauseAction.getChecked()) {
        internalErrorLogic.stop();
      }

      // A disabled pause is the state clear() leaves behind, so stopClear() is called. It is also
      // called when the connection state left pause disabled.
      if (!pauseAction.isEnabled()) {
        internalErrorLogic.stopClear();
      }
      ConnectionManager2.getInstance().update();
      // Has to run before pauseAction is set to null, or the listener could no longer be removed.
      AbstractConnection.removeConnectionStateListener(pauseAction);
      FrameWork.getInstance().getActionItems(clearAction);
      FrameWork.getInstance().getActionItems(pauseAction);
      FrameWork.getInstance().unregisterExitAction(this);

      // Setting these to null means the next create() builds new actions rather than reusing ones
      // whose registrations were removed above.
      pauseAction = null;
      clearAction = null;
      internalErrorPanel.dispose();
      stopped();
      internalErrorPanel = null;
      // remove internal reference to internalErrorDialog
      internalErrorDialog = null;

      // The view is taken out of the recording controller and the Hub before it is dropped, so the
      // next opening starts with a new one.
      if (recordingView != null) {
        // remove and destroy recording view
        DataRecordingController.getInstance().removeRecordingView(recordingView);
        InternalErrorHub.getInstance().removeListener(recordingView);
        recordingView = null;
      }
    }
  }

  /** Class for pausing reading of internal errors */
  public class InternalErrorPauseAction extends KBAbstractAction implements IConnectionStateListener {

    /* Constructor for internal error pause action. */
    public InternalErrorPauseAction() {
      super(
          1,
          InternalErrorCreateAction.this.actionCategory + ".DefaultAction",
          true,
          KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
              .getString("Pause"));
      putValue(
          Action.SMALL_ICON,
          ResolutionHandler.resizeIcon(
              new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Pause16.gif"))));

      int mnemonicKeyCode =
          KeyStroke.getKeyStroke(
                  KBResourceBundle.getBundle(
                          "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                      .getString("Pause.Mnemonic"))
              .getKeyCode();
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonicKeyCode));
      putValue(
          Action.SHORT_DESCRIPTION,
          KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
              .getString("Pause"));
    }

    /* If action is performed, reading and display of internal errors is paused or continued. */
    @Override
    public void actionPerformed(ActionEvent e) {
      if (isEnabled()) {
        // set empty status text
        FrameWork.getInstance().getFrameWindow().setStatus("", false);

        // Checked means the toggle is now in the paused state: reading stops and the panel is
        // refreshed and told to stop. Unchecked means reading resumes through startRead().
        if (getChecked()) {
          // this means the action is enabled. If checked, stop pressed
          internalErrorLogic.stop();
          internalErrorPanel.refresh();
          internalErrorPanel.stop(false);
        } else {
          FrameWork.getInstance().getFrameWindow().setStatus("", false);
          internalErrorLogic.startRead();
        }
      }
    }

    /**
     * Example: state 0 enables the toggle; state 1 disables it and, if reading was running, stops
     * it as a pause would, but leaves the checked flag false; any other state only disables it.
     */
    @Override
    public void stateChanged(int state, AbstractConnection connection) {
      // the action is only enabled in connection state 0
      setEnabled(state == 0);
      if (state == 1 && !getChecked()) {
        internalErrorLogic.stop();
        internalErrorPanel.refresh();
        internalErrorPanel.stop(false);
      }
    }
  }

  /** Test if menu entry for internal errors is useable. If not disable it. */
  @Override
  public void refresh() {
    // With no checker the access test counts as passed; otherwise the checker decides.
    boolean toEnable = checker == null || checker.check();

    if (toEnable) {
      // A null container or one with zero boards counts as unsupported, and the reason is reported
      // through the checker when there is one.
      ProjectErrorContainer error = InternalErrorController.buildErrorContainer();
      if (error != null && error.getBoards().size() > 0) {
        // active and supported
        toEnable = true;
      } else {
        // unsupported
        toEnable = false;
        if (checker != null) {
          checker.setCause(
              KBResourceBundle.getBundle(
                      "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                  .getString("Internal_errors_are_not_supported"));
        }
      }
      if (toEnable) {
        // The controller is built once and then only refreshed on each later successful refresh().
        if (internalErrorLogic == null) {
          internalErrorLogic = new InternalErrorController(this);
        }
        internalErrorLogic.refresh();
      }
    }
    // The enabled state and tooltip are updated on every path, including a failed access check.
    setEnabled(toEnable);
    updateTooltip();
  }

  @Override
  public void onStatusChanged() {
    // set empty status text
    pauseAction.setChecked(false);
    pauseAction.setEnabled(true);
    FrameWork.getInstance().getFrameWindow().setStatus("", false);
    internalErrorLogic.startRead();
  }

  @Override
  public Date getCreationDate() {
    Date d;
    try {
      // Parses a fixed literal with the month/day/year pattern; the result is null only if parsing
      // throws.
      d = new SimpleDateFormat("MM/dd/yyyy").parse("06/10/2002");
    } catch (ParseException e1) {
      d = null;
    }
    return d;
  }

  @Override
  public String getDescription() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
            .getString("Internal_errors");
  }

  @Override
  public String getName() {
    // Uses the same bundle key as getDescription() and the action name, so all three show the same
    // text.
    return KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
            .getString("Internal_errors");
  }

  @Override
  public String getVersion() {
    return "1.0.0 Beta";
  }
}

/*
 * Plug-in action that opens the single I/O channel view, or brings it to the front if it is
 * already open. It holds the open controller and its data recorder until the exit action calls
 * closeView, which clears both so the next create builds new ones. Read access is checked against
 * one of two static levels, chosen by the current service mode. Refresh enables the action only
 * when the access checker passes and at least one app or I/O channel is readable at that level.
 * Connection state changes are forwarded to the open view.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.ChannelAccess;
import com.dradara.data.Permission;
import com.dradara.data.ProjectHwType;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Create action to open the I/O channel view.
 */
 @SuppressWarnings("serial")
public class IOChannelCreateAction extends CreateAction implements
    IPlugInInformation, AccessControlled, ConnectionAware, ActivityAware {
  /**
   * Non-null exactly while a view is open; create uses this to choose between bringing the view
   * forward and opening a new one.
   */
  protected IOChannelController view = null;
  /**
   * Created lazily by openView and reused if it already exists; closeView unregisters it from data
   * recording and then clears it.
   */
  protected ChannelDataRecorder recordingView = null;
  /**
   * Static, so the levels given to the most recently constructed instance apply to every instance
   * and to the static getAccessLevel.
   */
  protected static int esraLevel;
  protected static int dcuLevel;

  protected IOChannelCreateAction(String actionCategory, AccessChecker driver) {
    super(actionCategory, driver);
  }

  public IOChannelCreateAction(int esraLevel, int dcuLevel, AccessChecker acd) {
    // Uses the I/O channel tool's path as the action category passed to the superclass.
    this(WinstContext.getToolRegistry().getIOChannelTool().getPath(), acd);
    IOChannelCreateAction.esraLevel = esraLevel;
    IOChannelCreateAction.dcuLevel = dcuLevel;
    // Name
    putValue(NAME, WinstContext.getToolRegistry().getIOChannelTool().getName());
    // Icons
    putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this
        .getClass().getResource(
            "/com/dradara/brick/graphics/toolbarButtons/IOChannels16_0.gif"))));
    // Hot Key
    String strKey = KBResourceBundle.getBundle(
        "com/dradara/esra/winst/WinstHotKeyResourceBundle").getString(
        "io_channel_hotkey");
    KeyStroke key = KeyStroke.getKeyStroke(strKey);
    putValue(ACCELERATOR_KEY, key);

    // Menu Mnemonic
    int mk = KeyStroke.getKeyStroke(
        WinstContext.getResourceBundle().getString("I/O_Channels.Mnemonic")).getKeyCode();
    putValue(MNEMONIC_KEY, new Integer(mk));
    // Starts disabled; refresh decides when the action becomes usable.
    this.setEnabled(false);
    this.menuList.add(WinstContext.getToolRegistry().getIOChannelTool().getActionCategory());
    this.setHelpIDString("ser_iochannel");
  }

  /**
   * Returns the access level for the current service mode.
   * @return the ESRA level in ESRA service mode, otherwise the DCU level
   */
  static public int getAccessLevel() {
    // Example: in ESRA mode with esraLevel 3 and dcuLevel 1, this returns 3, and in any other mode
    // it returns 1.
    if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
      return esraLevel;
    }
    return dcuLevel;
  }

  @Override
  public void create() {
    // Stays false when a view is already open, so a second controller is never created.
    boolean res = false;
    if (view != null) {
      view.toFront();
    }
    else if (!WinstContext.getProject().getHardwareType()
        .equals(ProjectHwType.DCU_V3_HW)) {
      // Hardware other than DCU_V3_HW only needs conflicting tools closed, while DCU_V3_HW must
      // acquire the resources held by AccessControlled actions; a false result from either leaves
      // the view unopened.
      res = FrameWork.getInstance().closeConflicts(this);
    } else {
      res = FrameWork.getInstance().acquireResources(this,
          AccessControlled.class);
    }
    if (res) {
      openView();
    }
  }

  protected void openView() {
    if (recordingView == null) {
      recordingView = new ChannelDataRecorder();
    }
    // The controller receives this action and later reaches back through it for the recorder and
    // for closeView.
    view = new IOChannelController(this);
  }

  ChannelDataRecorder getRecordingView() {
    return recordingView;
  }

  protected void closeView() {
    view = null;
    // Unregisters before clearing the field, because the recorder reference is needed for the
    // call.
    DataRecordingController.getInstance().unregister(recordingView);
    recordingView = null;
  }

  /**
   * Enables the action only if at least one channel can be read.
   */
  @Override
  public void refresh() {
    boolean enable = false;
    // If the checker fails, the action stays disabled and no cause is set here.
    if (checker.check()) {
      // Thanks to short-circuit evaluation, I/O channel groups are scanned only when no app
      // channel is readable.
      enable = hasReadableChannel(WinstContext.getProject().getAppChannelGroups())
          || hasReadableChannel(WinstContext.getProject().getIOChannelGroups());
      // A cause is recorded only when access was granted but no channel is readable.
      if (!enable) {
        checker.setCause(KBResourceBundle.getBundle(
            "com/dradara/esra/winst/WinstResourceBundle").getString(
            "NO_AVAILABLE_CHANNEL"));
      }
    }
    this.setEnabled(enable);
    // Called after the enabled state and any cause are set.
    updateTooltip();

  }

  @Override
  public String getName() {
    return WinstContext.getResourceBundle().getString("I/O_Channels");
  }

  @Override
  public String getVersion() {
    return "1.0.0";
  }

  @Override
  public String getDescription() {
    return WinstContext.getResourceBundle().getString("Reads_and_writes_I/O_channels.");
  }

  @Override
  public Date getCreationDate() {
    Date date = null;
    try {
      date = new SimpleDateFormat("MM/dd/yyyy").parse("11/03/2000");
    } catch (ParseException e1) {
      // Returns null instead of throwing if the fixed date string does not parse.
      return null;
    }
    return date;
  }

  @Override
  public void stateChanged(int state, AbstractConnection con) {
    // The superclass is notified first; the view is then updated only if it is open, because it is
    // null both before opening and after closeView.
    super.stateChanged(state, con);
    // maybe the view is already closed?
    if (view != null) {
      view.stateChanged(state, con);
    }
  }

  /**
   * Check if there is any channel list which can be read.
   * @param channelGroupList group list
   * @return true if user can read at least one channel
   */
  private boolean hasReadableChannel(List<BoardSignalGroup> channelGroupList) {
    boolean hasChannel = false;
    // Both loops stop at the first readable channel; an empty list, or groups with no members,
    // give false.
    for (BoardSignalGroup bsg : channelGroupList) {
      for (BoardSignal element : bsg.getMembers()) {
        // Every member's signal is cast to ChannelAccess, so a signal of any other type throws
        // ClassCastException here.
        ChannelAccess ca = (ChannelAccess) element.getSignal();
        Permission p = ca.getChannel().getPermission();
        if (p.isReadPermissionGranted(getAccessLevel())) {
          hasChannel = true;
          break;
        }
      }
      if (hasChannel) {
        break;
      }
    }
    return hasChannel;
  }
}

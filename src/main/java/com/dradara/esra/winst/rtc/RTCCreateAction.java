/*
 * Menu and toolbar action that opens the RTC settings dialog and also reports plug-in name,
 * version, description and creation date. The constructor takes all labels, icon, hotkey and
 * mnemonic from resource bundles and registers the action as a connection-state listener. On
 * create it checks that a device is connected, then asks RTCManager for RTC boards, falling back
 * to a full scan under a wait cursor before showing the settings or an error dialog.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.Board;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Cursor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class RTCCreateAction extends CreateAction implements IPlugInInformation, IConnectionStateListener
{
  public RTCCreateAction(AccessChecker checker)
  {
    // The action group key is the localized "Service" text with ".DefaultCreateActionGroup"
    // appended.
    super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + ".DefaultCreateActionGroup", checker);
    putValue(AbstractAction.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_Settings"));
    putValue(AbstractAction.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/RTCSetting16.gif"))));
    String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("rtc_hotkey");
    putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
    // The bundle string must be a valid KeyStroke spec, because KeyStroke.getKeyStroke returns
    // null for one it cannot parse and getKeyCode is called on the result.
    int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("rtc.Mnemonic")).getKeyCode();
    putValue(AbstractAction.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
    menuList.add("&RTC");
    setHelpIDString("ser_rtcsettings");
    // Registration goes to a static listener list on AbstractConnection, so it holds for every
    // connection.
    AbstractConnection.addConnectionStateListener(this);
  }

  @Override
  public void create()
  {
    // Every state other than NO_DEVICE_FOUND takes the board lookup path; only that one state
    // shows the no-connection error.
    if (ConnectionManager2.getInstance().getConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.NO_DEVICE_FOUND)
    {
      Vector<Board> boards = RTCManager.getRtcBoards(true, false);
      // The boards from getRtcBoards are used directly only when a project is open and the list is
      // non-empty; in any other case a fresh scan replaces them.
      if (WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE && boards.size() > 0)
        RTCManager.showSettings(boards);
      else
      {
        // The scan runs on the calling thread, so the wait cursor is shown for its whole duration
        // and restored straight after.
        FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        boards = RTCManager.getInstance().scanRtcBoards();
        FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // An empty scan result means no RTC source was found, which is reported in a dialog
        // instead of opening the settings.
        if (boards.size() > 0)
          RTCManager.showSettings(boards);
        else
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_Settings"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_RTC_souce_is_available"), FrameWork.getInstance().getFrameWindow(), false);
      }
   }else
   {
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_Settings"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_no_connection_established"), FrameWork.getInstance().getFrameWindow());
   }
  }

  @Override
  public String getName()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("RTC_settings");
  }

  @Override
  public String getVersion()
  {
    return "1.0.0 Beta";
  }

  @Override
  public String getDescription()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Displays_information_about_MMI_Real-time_clock");
  }

  @Override
  public Date getCreationDate()
  {
    try
    {
      // The literal always matches the pattern, so the null return in the catch is not reached in
      // practice.
      return new SimpleDateFormat("MM/dd/yyyy").parse("10/12/2000");
    }catch (ParseException e)
    {
      return null;
    }
  }

  @Override
  public void refresh()
  {
    // Only delegates to the base refresh and adds no behaviour.
    super.refresh();
  }
}

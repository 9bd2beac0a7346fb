/*
 * Framework action that opens the target information window. create either brings an already open
 * window forward or obtains access, calling acquireResources when a DCU V3 connection exists or
 * the hardware type is DCU V3, and closeConflicts otherwise. After that it sets the effective
 * access right from the service mode and calls openView. openView builds a UnitInfoReadTask,
 * registers a fresh exit action, picks either the DCU V3 window or the Swing controller view, and
 * starts the read task. The exit action's terminate tears this down and nulls the shared fields so
 * that the next create opens anew.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.ProjectHwType;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.service.unitinfo.UnitInformationTransmitter;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Esra specific unit info create action.
 */
public class UnitInformationCreateAction extends CreateAction implements IPlugInInformation,	AccessControlled, ConnectionAware
{
  /**
   * Static, so one exit action is shared by all instances; openView replaces it and terminate
   * clears it.
   */
  private static ExitUnitInformationAction exitAction = null;
  private RecordingView recordingView = null;
  private HashMap esraBoards = null;
  private static String esraCatalogPath = System.getProperty("xml.dir") + "\\ESRACatalog";	// ESRA catalog path

  public static final int MAX_ACCESS_RIGHT = 2;

  /**
   * Static and overwritten by each constructor, so the last constructed action decides the rights
   * that create picks from.
   */
  private static int esraAccessRight = 1; // default
  private static int dcuAccessRight = 1;
  /**
   * Set in create from the service mode before openView, and read statically through
   * getAccessRight.
   */
  private static int accessRight = 1; // effective, default
  private UnitInfoReadTask unitInfoController;
  private IUnitInfoWindow unitInfoView;
  private UnitInfoRecordingService provider = null;

  class ExitUnitInformationAction extends ExitAction
  {
    /**
     * Becomes true after the first terminate, so later calls on the same exit action skip the
     * teardown.
     */
    private boolean isRunning = false;

    public ExitUnitInformationAction()
    {
      super(UnitInformationCreateAction.this,
          WinstContext.getInstance().getPlugIn().getActionCategory() + ".ExitAction" /* id */,
          KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
      // The bundle value must be a valid keystroke string, because KeyStroke.getKeyStroke returns
      // null otherwise and getKeyCode would then throw.
      int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic")).getKeyCode();
      putValue(Action.MNEMONIC_KEY,new Integer(mnemonicKeyCode));
    }

    protected void terminate()
    {
      // Synchronized on the exit action, so two concurrent terminate calls cannot both run the
      // teardown.
      synchronized(this)
      {
        if (!isRunning)
        {
          // The read task is stopped with waiting requested before the view is closed and both
          // references are nulled.
          unitInfoController.stop(true);
          unitInfoView.closeView();

          FrameWork.getInstance().getFrameWindow().getJMenuBar().updateUI();
          FrameWork.getInstance().unregisterExitAction (UnitInformationCreateAction.exitAction);
          // Nulling unitInfoController is what makes the next create open a new view instead of
          // calling toFront.
          unitInfoController = null;
          unitInfoView = null;
          UnitInformationCreateAction.exitAction = null;

          if (recordingView != null)
          {
            DataRecordingController.getInstance().removeRecordingView(recordingView);
            UnitInformationTransmitter.create().removeListener(recordingView);
            recordingView = null;
          }
        }

        isRunning = true;
      }
    }
  } // ENDE class ExitUnitInformationAction


  /**
   * Konstruktor
   */
  public UnitInformationCreateAction(int ESRAAccRight, int DCUAccRight, AccessChecker accessChecker, ActionProperty actionProperty)
  {
    super(actionProperty.getPath(), accessChecker);

    this.esraAccessRight = ESRAAccRight;
    this.dcuAccessRight = DCUAccRight;

    // The provider is kept in a field so release can unregister the same instance.
    SystemInformationRecorder.getInstance().addProvider(provider = new UnitInfoRecordingService());

    loadEsraBoards();

    putValue(Action.NAME, actionProperty.getName()); // ui button / icon name
    putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(
        getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/TargetInformation16.gif"))));

    String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
        .getString("grid_target_info_hotkey");
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString)); // hotkey

    int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Target_information.Mnemonic")).getKeyCode();
    putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

    menuList.add(actionProperty.getName());

    setHelpIDString("ser_bcuinformation");
  }

  @Override
  public void release()
  {
    if (provider != null)
      SystemInformationRecorder.getInstance().removeProvider(provider);
  }

  /**
   * Returns the current effective accessRight.
   */
  public static int getAccessRight()
  {
    return accessRight;
  }

  /**
   * Loads the ESRA boards into the unit info read task.
   */
  private void loadEsraBoards()
  {
    UnitInfoReadTask.setEsraCatalog(WinstContext.getEEC().getEsraBoards());
  }

  /**
   * Open the UnitInfo-View.
   */
  private void openView()
  {
    // A new read task is created for each opening; the field stays non-null while the window is
    // open.
    unitInfoController = new UnitInfoReadTask();

    exitAction = new ExitUnitInformationAction();
    FrameWork.getInstance().registerExitAction(exitAction);

    if (UnitInfoRecordingService.isDcuV3Mode())
    {
      recordingView = new RecordingUnitInfoView();
      unitInfoController.setAccessRight(accessRight);
      unitInfoView = new DcuV3UnitInformationView(exitAction, unitInfoController);
    }
    else
    {
      try
      {
        // The non-DCU V3 recorder and view are built on the event dispatch thread; invokeAndWait
        // blocks until they exist, so both fields are set before the read task starts below.
        // Interruption or an exception from the initializer is swallowed.
        Runnable initializer = new Runnable()
        {
          @Override
          public void run()
          {
            recordingView = new UnitInfoRecorder();
            unitInfoView = new UnitInfoController(exitAction, unitInfoController);
          };
        };
        // run this in the event dispatch thread
        if (SwingUtilities.isEventDispatchThread())
          initializer.run();
        else
          SwingUtilities.invokeAndWait(initializer);
      }
      catch (InterruptedException | InvocationTargetException cantHappen) { /* ignored */ }
    }

    // Runs after either branch, so the view and recording view exist before the read starts; false
    // is passed as the cyclic flag.
    unitInfoController.startAsync(false);
  }

  /**
   * Brings an open view to front, otherwise acquires access and opens the view.
   */
  public void create()
  {
    // Stays false when the view is already open, so that branch only brings it forward and never
    // reopens it.
    boolean access = false;

    if (unitInfoController != null)
    {
      unitInfoView.toFront();
    }
    else
    {
      if (ConnectionManager2.getInstance().getDcuV3Connection() != null || WinstContext.getHardwareType() == ProjectHwType.DCU_V3_HW)
      {
        access = FrameWork.getInstance().acquireResources(this, AccessControlled.class);
      }
      else
      {
        access = FrameWork.getInstance().closeConflicts(this);
      }
    }

    if (access)
    {
      // For example, in ESRA service mode the ESRA right from the constructor applies, and in any
      // other mode the DCU right applies.
      accessRight = (WinstContext.getServiceMode() == ServiceMode.ESRA) ? esraAccessRight : dcuAccessRight;
      openView();
    }
  }

  /**
   * Returns the name of plugin
   */
  public String getName()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Target_information");
  }

  /**
   * Returns the version of plugin
   */
  public String getVersion()
  {
    return "1.0.0 Beta";
  }

  /**
   * Retuns the description of plugin
   */
  public String getDescription()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Collects_target_information_and_compare_with_project_data.");
  };

  /**
   * Retuns the creationsdate of plugin
   */
  public Date getCreationDate()
  {
    // Parses a fixed date string; null is returned only if that parse fails.
    try
    {
      return (new SimpleDateFormat("MM/dd/yyyy")).parse("10/19/2000");
    }
    catch (ParseException e1)
    {
      return null;
    }
  }

} // END OF CLASS UnitInformationCreateAction

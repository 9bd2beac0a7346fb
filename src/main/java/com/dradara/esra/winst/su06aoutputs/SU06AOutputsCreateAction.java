/*
 * Registers a menu and toolbar action that opens one SU06A outputs window at a time and tears it
 * down again. The constructor reads the name, icon, hotkey, mnemonic and menu category from
 * resource bundles and stores itself in a static field. The first create call builds the window
 * through init, and later calls only raise it. init registers the Set and cyclic setting actions,
 * an exit action and a panel container. Set and cyclic setting forward to the shared
 * SU06AOutputsController. The static close stops the controller and disposes the container, so the
 * next create builds the window anew.
 */
package com.dradara.esra.winst.su06aoutputs;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * <p>Handles the creation of the actual GUI window
 */
public class SU06AOutputsCreateAction extends CreateAction
{
  /**
   * Created in init and set back to null in disposeWindow, so a non-null value marks a window
   * whose actions were built.
   */
  private SetAction setAction = null;
  private CyclicSettingAction cyclicSettingAction = null;
  /**
   * Read and written only inside the synchronized create and disposeWindow, which keeps opening
   * and closing from overlapping.
   */
  private boolean isRunning = false;
  private SU06AOutputsPanel panel;
  private IPanelContainer container;
  /**
   * Holds the most recently constructed action; close and setCyclicChecked go through it and do
   * nothing until a constructor has run.
   */
  private static SU06AOutputsCreateAction instance;


  /**
   * <p>Constructor
   * 
   * @param actionCategory               Category of Action
   */
  public SU06AOutputsCreateAction (String actionCategory, AccessChecker accessChecker)
  {
    super (actionCategory, accessChecker);

    putValue (NAME, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs"));
    putValue (SMALL_ICON, ResolutionHandler.resizeIcon (new ImageIcon (getClass ().getResource ("/com/dradara/brick/graphics/toolbarButtons/su06a.gif"))));

    String keyStrokeString = KBResourceBundle.getBundle ("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString ("SU06_outputs_hotkey");
    putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke (keyStrokeString));

    // Only the key code of the parsed stroke is stored, so any modifiers in the bundle text are
    // dropped.
    int mnemonicKeyCode = KeyStroke.getKeyStroke (KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06AOutputs.Mnemonic")).getKeyCode ();
    putValue (MNEMONIC_KEY, new Integer (mnemonicKeyCode));
    setEnabled (true);

    menuList.add (KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs.Category"));

    instance = this;
    setHelpIDString ("ser_su06aoutputs");
  }


  /**
   * <p>Constructor
   */
  public SU06AOutputsCreateAction (AccessChecker accessChecker)
  {
    // The group key is the Service bundle string with ".DefaultCreateActionGroup" appended, the
    // same suffix init uses for the toolbar button.
    this (WinstContext.getResourceBundle ().getString ("Service") + ".DefaultCreateActionGroup", accessChecker);
  }


  @Override
  public synchronized void create ()
  {
    // The first call builds the window; calls while it is open only bring the existing container
    // forward instead of creating a second one.
    if (!isRunning)
    {
      isRunning = true;
      init ();
    }
    else
    {
      if (container != null) container.toFront ();
    }
  }

  public void init ()
  {
    // ToolBarButton in Master Window
    ImageIcon panelContainerIcon = ResolutionHandler.resizeIcon (new ImageIcon (getClass ().getResource ("/com/dradara/brick/graphics/toolbarButtons/su06a.gif")));
    FrameWork.getInstance ().addToolBarButton (panelContainerIcon, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs.Category") + ".DefaultCreateActionGroup", KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs"));

    // New action objects are made on each open because disposeWindow drops the previous pair.
    setAction = new SetAction ();
    cyclicSettingAction = new CyclicSettingAction ();

    FrameWork.getInstance ().addAction (setAction);
    FrameWork.getInstance ().addAction (cyclicSettingAction);

    //Exit Action
    SU06AOutputsExitAction exitAction = new SU06AOutputsExitAction (this);
    // The same exit action is handed to the container below, so the framework exit and closing the
    // window take one path.
    FrameWork.getInstance ().registerExitAction (exitAction);

    //Container for the Panel
    container = FrameWork.getInstance ().createPanelContainer ();
    container.getContentPane ().add (panel = new SU06AOutputsPanel ());

    container.setExitAction (exitAction);
    container.setTitle (getName ());
    container.setContainerIcon ((ImageIcon) getValue (SMALL_ICON));
    // Packed before it is shown so the window opens at the panel's preferred size.
    container.pack ();
    container.setMaximizable (false);
    container.setVisible (true);

    WinSTHelpService.setHelpIDString ((Component) container, "ser_su06aoutputs");

  }

  private synchronized void disposeWindow ()
  {
    // Cleared first so that a later create rebuilds the window.
    isRunning = false;

    // setAction is non-null only after init, so a close before any open, or a second close, skips
    // the teardown.
    if (setAction != null)
    {
      // The controller is stopped before the container is hidden and disposed.
      SU06AOutputsController.getInstance ().stop ();

      FrameWork.getInstance ().getActionItems (setAction);
      FrameWork.getInstance ().getActionItems (cyclicSettingAction);

      container.setVisible (false);
      container.dispose ();
      setAction = null;
      cyclicSettingAction = null;
    }
  }


  public static void close ()
  {
    if (instance != null)
    {
      instance.disposeWindow ();
    }
  }


  public static void setCyclicChecked (boolean isEnabled)
  {
    if (instance != null)
    {
      instance.cyclicSettingAction.setChecked (isEnabled);
    }
  }


  public String getName ()
  {
    return KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs");
  }


  public String getVersion ()
  {
    return "1.0.0";
  }


  public String getDescription ()
  {
    return getName ();
  }


  public Date getCreationDate ()
  {
    Date date = null;
    try
    {
      // A parse failure is swallowed, and the method then returns null.
      date = new SimpleDateFormat ("MM/dd/yyyy").parse ("18/10/2005");
    }
    catch (ParseException e)
    {
    }
    return date;
  }


  /**
   * <p>MainMenupart "Set" for SU06A_outputs
   */
  private class SetAction extends KBAbstractAction
  {
    public SetAction ()
    {
      // Both menu actions use the category's ".DefaultAction" key; Set passes 0 as the first
      // argument and the cyclic setting passes 1.
      super (0, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs.Category") + ".DefaultAction", true, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("Set"));
      putValue (SMALL_ICON, ResolutionHandler.resizeIcon (new ImageIcon (getClass ().getResource ("/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif"))));
      putValue (SHORT_DESCRIPTION, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("Set"));

      int mnemonicKeyCode = KeyStroke.getKeyStroke (KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06AOutputs.Set.Mnemonic")).getKeyCode ();
      putValue (MNEMONIC_KEY, new Integer (mnemonicKeyCode));
      setChecked (true);
    }

    @Override
    public void actionPerformed (ActionEvent evt)
    {
      // No state is kept here; each invocation asks the controller singleton to apply the outputs.
      SU06AOutputsController.getInstance ().applyOutputs ();
    }

  }


  public class CyclicSettingAction extends KBAbstractAction
  {
    public CyclicSettingAction ()
    {
      super (1, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06A_outputs.Category") + ".DefaultAction", true, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("Cyclic_setting"));
      putValue (SMALL_ICON, ResolutionHandler.resizeIcon (new ImageIcon (getClass ().getResource ("/com/dradara/brick/graphics/toolbarButtons/ServiceMode16.gif"))));
      putValue (SHORT_DESCRIPTION, KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("Cyclic_setting"));
      int mnemonicKeyCode = KeyStroke.getKeyStroke (KBResourceBundle.getBundle ("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString ("SU06AOutputs.CyclicSetting.Mnemonic")).getKeyCode ();
      putValue (MNEMONIC_KEY, new Integer (mnemonicKeyCode));
      setEnabled (true);
    }

    @Override
    public void actionPerformed (ActionEvent evt)
    {
      // Forwards the item's current check state, so toggling it switches forced mode in the
      // controller.
      SU06AOutputsController.getInstance ().setForced (getChecked ());
    }
  }
}

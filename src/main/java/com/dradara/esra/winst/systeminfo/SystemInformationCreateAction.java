package com.dradara.esra.winst.systeminfo;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.internalerror.InternalErrorController;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This <code>SystemInformationCreateAction</code> class extends the
 *  {@link CreateAction}  abstract class and implements the 
 *  {@link IPlugInInformation} interface. 
 * 
 */
public class SystemInformationCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware {

  /**
   * Privilege level for extracting system information via ESRA
   */
  private int esraAccessRight;
  
  /**
   * Privilege level for extracting system information via DCU TCH
   */
  private int dcuAccessRight;
  
    /**
     * Decides whether create() temporarily registers an internal error provider for the recording.
     */
    boolean includeInternalError = false;

    /**
     * Constructor, sets the specific settings.
     * @param esraAccessRight Privilege level for extracting system information via ESRA.
     * @param dcuAccessRight Privilege level for extracting system information via DCU TCH.
     * @param includeInternalError whether the internal error provider is included in the recording.
     * @param accesschecker The access checker that gives access to this action.
     */
    public SystemInformationCreateAction(int esraAccessRight, int dcuAccessRight,
      boolean includeInternalError, AccessChecker accesschecker) {
        // Builds the category from the "Service" resource plus ".DefaultCreateActionGroup".
        // create() builds the same string for its exit action.
        this(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
              .getString("Service") + ".DefaultCreateActionGroup", esraAccessRight, dcuAccessRight, includeInternalError, accesschecker);        
    }

  public SystemInformationCreateAction(String category, int esraAccessRight, int dcuAccessRight,
          boolean includeInternalError, AccessChecker accesschecker) {
    super(category, accesschecker);

    this.esraAccessRight = esraAccessRight;
    this.dcuAccessRight = dcuAccessRight;
    
    /* Sets the action name */
    this.putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
       .getString("System_Information"));

    /* Sets the action icon */
    this.putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/SystemInformation16.gif"))));

    /* Sets the action accelerator */
    String hotKeyString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
       .getString("system_information_hotkey");
    // A malformed hotkey string yields a null KeyStroke, and the action then has no accelerator.
    this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(hotKeyString));
    
    /* Sets the action mnemonic key */
    String mnemonicKeyString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
        .getString("System_information.Mnemonic");
    // The mnemonic resource must be a valid KeyStroke string. KeyStroke.getKeyStroke returns null
    // for a malformed string, and getKeyCode() would then throw.
    int mnemonicKey = KeyStroke.getKeyStroke(mnemonicKeyString).getKeyCode();
    this.putValue(MNEMONIC_KEY, new Integer(mnemonicKey));

    /* Sets the action category */
    this.menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
       .getString("System_information.Category"));

    /* Sets the HelpIDString */
    setHelpIDString("ser_systeminformationexport");

    // Sets the include internal error
    this.includeInternalError = includeInternalError;
  }

  /**
   * Records on a thread of its own when chosen from the menu: the recorder waits for the event
   * dispatch thread to convert its output.
   */
  @Override
  public void performAction(ActionEvent e) {
    new Thread("SystemInformation") {
      public void run() {
        create();
      }
    }.start();
  }

  /**
   * Records the system information into a <code>DataRecordingOutputStream</code>
   * through the registered {@link SystemInformationProvider}s.
   * Runs in the same thread as the caller.
   */
  public void create() {
      // If the ConnectionAware lock is not granted, create() returns without recording and without
      // any message. The finally block that releases the lock runs only when the lock was
      // acquired.
      if (FrameWork.getInstance().acquireLock(this, ConnectionAware.class)) {
          // The exit action registers itself with the framework in its constructor, so it is in
          // place before recording starts. It is created before the try so that the finally block
          // always has it to unregister.
          SystemInformationExitAction exitAction =  new SystemInformationExitAction(this, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                  .getString("Service") + ".DefaultCreateActionGroup", "");
          try {
              // Phase 0: Check the internal error is included
              InternalErrorController internalError = null;
              // The internal error provider is only included when the flag is set and a project is
              // open.
              if (includeInternalError && WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
                  // Returns null when an InternalErrorController is already registered. A provider
                  // registered elsewhere is then neither added nor removed by this call.
                  internalError = getInternalError();
                  if (internalError != null) {
                      SystemInformationRecorder.getInstance().addProvider(internalError);
                  }
              }            
              // Phase 1: Run providers
              int accessRight = esraAccessRight;  
              
              switch (WinstContext.getHardwareType()) {
              case ESRA_HW:
                  accessRight = esraAccessRight;
                  break;
                  
              case DCU_TCH_HW:
                  accessRight = dcuAccessRight;
                  break;
              default:
                  break;
              }
              // Runs synchronously and returns after all providers have finished. IOExceptions are
              // handled inside the recorder.
              SystemInformationRecorder.getInstance().recordSystemInformation(accessRight);
              
              // Phase 2: Remove the internal error provider again
              if (internalError != null) {
                  // Only the provider added above is removed. The check against null keeps a
                  // provider registered by someone else in the list. Removal matches by class, so
                  // it takes the first InternalErrorController in the list.
                  SystemInformationRecorder.getInstance().removeProvider(internalError);
                  internalError = null;
              }
          } finally {
              // Runs even if recording throws. The exit action is unregistered and the lock
              // released, so the application can close and connection-aware actions can run again.
              exitAction.terminate();
              FrameWork.getInstance().releaseLocks(new Class[]{ConnectionAware.class});
          } 
      }
  }//create

  /**
   * This method gets called on application end. <code>true</code> is always returned.<br>
   * 
   * @return <code>true</code><br>
   */
  public boolean exit() {
    // Never blocks application exit. Exit is held back while recording by
    // SystemInformationExitAction.closeAllowed().
    return true;
  }//exit

  /**
   * Returns the name of the plug in.
   * 
   * @return Name of plug in
   *         <ul>
   *         <li>System Information
   *         </ul>
   */
  public String getName() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("System_information");
  }//getName

  /**
   * Returns the version of the plug in.
   * 
   * @return Version of plug in
   *         <ul>
   *         <li>1.0.0
   *         </ul>
   */
  public String getVersion() {
    return "1.0.0";
  }//getVersion

  /**
   * Returns the description of the plug in.
   * 
   * @return Description of plug in
   *         <ul>
   *         <li>Records system information.
   *         </ul>
   */
  public String getDescription() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Records_system_information.");
  }//getDescription

  /**
   * Returns the creation date of the plug in.
   * 
   * @return the creation date, or <code>null</code> if it could not be parsed
   */
  public Date getCreationDate() {
    Date date = null;
    try {
      date = new SimpleDateFormat("MM/dd/yyyy").parse("05/2/2002");
    } catch (ParseException pe) {
    }
    return date;
  }//getCreationDate

  /**
   * Provides a special <code>ExitAction</code> for the {@link SystemInformationCreateAction}. By using this special <code>ExitAction</code> sub-class we
   * assure that the <i>SystemInformation</i> application won't terminate before the system information has been recorded.
   */
  class SystemInformationExitAction extends ExitAction {

    /**
     * Constructor. Registers itself at the framework and is made invisible.
     * 
     * @param createaction
     *          the owning create action.
     */
    public SystemInformationExitAction(CreateAction createaction, String category, String name) {
      super(createaction, category, name);
      // Must be paired with terminate(), otherwise the action stays registered with the framework.
      FrameWork.getInstance().addExitAction(this);
    }

    /**
     * Unregisters this exit action from the framework.
     */
    protected void terminate() {
      FrameWork.getInstance().removeExitAction(this);
    }//terminate

    /**
     * <code>True</code> is returned when the recording of the system information has already been finished.
     */
    @Override
    public boolean closeAllowed() {
      // Returns false while the recorder is running.
      return !SystemInformationRecorder.getInstance().isRunning();
    }//closeAllowed

    /**
     * Is used to make this <code>ExitAction</code> invisible
     * 
     * @return <code>False</code>
     */
    public boolean isVisibleOnMenu() {
      return false;
    }//isVisibleOnMenu

    /**
     * Is used to make this <code>ExitAction</code> invisible
     * 
     * @return <code>False</code>
     */
    public boolean isVisibleOnToolbar() {
      return false;
    }//isVisibleOnToolbar

  }//class SystemInformationExitAction
  
  /**
   * Creates a new internal error provider unless one is already registered at the recorder.
   * 
   * @return the new internal error controller, or <code>null</code> if one is already registered
   */
  private InternalErrorController getInternalError() {
      // The controller is created before the check and discarded if one is already registered.
      InternalErrorController ret = new InternalErrorController(null);

      List providers = SystemInformationRecorder.getInstance().getProviders();
      // Matches with instanceof, so subclasses of InternalErrorController also count as already
      // registered.
      for (int i = 0; providers != null && i < providers.size(); i++) {
          if (providers.get(i) instanceof InternalErrorController) {
              ret = null;
          }
      }
      return ret;
  }

}//class SystemInformationCreateAction

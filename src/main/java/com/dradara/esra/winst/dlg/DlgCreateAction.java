package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.ICreateActionName;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

import javax.swing.Icon;

/**
 * Base for the DLG create actions. The static active flag is shared by all subclasses and set to
 * false only by exit().
 */
public abstract class DlgCreateAction extends CreateAction implements ICreateActionName {
  
  /** This flag indicates whether the Dlg plugin is running or not. */
  protected static boolean active = false;
  
  /**
   * Mutable and shared. isFeatureAccessible() passes it to the project, and 0 is the value until
   * something assigns it.
   */
  public static long featureId = 0L;
  
  /**
   * Whether this action is currently running.
   */
  protected boolean isRunning = false;

  /**
   * Creates a new instance of the DLG action.
   * 
   * @param menuDefinition
   * @param menuItemCategory
   * @param displayInMenu
   * @param accessChecker
   */
  public DlgCreateAction(final int menuDefinition, final String menuItemCategory, final boolean displayInMenu, final AccessChecker accessChecker) {
    super(menuDefinition, menuItemCategory, displayInMenu, accessChecker);
    // init() does nothing, so both constructors behave like the CreateAction constructors alone.
    init();
  }
  
  /**
   * Creates a new instance of the DLG action.
   * 
   * @param menuItemCategory
   * @param displayInMenu
   * @param name
   * @param icon
   * @param accessChecker
   */
  public DlgCreateAction(final String menuItemCategory, final boolean displayInMenu, final String name, final Icon icon, final AccessChecker accessChecker) {
    super(menuItemCategory, displayInMenu, name, icon, accessChecker);
    init();
  }
  
  /**
   * The method that is exectued in every constructor.
   */
  private void init() {
    // do nothing
  }
  
  /**
   * This static method is called to indicate the data log browser plug in is not active anymore.
   */
  public static void exit() {
    // Clears the shared flag that DataLogBrowserCreateAction.create() checks together with
    // DlgSession.canStart().
    active = false;
  }
  
  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.CreateAction#create()
   */
  @Override
  public void create(){
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.dradara.brick.framework.ICreateActionName#getName()
   */
  @Override
  public String getName() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Data_Log");
  }

  /**
   * Returns whether Data Log Browser is accessible or not.
   * @return true or false
   */
  protected static boolean isFeatureAccessible() {
	// The order matters: the project is checked before it is queried, and the device must be
	// connected before getDevice() is reached. The Ethernet force mode device always yields false.
	if ((WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) && WinstContext.getProject().isDlgFeatureAccessible(featureId) && WinstContext.isDeviceConnected()) {
        // Also make sure that Ethernet Force mode has been disabled if active
        if (EsraComm.get().getDevice().getDeviceId() != IDevice.DEVICE_ID.ETHERNET_FORCE_MODE) {
            return true;
        }
    }
    return false;
  }
  
  /**
   * Releases the ConnectionAware resource.
   */
  public void releaseConnectionResources() {
    // Releases the ConnectionAware resource that create() acquires through
    // FrameWork.acquireResources.
    FrameWork.getInstance().releaseResources(new Class[]{ConnectionAware.class});
  }
  
  /**
   * @return key for menu entry
   */
  protected static String getProjectKey() {
    return WinstContext.getProjectKey();
  }
  
  /**
   * Get feature ID that is needed for getting access to the DataLogBrwoser
   *
   * @return long
   */
  public static long getFeatureId() {
      return featureId;
  }

  /**
   * Marks this action as not running.
   */
  public void close() {
    // Resets only this class's isRunning; a subclass that declares its own field must override
    // this.
    isRunning = false;
  }

}

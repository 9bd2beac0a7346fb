package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.util.KBResourceBundle;

/**
 * The exit action for the DLG data transmission action.
 */
public class DlgEthernetExitAction extends ExitAction {

  /**
   * Creates a new instance of this exit action.
   * 
   * @param createAction The corresponding create action.
   */
  
  public DlgEthernetExitAction(final CreateAction createAction) {
    // Category and name come from static methods because no instance method may run before
    // super().
    super(createAction, DlgEthernetExitAction.getCategory(), DlgEthernetExitAction.getName());
  }

  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.MenuAction#isVisibleOnMenu()
   */
  @Override
  public boolean isVisibleOnMenu(){
    return false;
  }

  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.MenuAction#isVisibleOnToolbar()
   */
  @Override
  public boolean isVisibleOnToolbar(){
    return false;
  }
  
  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.ExitAction#terminate()
   */
  @Override
  protected void terminate(){
    // unregister exit action.
    FrameWork.getInstance().unregisterExitAction(this);

    // before closing, pass the active configuration on to the data recording controller
    if (this.owner instanceof DlgCreateAction) {
      ((DlgCreateAction) this.owner).close();
      // The configuration must be read before setConfiguration(null) clears it. If an
      // AbstractConfigurationException is thrown, the transmitter keeps its configuration.
      try {
        if ( null != MeasurementTransmitter.getInstance().getConfiguration()) {
          DataRecordingController.getInstance().setRecordingConfiguration(MeasurementTransmitter.getInstance().getConfiguration().getRecordingConfiguration());
        }
        MeasurementTransmitter.getInstance().setConfiguration(null);
      }
      catch (final AbstractConfigurationException ae) { // currently ignored
      }  
    }
    
    // release ExecutePermission resource.
    FrameWork.getInstance().releaseResources(new Class[]{ExecutePermission.class});
  }

  /**
   * @return the menu category of this exit action
   */
  static String getCategory(){
    // For example, "Service" and a project key "P1" give "Service.P1".
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "." + WinstContext.getProjectKey(); 
  }
  
  /**
   * @return the display name of this exit action
   */
  static String getName(){
    return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Close");
  }
}

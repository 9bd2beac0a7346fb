/*
 * Sets up the communication layer from license levels and real-registration flags, and tears it
 * down on exit. Each applySettings call registers the project listener and starts a background
 * thread. The first run registers the message listener, initializes EsraComm and creates the exit
 * action. Later runs re-initialize EsraComm only when a registration flag changed, first dropping
 * or replacing an Ethernet device that the new flags no longer allow. Static fields keep the
 * initialized flag and the previous flags across instances.
 */
package com.dradara.esra.winst.comm;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.interfaces.CommunicationMessageTransmitter;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.options.CommOptions;
import com.dradara.esra.winst.project.ProjectEventBroadcaster;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.PleaseWaitDialog;

public class CommunicationPlugIn
  {

  /**
   * Shared by all instances; set by the first settings thread so that later calls take the update
   * path.
   */
  protected static boolean initialized = false;
  /**
   * Flags from the previous run, compared with the new ones to detect a registration change.
   */
  private static boolean lastDcuRealRegistration = false;
  private static boolean lastEsraRealRegistration = false;

  public class CommunicationExitAction extends ExitAction
    {

    /**
     * Constructing the action is enough to register it with the framework as an exit action.
     */
    public CommunicationExitAction()
      {
      super(null, "CommunicationExitAction.ExitAction", "");
      FrameWork.getInstance().registerExitAction(this, false);
      }

    /*
     * (non-Javadoc)
     * @see com.dradara.brick.framework.ExitAction#changeLanguage()
     */
    @Override
    public void changeLanguage()
      {
      }

    /*
        * (non-Javadoc)
        * @see com.dradara.brick.framework.ExitAction#terminate()
        */
    @Override
    protected void terminate()
      {
      // removeAllListeners
      ProjectEventBroadcaster.getInstance().removeListener(CommProjectListener.getInstance());
      // Undoes the first-run setup of applySettings: the listeners are removed, EsraComm is shut
      // down and the action unregisters itself.
      EsraComm.get().exitEsraComm();
      FrameWork.getInstance().unregisterExitAction(this, false);
      CommunicationMessageTransmitter.create().removeListener(CommMessageListener.getInstance());
      }
    }


  public CommunicationPlugIn(int esraLevel, int dcuLevel, boolean esraRealRegistration, boolean dcuaRealRegistration)
    {
    applySettings(esraLevel, dcuLevel, esraRealRegistration, dcuaRealRegistration);
    }

  protected void applySettings(final int esraLevel, final int dcuLevel, final boolean esraRR, final boolean dcuRR)
    {
    // The listener is added on every call, and the rest runs on a new thread, so the caller does
    // not wait for connection changes.
    ProjectEventBroadcaster.getInstance().addListener(CommProjectListener.getInstance());

    new Thread()
    {
    public void run()
      {
      CommOptions.getInstance().setLevels(esraLevel, dcuLevel, esraRR, dcuRR);

      if( initialized )
        {
        // The non-short-circuit | evaluates both comparisons, and the branch runs when either flag
        // differs. Example: last ESRA true, DCU false, now both true enters it.
        if (esraRR != lastEsraRealRegistration | dcuRR != lastDcuRealRegistration)
          {
          if( EsraComm.get().getDevice() instanceof EthernetDevice )
            {
            // When the active mode (DCU or ESRA) has lost real registration, the device is
            // disconnected. Otherwise a changed DCU flag with an active DCU connection swaps in a
            // NullDevice.
            if( (WinstContext.isDcuMode() && !dcuRR) || (WinstContext.isEsraMode() && !esraRR))
              {
              disconnectDevice();
              }
            else
              {
              if( dcuRR != lastDcuRealRegistration)
                {
                if( WinstContext.isDcuConnectionActive())
                  {
                  EsraComm.get().setDevice(NullDevice.create(), true);
                  }
                }
              }
            }
            // On any flag change, EsraComm is restarted whatever the device type, with real
            // registration on if either flag is true.
            EsraComm.get().exitEsraComm();
            EsraComm.get().initEsraComm(ConnectionManager2.getInstance(), (esraRR || dcuRR));
          }
        }
        else
        {
        // First run only: the message listener, the EsraComm initialization and the exit action
        // are set up once.
        CommunicationMessageTransmitter.create().addListener(CommMessageListener.getInstance());
        EsraComm.get().initEsraComm(ConnectionManager2.getInstance(), (esraRR || dcuRR));
        new CommunicationExitAction();
        CommunicationPlugIn.initialized = true;
        }

      // The flags are stored on both paths, so the next call compares against these values.
      lastDcuRealRegistration = dcuRR;
      lastEsraRealRegistration = esraRR;

      }
    }.start();

    }


  /**
   * Shows a please-wait dialog while the connected device is disconnected,
   * then sets the NullDevice as the device in EsraComm.
   */
  private void disconnectDevice()
  {
    // The dialog and the disconnect happen only when a connection exists; the NullDevice is set in
    // every case.
    if(ConnectionManager2.getInstance().isConnected())
      {
        AbstractConnection abstractConnection = ConnectionManager2.getInstance().getConnection();
        PleaseWaitDialog pleaseWaitDialog = null;
        try 
        {
        pleaseWaitDialog = new PleaseWaitDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
            .getString("Please_wait"),KBResourceBundle.getBundle(
            "com/dradara/esra/comm/CommResourceBundle").getString(
            "Please_wait_until_applying_connection_settings"));
        pleaseWaitDialog.setImage("/com/dradara/util/graphics/animations/progbar.gif");
        pleaseWaitDialog.display();
        
        // A CommunicationException from disconnect is swallowed; the dialog is still closed and
        // the device still replaced.
        abstractConnection.disconnect();
        }
        catch (CommunicationException e) 
        {}   
        finally 
        {
          // The finally block also runs when the dialog constructor throws, which is why the
          // reference is checked for null.
          if( pleaseWaitDialog != null)
            {
            pleaseWaitDialog.setVisible( false);
            pleaseWaitDialog.dispose();
            pleaseWaitDialog = null;
            }
        }     
      }
    EsraComm.get().setDevice(NullDevice.create(), true);
  }

  public String getName()
    {
    return KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle").getString(
        "Communications_plug_in");
    }

  }

/*
 * Plugs the critical-error window into the application frame as a menu and toolbar action.
 * create() builds the panel container once, registers the refresh, clear and exit actions,
 * subscribes the panel to CriticalErrorTransmitter and starts reading when connected. Later calls
 * only bring the window forward. Connection-state changes are moved onto the Swing event thread,
 * where they stop reading and toggle the refresh and clear actions. The exit action tears this
 * down and nulls the dialog, so the next create() rebuilds it.
 */
package com.dradara.esra.winst.criticalerror;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.service.criticalerrors.CriticalErrorTransmitter;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CriticalErrorCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware, IConnectionStateListener 
{
	CriticalErrorPanel panel;

	/**
	 * icIcon0 serves as the action and toolbar icon, and icIcon0 and icIcon1 together are handed
	 * to the container via setIcons.
	 */
	private ImageIcon icIcon0 = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CriticalError16_0.gif")));
	private ImageIcon icIcon1 = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CriticalError16_1.gif")));
	private String actionCategory = KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Critical_Errors.Category");

	CriticalErrorRefreshAction refreshAction = new CriticalErrorRefreshAction();
	CriticalErrorClearAction clearAction = new CriticalErrorClearAction();

	CriticalErrorExitAction exitAction = new CriticalErrorExitAction(this);

	IPanelContainer criticalErrorDialog;
	ReadView r_view; 
	/**
	 * One business-logic instance per action, so the refresh, clear and exit actions all drive the
	 * same reader and clearer threads.
	 */
	CriticalErrorBusinessLogic criticalErrorBusinessLogic = new CriticalErrorBusinessLogic();
	private int esraLevel;
	private int dcuLevel;

	public CriticalErrorCreateAction(int esraLevel, int dcuLevel, AccessChecker checker)
	{
		// The group key is the Service and Events strings joined with dots, followed by
		// DefaultCreateActionGroup.
		super(WinstContext.getResourceBundle().getString("Service")+"."+
				KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Events")+".DefaultCreateActionGroup",checker);

		putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Critical_Errors"));
		putValue(SMALL_ICON, icIcon0);

		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("critical_error_hotkey");
		// The accelerator and mnemonic are both parsed from KeyStroke strings in resource bundles,
		// and only the key code is kept for the mnemonic.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
		int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("critical_error.Mnemonic")).getKeyCode();
		putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));

		menuList.add(actionCategory);
		setHelpIDString("ser_criticalerror");

		this.esraLevel = esraLevel;
		this.dcuLevel = dcuLevel;
	}

	@Override
	public void create()
	{
		String panelContainerTitle = KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Critical_Errors");

	    // Nothing is opened when closeConflicts returns false.
	    if ( FrameWork.getInstance().closeConflicts(this) )
	    {
	    	// A null dialog means either the first open or a window closed through the exit
	    	// action, which nulls it.
	    	if (criticalErrorDialog == null)
	    	{
	    		// Registered on each rebuild, after which stateChanged drives the actions' enabled
	    		// state.
	    		AbstractConnection.addConnectionStateListener(this);

	    		r_view = new ReadView();
    			
	    		FrameWork.getInstance().addToolBarButton(icIcon0, actionCategory + ".DefaultAction", panelContainerTitle);
	    		FrameWork.getInstance().addAction(refreshAction);
	    		FrameWork.getInstance().addAction(clearAction);
    			FrameWork.getInstance().registerExitAction(exitAction);
		    	criticalErrorDialog = FrameWork.getInstance().createPanelContainer();
		    	criticalErrorDialog.setTitle(panelContainerTitle);
		    	criticalErrorDialog.setFrameIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CriticalError16_0.gif")));
		    	criticalErrorDialog.setIcons(new ImageIcon[] {icIcon0, icIcon1});

		    	panel = new CriticalErrorPanel(this);

		    	WinSTHelpService.setHelpIDString(panel, "ser_criticalerror");
		    	criticalErrorDialog.getContentPane().add(panel);

		    	criticalErrorDialog.setExitAction(exitAction);  	    	
	    		criticalErrorDialog.setVisible(true);
	    		// The panel is subscribed before reading starts, so it receives the transmitter's
	    		// first notifications.
	    		CriticalErrorTransmitter.create().addListener(panel);

	    		// Without a connection, refresh and clear stay disabled until stateChanged reports
	    		// a state other than 1.
	    		if (ConnectionManager2.getInstance().isConnected())
	    			criticalErrorBusinessLogic.startRead();
	    		else
	    		{
	    			clearAction.setEnabled(false);
	    			refreshAction.setEnabled(false);
	    		}
	    		FontTransmitter.getInstance().addListener(panel);
	    	}
	    	else
	    	{
	    		criticalErrorDialog.setVisible(true);
	    		criticalErrorDialog.toFront();
	    	}
	    }
	}

	public void refreshState() {
		refresh();
	}

	@Override
	public Date getCreationDate() 
	{
		try 
		{
			// Returns null only if the fixed string fails the pattern parse; SimpleDateFormat is
			// lenient by default, so out-of-range fields roll over instead of throwing.
			return new SimpleDateFormat ("MM/dd/yyyy").parse("16/09/2007");
		} catch (ParseException e) {
			return null;
		}
	}
	@Override
	public String getDescription() 
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Critical_Errors");
	}
	@Override
	public String getName() 
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Critical_Errors");
	}

	@Override
	public String getVersion() 
	{
		return "1.0.0";
	}

	public class CriticalErrorClearAction extends KBAbstractAction
	{
		public CriticalErrorClearAction() 
		{
			// Uses the same category key as the refresh action, while its label comes from the
			// internal-error bundle.
			super(0, CriticalErrorCreateAction.this.actionCategory+ ".DefaultAction", true, 
					KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Clear"));
			putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Clear16.gif"))));

			int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Clear.Mnemonic")).getKeyCode();
			putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
			putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// In the shown code, refresh is re-enabled only when updateConnectionState sees a
			// state other than 1.
			refreshAction.setEnabled(false);
			criticalErrorBusinessLogic.clear();
		}
	}
	private class CriticalErrorExitAction extends ExitAction 
	{
		public CriticalErrorExitAction(CreateAction owner) 
		{
			super(owner, CriticalErrorCreateAction.this.actionCategory+ ".ExitAction", KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Close")); 
			int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Close.Mnemonic")).getKeyCode();
			putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
			putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle").getString("Close"));
		}

		@Override
		protected void terminate( ) 
		{
			// The reader and clearer are told to stop before the panel is unsubscribed from font
			// and transmitter events.
			criticalErrorBusinessLogic.terminate();
			FontTransmitter.getInstance().removeListener(panel);
			CriticalErrorTransmitter.create().removeListener(panel);
			FrameWork.getInstance().getActionItems(refreshAction);
			FrameWork.getInstance().getActionItems(clearAction);			
			FrameWork.getInstance().unregisterExitAction(this);
			FrameWork.getInstance().releaseResources(new Class[] {ConnectionAware.class});
			if (criticalErrorDialog != null)
			{
				criticalErrorDialog.setVisible(false);
				criticalErrorDialog.dispose();
			}
			// Nulling the dialog makes the next create() rebuild the whole window.
			criticalErrorDialog = null;

			r_view.close();
			FrameWork.getInstance().refresh();
		}   
	}

	public class CriticalErrorRefreshAction extends KBAbstractAction
	{
		public CriticalErrorRefreshAction() 
		{
			super(0, CriticalErrorCreateAction.this.actionCategory+ ".DefaultAction", true, 
					KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
			putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Refresh16.gif"))));
			putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
			int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh.Mnemonic")).getKeyCode();  
			putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// startRead starts a reader only if none is running, so repeated clicks during a read
			// start nothing new.
			criticalErrorBusinessLogic.startRead();
		}
	}

	private void updateConnectionState(final int connected)
	{		
		// State 1 stops reading and disables both actions, and any other value enables them
		// without restarting reading.
		if (connected == 1)
		{
			criticalErrorBusinessLogic.stop();
			refreshAction.setEnabled(false);
			clearAction.setEnabled(false);
		}
		else
		{
			refreshAction.setEnabled(true);
			clearAction.setEnabled(true);
		}
	}

	@Override
	public void stateChanged(int newState, AbstractConnection connection)
	{
		// Copied to a final local so the anonymous Runnable can capture it.
		final int connected = newState;

		// The inherited handling runs first, on the calling thread.
		super.stateChanged(newState, connection);
		// The action updates run on the event dispatch thread, directly if already there and
		// otherwise queued with invokeLater, so a connection thread never touches the Swing
		// actions itself.
		if (SwingUtilities.isEventDispatchThread())
			updateConnectionState(connected);
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updateConnectionState(connected);
				}
			});
		}		
	}
}

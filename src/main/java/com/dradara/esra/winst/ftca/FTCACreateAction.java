/*
 * Menu action that opens the FTCA window; on the first successful call it also registers
 * recording, attaches dispatcher listeners, starts the dispatcher and registers an exit action
 * that undoes this setup. The isRunning flag separates that first setup from later calls, which
 * only show the window again, and close resets the flag. The constructor stores the action in a
 * static instance and sets the static category that the exit action uses.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class FTCACreateAction extends CreateAction implements IPlugInInformation, ConnectionAware{
	
	private FTCAExitAction exitAction = null; 
	protected static String actionCategory;
	/**
	 * Refers to the most recently constructed action and stays null until one exists.
	 */
	static FTCACreateAction instance = null; 

	private boolean isRunning = false;
	
	public FTCACreateAction(int esraLevel, int dcuLevel, AccessChecker accessChecker) {	
		super(WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup" ,accessChecker);
		actionCategory = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("FTCA.Category");		
		putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("FTCA"));
		
		putValue( SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/FreeTermCA16.gif"))));		

		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("ftca_hotkey");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
		// The mnemonic resource is parsed as a key stroke, and only its key code is kept.
		int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("FTCA.Mnemonic")).getKeyCode();
		putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));

		menuList.add(actionCategory);
		setHelpIDString("ser_terminalchannel");
		
		instance = this;
	}
	
	static FTCACreateAction getInstance() {
		return instance;
	}
	
	/**
	 * @return Returns the actionCategory.
	 */
	public String getActionCategory() {
		return actionCategory;
	}	
	
	/**
	 * create the FTCA window
	 * called when the menu is clicked
	 */	
	@Override
	public void create(){
		// If closeConflicts returns false, nothing is set up and isRunning stays false, so a later
		// call tries again. Both listeners are added before the dispatcher is started.
		if(!isRunning){
			if(FrameWork.getInstance().closeConflicts(this)){
				isRunning = true;
				DataRecordingController.getInstance().register(FtcaRecordingState.getInstance());
								
				TerminalChannelDispatcher.getInstance().addListener(FtcaWindow.getInstance());
				TerminalChannelDispatcher.getInstance().addListener(new TerminalChannelManager());

				FtcaWindow.getInstance().show();
				TerminalChannelDispatcher.getInstance().start(); 
												
				FrameWork.getInstance().registerExitAction(exitAction = new FTCAExitAction(), false);
			}
		}else{
			FtcaWindow.getInstance().show();
		}  
	}
	
	public FTCAExitAction getExitAction(){
		return exitAction;
	}
	
	@Override
	public String getName() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("FTCAccess");
  	}
  
	@Override
  	public String getVersion() {
		return "1.0.0 Beta";
  	}
  
	@Override
  	public String getDescription() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Provides_free_terminal_channel_access");
  	}

	/**
	 * Resets only this action's state; the exit action's terminate closes the window and
	 * unregisters recording.
	 */
	public void close(){ 
		FrameWork.getInstance().unregisterExitAction(exitAction, false); 
		exitAction = null;
		isRunning = false;		
	}

	@Override
	public Date getCreationDate() {
		// Dates the plug-in by the modification time of its class file and returns null when the
		// system class loader cannot find it; File.lastModified gives 0 when the path is not a
		// plain file.
		URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/ftca/FTCACreateAction.class");
		if (url == null) {
			return null;
		}
		else {
			return new Date(new File(url.getFile()).lastModified());
		}
	}	
	
	class FTCAExitAction extends ExitAction{
		public FTCAExitAction(){
			super(FTCACreateAction.this, actionCategory, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("FTCA"));
		}
		
		@Override
		public void terminate(){
			FtcaWindow.getInstance().close();
			FTCACreateAction.this.close();
			DataRecordingController.getInstance().unregister(FtcaRecordingState.getInstance()); 
		}		
	}

}

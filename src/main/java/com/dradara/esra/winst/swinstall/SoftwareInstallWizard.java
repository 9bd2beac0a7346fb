package com.dradara.esra.winst.swinstall;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.NodeState;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.util.ILogView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.ProgressBarDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Modal dialog for display of software installing process and final state indication of program status
 */
public class SoftwareInstallWizard implements InstallProgressListener {

	/**
	 * Dialog containing software installer panel
	 */
	private JDialog dialog;
	/**
	 * Wizard panel, containing list with nodes and description
	 */
	private WizardPanel wizardPanel;

	/**
	 * Progress dialog, which is to be displayed over installer dialog
	 */
	private ProgressBarDialog progressDialog;

	private ILogView log;
	
	/**
	 * Kept as a field so the same instance can be removed and added again by
	 * setCloseListenerEnabled.
	 */
	private WindowCloseListener closeListener = new WindowCloseListener();
		
	/**
	 * <code>true</code> if nodes were loaded in installer panel, otherwise <code>false</code>
	 */
	protected boolean nodesLoaded = false;
	
	private class WindowCloseListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			exit();
		}
	}
	
	/**
	 * Creates software installer wizard with patchable list of nodes that are meant
	 * to be installed with software. No hyper link starts execution of installation, 
	 * so it must be realized in software logic, which uses WinST.
	 * @param appNodes Patchable list of nodes that are meant to be installed with software
	 */
	public SoftwareInstallWizard(NodeState[] appNodes) {
		// Defaults to a CAN connection.
		this(appNodes, false);
	}
	
	/**
	 * Creates software installer wizard with patchable list of nodes that are meant
	 * to be installed with software. No hyper link starts execution of installation, 
	 * so it must be realized in software logic, which uses WinST.
	 * @param appNodes Patchable list of nodes that are meant to be installed with software
	 * @param isEthernet <code>true</code> if ethernet communication is active, otherwise <code>false</code> for CAN connection
	 */
	public SoftwareInstallWizard(NodeState[] appNodes, boolean isEthernet) {
		wizardPanel = new WizardPanel(this, appNodes, isEthernet) {
			@Override
			protected void onHelp(ActionEvent e) {
				WinSTHelpService.displayHelpFromSource(e);
			}
		};
		
		FrameWork f = FrameWork.getInstance();
		// Without a framework instance a parentless dialog is used, which is then centered on the
		// screen below.
		dialog = (f != null) ? f.createDialog(true) : new JDialog();
		// The window close button does nothing by itself. Closing is handled only by
		// closeListener, which setCloseListenerEnabled can remove.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		WinSTHelpService.setRootHelpID(dialog, "services");
		WinSTHelpService.setHelpIDString(wizardPanel, "ser_swinstallation");
		
		log = LogViewTransmitter.create();
		
		dialog.setModal(true);
		dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation_Wizard"));
		dialog.getContentPane().add(wizardPanel);
		dialog.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				onKeyPressed(evt);
			}
		});
		dialog.addWindowListener(closeListener);
		wizardPanel.setImage("/com/dradara/brick/graphics/largeImages/swinstall.gif");
		wizardPanel.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
			"WARNING_") + "\n"
			+ KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
					"Following_functions_have_to_be_executed_by_authorized_person_only.")
			+ "\n"
			+ KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
					"After_pressing_the_'Begin'_button_an_automatic_software_installation_process_will_be_started.")
			+ "\n"
			+ KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
					"Thereby_the_electronic_control_is_deactivated_temporarily._Make_sure_that_the_vehicle_is_in_a_state_that_does_not_endanger_anybody!"));
		wizardPanel.setEraseMemoriesEnabled(true);
		wizardPanel.showGridPanel();
		wizardPanel.setEraseMemoriesLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_event_memory_areas"));
		wizardPanel.setEraseMemoriesChecked(true); // on by default

		dialog.pack();
		// Without a parent the dialog is centered on the screen. For example, a screen 1920 pixels
		// wide and a dialog 600 pixels wide give x = 660.
		if (dialog.getParent() != null)
			dialog.setLocationRelativeTo(dialog.getParent());
		else {
			Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation((ss.width - dialog.getWidth())/2, (ss.height - dialog.getHeight())/2);
		}
		// Created after pack with the wizard dialog as owner, so progress is shown over the
		// wizard. Closing it by its window button is disabled as well.
		progressDialog = new ProgressBarDialog(dialog);
		progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}
	
	public JDialog getDialog() {
		return dialog;
	}
	
	public JDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Hides wizard dialog and modal progress dialog, if displayed, and releases framework resource
	 */
	public void exit() {
		// Hiding and disposing always run on the event dispatch thread. Off that thread both are
		// queued in this order, while framework resources are released and the installation logic
		// is closed at once in the calling thread, possibly before the dialog is hidden.
		if (SwingUtilities.isEventDispatchThread())
			dialog.setVisible(false);
		else
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				dialog.setVisible(false);
			}
		});
		FrameWork f = FrameWork.getInstance();
		if (f != null)
			f.releaseResources(new Class[]{ConnectionAware.class});
		SoftwareInstallationLogic.close();
		if (SwingUtilities.isEventDispatchThread())
			dialog.dispose();
		else
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				dialog.dispose();
			}
		});
	}
	
	/**
	 * Displays software installer wizard, should be invoked before any progress
	 * dialogs, because process dialogs can appear over main one if they are showed faster,
	 * which makes wizard inactive and looks rather bad.
	 * This can be done by creating thread in which progress actions will be processed,
	 * but the worker has to be set to daemon for safe closing of software.
	 * Also use <code>resetTimeCalc()</code> method to set zero state for progress calculating.
	 * @see #resetTimeCalc()
	 */
	public void display() {	
		// The dialog is modal. On the event dispatch thread, setVisible(true) blocks this call
		// until the dialog is hidden again. From any other thread the show is queued and display()
		// returns at once.
		if (SwingUtilities.isEventDispatchThread())
			showDialog();
		else 
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showDialog();
				}
			});
	}
	
	/**
	 * Shows the software installer dialog
	 */
	private void showDialog() {
		dialog.setVisible(true);
	}

	/**
	 * Sets description and state image top of it.
	 * Symbol '#' on the first position indicates that image should be loaded and rest on the beginning separated by '#'.
	 * Used for setting status image of program in information panel.
	 * @param desc Description text with symbol '#' on the first position
	 */
	public void setDescription(String desc) {
		int end;
		// desc must not be null. Only a text that starts with '#' and contains a second '#' loses
		// everything up to that second '#', so "#img#Text" becomes "Text". A lone leading '#'
		// stays part of the text.
		if (desc.indexOf('#') == 0 && (end = desc.indexOf('#', 1)) > 0) {
			wizardPanel.setImage("/com/dradara/brick/graphics/largeImages/swinstall.gif");
			desc = desc.substring(end+1);
		}
		wizardPanel.setDescription(desc);
	}
	
	/**
	 * Sets node state informations from wizard panel grid
	 * @param nodeState Node state information, indicating appropriate actual operational state of nodes
	 */
	public void setNodeStates(NodeState[] nodeState) {
		applyNodeStates(nodeState, false);
	}
	
	/**
	 * Sets node state informations from wizard panel grid
	 * @param nodeState Node state information, indicating appropriate actual operational state of nodes
	 * @param preload <code>true</code> if information is updated not because of resetting, but because of next state (reload on password response fail)
	 * @see WizardPanel#setNodes(NodeState[], boolean)
	 */
	public void applyNodeStates(NodeState[] nodeState, boolean preload) {
		wizardPanel.setNodes(nodeState, preload);

		// Set only after the panel holds the nodes, and never reset to false in this class.
		nodesLoaded = true;
	}
	
	/**
	 * Sets list of actions for navigation panel
	 * @param actions List of actions for navigation panel
	 */
	public void setActions(Action[] actions) {
		wizardPanel.setActions(actions);
	}
	
	/**
	 * Sets list of actions for navigation panel displayed in progress dialog
	 * @param actions List of actions for navigation panel
	 */
	public void setProgressActions(Action[] actions) {
		progressDialog.setActions(actions);
	}
	
	/**
	 * Sets name of progress action to be displayed in the title of progress dialog
	 * @param name Name of progress action to be displayed
	 * @see InstallProgressListener#setProgressName(java.lang.String)
	 */
	@Override
	public void setProgressName(String name) {
		progressDialog.setTitle(name);
	}
	
	/**
	 * Sets progress dialog for progression panel visibility to <code>true</code>, showed over software installer wizard.
	 * Only used in logic, where lots of progress actions will be issued.
	 * This method should be invoked by software main thread, otherwise progress dialog will show up not over wizard.
	 * Use <code>display()</code> method of software wizard to prevent such effect.
	 * @param showProcessDescription Flag, indicating, that progress number will be shown
	 * @see #display()
	 * @see #setCloseListenerEnabled(boolean)
	 */
	public void startProgress(boolean showProcessDescription) {
		if (!dialog.isShowing()) {
			// Waits up to 20 × 100 ms = 2 s for the wizard to appear, so that the progress dialog
			// opens over it. If the wizard is still not showing after that, progress starts
			// anyway. An interrupt only ends the current pause, not the wait.
			for (int i = 0; i < 20; i++) { // max 2 seconds for showing, to prevent hang
				if (dialog.isShowing())
					break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
		// Clears any description left over from an earlier progress run before the progress dialog
		// is shown.
		progressDialog.setDescription(null);
		progressDialog.startProgress(showProcessDescription);
	}
	
	/**
	 * Sets progress dialog for progression panel visibility to <code>true</code>, showed over software installer wizard.
	 * Shows also progress percentage.
	 */
	@Override
	public void startProgress() {
		startProgress(true);
	}
	
	/**
	 * Sets progress percentage of progress dialog from single method call, equates command <br>
	 * <code>updatePercent(int from, int to, long counter)</code> <br>
	 * with parameters <br>
	 * <code>percent, 0, 0</code> 
	 * @param newPercent Progress percentage of process control
	 */
	public void setProgressPercent(int newPercent) {
		progressDialog.setPercent(newPercent);
	}
	
	/**
	 * Sets interval of progression and the percentage status for progress dialog in order to 
	 * calculate current percenteage and to estimate remaining time for finishing process  
	 * @param from Lower limit of progression or 0 for percent width in <code>to</code> variable
	 * @param to Upper limit of progression or percent width
	 * @param time Time of progression or 0 for reset of calculation
	 */
	@Override
	public void updatePercent(int from, int to, long time) {
		progressDialog.setPercent(from, to, time);
	}

	/**
	 * Sets the description text for progress panel, placed below progress bar
	 * @param text Description text for progress panel
	 * @see InstallProgressListener#setProgressDescription(java.lang.String)
	 */
	@Override
	public void setProgressDescription(String text) {	
		progressDialog.setDescription(text);
	}

	/**
	 * Resets calculation for estimated time, allowing correct recalculation, if used in threads
	 * @see #display()
	 */
	public void resetTimeCalc() {
		progressDialog.resetTimeCalc();
	}
	
	/**
	 * Hides progress dialog
	 */
	public void finishProgress() { 
		progressDialog.finishProgress();
	}
	
	/**
	 * Bind usual actions on keys for software installer wizard
	 * <ul>
	 * <li>Escape - exit and close software installer wizard</li>
	 * </ul>
	 * @param evt Key event
	 */
	private void onKeyPressed(KeyEvent evt) {
		switch (evt.getKeyCode()) {
			// Escape reaches exit() through the key listener, so it closes the wizard even while
			// the window close listener is disabled.
			case KeyEvent.VK_ESCAPE :
				exit();
				break;
		}
	}
	
	/**
	 * Sets installation wizard dialog close operation active or not.
	 * Also adjust appropriate window listener which should prevent any operation, if closeFlag is false.
	 * @param enable <code>true</code> enables all, <code>false</code> disabling any operation for closing.
	 * @see javax.swing.JDialog#setDefaultCloseOperation(int)
	 */
	public void setCloseListenerEnabled(boolean enable) {
		// Removing first keeps the listener registered at most once, so repeated enabling does not
		// run exit() twice for one close.
		dialog.removeWindowListener(closeListener);
		if (enable)
			dialog.addWindowListener(closeListener);
	}
	
	/**
	 * Enables safe exit from software to nodes reprogramming. Used for disable all navigation 
	 * elements of software installer during user interactions with ECU CANservice,
	 * which inputs have to be guaranteed.
	 * @param isEnabled <code>true</code> enables close button and disable other ones, <code>false</code> enables
	 * all other elements and disables close button of wizard dialog
	 */
	public void setNavigationEnabled(boolean isEnabled) {
		// Only the erase memories checkbox is enabled or disabled here.
		wizardPanel.setEraseMemoriesEnabled(isEnabled);
	}
	
	/**
	 * Enables safe break of software to nodes reprogramming. Used to interrupt manually
	 * the install process and to give user a chance to react on error setting reprogramming
	 * back to previous state.
	 * @param enabled <code>true</code> enables cancel button and disable other ones, <code>false</code> enables
	 * other elements (similar to close) and disables cancel button of wizard dialog
	 */
	public void setCancelEnabled(boolean enabled) {
		// Only the node grid is enabled or disabled here.
		wizardPanel.setGridEnabled(enabled);
	}
	
	/**
	 * Checks if user has chosen to erase event memory from checkbox in the GUI
	 * @return boolean True if erase event memory is marked checked in the GUI, false otherwise
	 */
	public boolean isCompleted(){
		// Returns the state of the erase memories checkbox, which the constructor checks by
		// default.
		return wizardPanel.isEraseMemoriesChecked();
	}

	@Override
	public boolean isCanceled() {
		// This wizard never reports a cancel to its caller; the result is always false.
		return false;
	}

}

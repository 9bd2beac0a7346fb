/*
 * Closes the current measurement: it asks whether unsaved data should be saved, then takes down
 * the recording, listeners, display windows and configuration, and resets the action states so
 * that a new configuration can be created or opened. The constructor registers the action under
 * "Close" and as a framework exit action. Both tryClose and terminate go through confirmClose,
 * which shows the save dialog and then calls releaseMeasurement. Only terminate passes true, which
 * also stores display panel settings and writes a temporary measurement file. Most of the state
 * involved lives in ActionRegistry, MeasurementAction and MeasurementTransmitter.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.service.measurement.MeasurementServiceManager;
import com.dradara.esra.service.measurement.TimeManager;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.MeasurementTerminatedData;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.dlg.ActionRegistry;
import com.dradara.esra.winst.dlg.ListenerHub;
import com.dradara.esra.winst.dlg.MeasurementStateBroadcaster;
import com.dradara.esra.winst.dlg.filehandler.FileHandlerRegistry;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowPanel;
import com.dradara.esra.winst.dlg.visualization.MeasuredDataOutputStream;
import com.dradara.esra.winst.options.MeasurementPropertiesHandler;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.ui.SimpleProgressAdaptor;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This action closes the measurement in the channel selection dialog.
 * 
 */
public class MeasurementCloseAction extends ExitAction implements ActivityAware,
		Runnable {

	private Settings settings = new Settings();

	/**
	 * Constructor.
	 * 
	 * @param pOwner base for CreateActions
	 */
	public MeasurementCloseAction(CreateAction pOwner) {
		// Category and name come from the static helpers below, so the constructor and the
		// framework see the same identifiers.
		super(pOwner, MeasurementCloseAction.getCategory(), MeasurementCloseAction.getName());
		putValue("Name", MeasurementCloseAction.getName());
		putValue(SHORT_DESCRIPTION, 
				KBResourceBundle
				.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
		// The mnemonic is found by parsing the localized "Close.Mnemonic" string as a key stroke
		// and taking its key code.
		int i = KeyStroke.getKeyStroke(
				KBResourceBundle
				.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Close.Mnemonic"))
				.getKeyCode();
		putValue(MNEMONIC_KEY, new Integer(i));
		putValue(SMALL_ICON, ResolutionHandler.resizeIcon(
				new ImageIcon(getClass().getResource(
				"/com/dradara/brick/graphics/toolbarButtons/Exit16.gif"))));
		setChecked(true);
		// Registering under "Close" lets other code reach this action through ActionRegistry, and
		// registering as an exit action lets the framework call it on exit; releaseMeasurement
		// undoes the exit registration.
		ActionRegistry.registerAction("Close", this);
		FrameWork.getInstance().registerExitAction(this);
	}
	
	/**
	 * Empty implementation just because it must be implemented.
	 */
	public void run(){
	}

	/**
	 * The measurement is closed without storing panel settings or writing a temp file. The result
	 * is false only when the user picked Save and the save returned null, so the caller can abort
	 * the close.
	 */
	public boolean tryClose() {
		return confirmClose(false);
	}

	/**
	 * The dialog and teardown must run on the event dispatch thread. Off that thread,
	 * invokeAndWait blocks the caller until the close is done.
	 */
	protected void terminate(){
		if(SwingUtilities.isEventDispatchThread()){
			// The loop repeats the dialog until confirmClose succeeds, so a failed or cancelled
			// save brings the prompt back instead of dropping data. The only way out is to save or
			// discard.
			while(! confirmClose(true)){
				
			}
		}else{
			try {
				SwingUtilities.invokeAndWait(
						new Runnable(){
							public void run() {
								while(! confirmClose(true)){
									
								}
							}
						}
				);
			} catch (InterruptedException e) {
				// If the wait is interrupted or the task throws, the trace is printed and
				// terminate returns normally.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The prompt appears only when the last measurement is unsaved and the warn-before-overwrite
	 * option is on. In every other case the measurement is released straight away.
	 */
	private boolean confirmClose(boolean realyClose) {
		if(! MeasurementAction.isLastMeasurementSaved() &&
				MeasurementPropertiesHandler.isWarnBeforeOverwrite()) {
			int checkBoxVisibility = KBJOptionPane.CHECK_VISIBLE;
			int checkBoxAvailability = KBJOptionPane.CHECK_ENABLED;
			int checkBoxSelection = KBJOptionPane.CHECK_SELECTED;
			// When the session forbids option changes, all three checkbox flags become
			// CHECK_INVISIBLE, so the user cannot change the warning setting from this dialog.
			if(! WinstContext.getInstance().getSession().isOptionChangeAllowed()){
				checkBoxVisibility = KBJOptionPane.CHECK_INVISIBLE;
				checkBoxAvailability = KBJOptionPane.CHECK_INVISIBLE;
				checkBoxSelection = KBJOptionPane.CHECK_INVISIBLE;
			}
			KBJOptionPane.SelectionObserver obs;
			int saveChoice  = KBJOptionPane.showDialog(
					FrameWork.getInstance().getFrameWindow(),
					KBResourceBundle.getBundle(
							"com/dradara/esra/winst/measurement/MeasurementResourceBundle"
							).getString("There_is_unsaved_measurement_data_that_will_be_lost._Would_you_like_to_save_it_before_proceeding?"),
					KBResourceBundle.getBundle(
							"com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
					new KBJOptionPane.OptionButton[] {
							new KBJOptionPane.OptionButton(
									KBResourceBundle.getBundle(
											"com/dradara/esra/winst/WinstResourceBundle").getString("Save"), 0),
							new KBJOptionPane.OptionButton(
									KBResourceBundle.getBundle(
											"com/dradara/esra/winst/WinstResourceBundle").getString("Discard"), 1)},
											2,
											checkBoxVisibility,
											checkBoxAvailability,
											KBResourceBundle.getBundle(
													"com/dradara/esra/winst/measurement/MeasurementResourceBundle"
													).getString("Warn_me_before_discarding_measurement_data"),
													obs = new KBJOptionPane.SelectionObserver(checkBoxSelection));
			// The button values are Save = 0 and Discard = 1. Any other result matches neither
			// branch and still goes on to release the measurement without touching the warning
			// setting.
			if(0 == saveChoice){
				if (null == MeasurementFileManager.getInstance().saveMeasurement(
						MeasurementTransmitter.getInstance().getConfiguration(),
						FileHandlerRegistry.getInstance().getMeasurementFileHandler(),
						FrameWork.getInstance().getFrameWindow(),
						WinstContext.getInstance().getSession().getWorkingDirectory(),
						null,
						false,
						new SimpleProgressAdaptor()
				)){
					// A null result from saveMeasurement counts as a failed save. Returning false
					// skips the release, so the measurement stays open.
					return false;
				}
				// update settings only if the save-operation succeeds
				if(obs.hasValueChanged()){
					MeasurementPropertiesHandler.setWarnBeforeOverwrite(obs.getSelection());
				}
			} else if(1 == saveChoice){
				// On Discard the checkbox change is applied at once, because no save can fail.
				if(obs.hasValueChanged()){
					MeasurementPropertiesHandler.setWarnBeforeOverwrite(obs.getSelection());
				}
			}
		}

		// reset time managers time, because a new measurement shall start from zero.
		TimeManager.get().reset();
		// The time manager is reset first, and only then is the measurement released.
		releaseMeasurement(realyClose);
		// Both calls only ask the JVM to collect the memory freed by the release.
		System.gc();
		Runtime.getRuntime().gc();
		return true;
	}
	
	static String getCategory(){
		// For an application name X the category is "X.ExitAction".
		return WinstContext.getApplicationName() +".ExitAction";
	} 	

	static String getName(){
		return KBResourceBundle.getBundle(
				"com/dradara/esra/winst/WinstResourceBundle").getString("Close");
	} 	

	private void releaseMeasurement(boolean realyClose) {
		KBAbstractAction action = null;

		// The measurement is marked as saved so that a later close check does not prompt again for
		// data that is being discarded.
		MeasurementAction.setLastMeasurementSaved(true);

		//parameter settings
		ActionRegistry.setActionEnabled("Configuration", false);
		//measurement actions
		((MeasurementAction)ActionRegistry.getAction("Start")).getStatus()
		.setCause(
				KBResourceBundle.getBundle(
						"com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Started"));
		ActionRegistry.setActionEnabled("Start", false);
		((MeasurementAction)ActionRegistry.getAction("Stop")).getStatus()
		.setCause(
				KBResourceBundle.getBundle(
						"com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Not_started"));
		ActionRegistry.setActionEnabled("Stop", false);
		ActionRegistry.setActionEnabled("New Display Window", false);

		//measurement file
		ActionRegistry.setActionEnabled("Measurement Save", false);
		ActionRegistry.setActionEnabled("Measurement Save As", false);

		ActionRegistry.setActionEnabled("Export", false);

		//	 measurement configuration
		ActionRegistry.setActionEnabled("New Configuration", false);
		ActionRegistry.setActionEnabled("Last Configuration", false);
		ActionRegistry.setActionEnabled("Open", false);

		//	 import action
		ActionRegistry.setActionEnabled("Import view", false);

		// save buffered data to disk fist
		MeasurementConfiguration config = null;
		MeasuredDataOutputStream stream = null;
		// The terminated record carries the stream's first and last times. It is written only when
		// both a configuration and its data container exist, and before the stream is unregistered
		// as a recording source.
		if ((config = MeasurementTransmitter.getInstance().getConfiguration()) != null
				&& (stream = config.getMeasuredDataContainer()) != null) {
			DataRecordingController.getInstance().writeData(
					new MeasurementTerminatedData(stream.getFirstTime(), stream.getLastTime()));
		}

		// stop listening
		ListenerHub.getInstance().destroy();
		if (stream != null) {
			DataRecordingController.getInstance().unregisterSource(stream);
		}
		DataRecordingController.getInstance().unregisterSource(
				MeasurementAction.getRecordingSource());

		//measurement actions
		action = ActionRegistry.getAction("Stop");
		if (action != null) {
			MeasurementStateBroadcaster.getInstance().removeListener(action);
		}
		action = ActionRegistry.getAction("Start");
		if (action != null) {
			MeasurementStateBroadcaster.getInstance().removeListener(action);
		}
		if(! MeasurementServiceManager.get().isStopped()){
			MeasurementServiceManager.get().stop();
		}
		action = ActionRegistry.getAction("Configuration");
		if (action != null) {
			FrameWork.getInstance().refreshActionState(action);
		}
		action = ActionRegistry.getAction("Start");
		if (action != null) {
			FrameWork.getInstance().refreshActionState(action);
		}
		action = ActionRegistry.getAction("Stop");
		if (action != null) {
			FrameWork.getInstance().refreshActionState(action);
		}

		//close measurement
		FrameWork.getInstance().unregisterExitAction(this);
		action = ActionRegistry.getAction("Empty Close");
		if (action != null) {
			FrameWork.getInstance().unregisterExitAction((ExitAction) action);
		}

		// The display window list is read once here and reused by both loops below; the
		// configuration is still set at this point.
		final Vector properties = MeasurementTransmitter.getInstance().getConfiguration()
		.getDisplayWindowProperties();

		// Each panel stores its settings before it is closed in the loop below. The temp file is
		// written on a separate thread shown through the please-wait dialog, and any Throwable
		// from the write is swallowed so the dialog is always hidden and disposed.
		if(realyClose){
			for(int i = 0; i < properties.size(); i++){
				((DisplayWindowProperties)properties.get(i)).getPanel().storeSettings();
			}
			//take temp file creation out of edt
			final PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(
					FrameWork.getInstance().getFrameWindow(),
					KBResourceBundle.getBundle(
							"com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"),
							KBResourceBundle.getBundle(
									"com/dradara/esra/winst/measurement/MeasurementResourceBundle"
									).getString("Closing_in_progress"));
			pleaseWaitDialog.show(new Thread(){
				public void run(){
					try{
						MeasurementTempFileWriter.write(MeasurementTransmitter.getInstance().getConfiguration());
					}catch(Throwable t){
					}
					//remove waitdialog
					pleaseWaitDialog.setVisible(false);
					pleaseWaitDialog.dispose();
				}
			});
		}
		// The loop bound is taken from the configuration's current list, while the panels come
		// from the list read earlier.
		for (int i = 0; i != MeasurementTransmitter.getInstance().getConfiguration().getDisplayWindowProperties()
				.size(); i++) {
			final DisplayWindowPanel temp = ((DisplayWindowProperties)properties.get(i))
			.getPanel();
			temp.close();
		}
		MeasuredDataOutputStream dataContainer = MeasurementTransmitter.getInstance().getConfiguration().
		getMeasuredDataContainer();
		if (dataContainer != null) {
			dataContainer.release();
		}

		// Any failure while clearing the configuration is printed, so the configuration is still
		// set to null afterwards.
		try{
			MeasurementTransmitter.getInstance().getConfiguration().clear();
		}catch(Throwable e1){
			e1.printStackTrace();
		}
		try {
			MeasurementTransmitter.getInstance().setConfiguration(null);
		} catch (AbstractConfigurationException e) {
			e.printStackTrace();
		}
		// After the release only New Configuration and Open stay enabled among these actions, and
		// Last Configuration is refreshed if it is a MeasurementAction.
		ActionRegistry.setActionEnabled("Empty Close", false);
		ActionRegistry.setActionEnabled("New Configuration", true);
		ActionRegistry.setActionEnabled("Set Default", false);
		ActionRegistry.setActionEnabled("Configuration", false);
		ActionRegistry.setActionEnabled("Start", false);
		action = ActionRegistry.getAction("Last Configuration");
		if (action != null && action instanceof MeasurementAction)
			((MeasurementAction)action).refresh();
		ActionRegistry.setActionEnabled("Open", true);

		MeasurementAction.resetMeasurementState();

		action = ActionRegistry.getAction("Stop");
		if (action != null) {
			MeasurementStateBroadcaster.getInstance().addListener(
					action);
		}
		action = ActionRegistry.getAction("Start");
		if (action != null) {
			MeasurementStateBroadcaster.getInstance().addListener(
					action);
		}
		// With the listeners attached again, the action states are recomputed from the reset
		// measurement state.
		MeasurementAction.updateActionStates();
	}
}

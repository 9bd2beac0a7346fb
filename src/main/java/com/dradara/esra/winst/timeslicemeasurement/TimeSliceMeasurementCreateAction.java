/*
 * Menu action with a hotkey and mnemonic that lets the user pick a DAT file, reads it with
 * TimesliceReader and shows the results in one framework panel window. The window is held in a
 * static field, so while it is open every instance of this action only brings it to the front. The
 * inner exit action closes the window, saves its size and clears the field, so the next create
 * asks for a new file. The size is stored per user and machine under one key, read on open and
 * written on close.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class TimeSliceMeasurementCreateAction extends CreateAction {

    
	/**
	 * Shared by every instance; create treats a non-null value as a window that is already open.
	 */
	private static IPanelContainer panelContainer;
	private static TimeSliceMeasurementExitAction exitAction;
	private TimeSliceMeasurementPanel timeSliceMeasurementPanel;
	protected int level;
	private Settings settings = new Settings();

	public TimeSliceMeasurementCreateAction(int level, AccessChecker accessChecker) {
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "."
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement")
				+ ".DefaultCreateActionGroup", accessChecker);
		this.putValue(Action.NAME,
				KBResourceBundle.getBundle("com/dradara/esra/winst/timeslicemeasurement/TimeSliceMeasurementResourceBundle")
						.getString("open_measurement"));
		this.putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CPU.gif"))));
		String str = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("time_slice_measurement_hotkey");
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(str));
		// KeyStroke.getKeyStroke returns null for text it cannot parse, so these resource strings
		// must hold valid keystroke text or the getKeyCode call fails.
		int mnemonicLetter = (KeyStroke
				.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("time_slice_measurement.Mnemonic")))
						.getKeyCode();
		this.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicLetter));
		this.setHelpIDString("ser_timeslicemeas");
		this.level = level;
	}

	public void create() {
		
		// show progress
		DefaultProgressListener progress = null; 
		
		try {
		
			if (panelContainer == null) {
				
				StandardDialog stdDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), true, STStandardDialog.Function.TS_MEASUREMENT);
				stdDialog.addFilter("DAT", new String[] { "DAT" });
				// A null file means the dialog was dismissed, so no progress window or panel is
				// created.
				File file = stdDialog.showDialogForFile();
				if (file == null) {
					// user cancelled
					return;
				}
				
				progress = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement"));
				
				// The file is read and its times accumulated before any window exists, so a file
				// that fails here ends in the catch block with no panel container created.
				TimesliceReader reader = TimesliceReader.open(progress, file.getPath(), true);
				reader.read();
				reader.accumulateTimes();
				
				panelContainer = FrameWork.getInstance().createPanelContainer();
				
				// add helpID to panelContainer
	            WinSTHelpService.setHelpIDString((JComponent) panelContainer, "ser_timeslicemeas");

				// Built before the panel because the panel receives it, and the container
				// registers the same object further down.
				exitAction = new TimeSliceMeasurementExitAction(this);
				timeSliceMeasurementPanel = new TimeSliceMeasurementPanel(reader, exitAction);
				panelContainer.getContentPane().add(timeSliceMeasurementPanel);
				String title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement");
				panelContainer.setTitle(title + " - " + file.getName());

				ImageIcon icon = ResolutionHandler
						.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CPU.gif")));
				panelContainer.setFrameIcon(icon);

				panelContainer.addExitAction(exitAction);

				Dimension defaultSize = new Dimension(ResolutionHandler.calcSizeForResolution(800), ResolutionHandler.calcSizeForResolution(600));
				// A size saved at an earlier close replaces the 800 by 600 default scaled for
				// screen resolution, and a size is applied only if the result is non-null.
				defaultSize = settings.getUserAndMachineSpecificValue("TimeSliceSize", defaultSize);
				if (defaultSize != null) {
					panelContainer.setSize(defaultSize);
				}
				panelContainer.setVisible(true);
			} else {
				panelContainer.toFront();
			}

		} catch (Exception e) {
			
			// The progress window exists only once a file was chosen, so it is closed here only if
			// it was created.
			if (progress != null) {
				progress.finishProgress();
			}
			
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Invalid_timeslicemeasurement_file"),
					FrameWork.getInstance().getFrameWindow(), e);
		}
	}

	class TimeSliceMeasurementExitAction extends ExitAction {

		public TimeSliceMeasurementExitAction(CreateAction aCreateAction) {
			super(aCreateAction, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement.Category"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
			int mnemonicLetter = (KeyStroke
					.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic"))).getKeyCode();
			this.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicLetter));
			// Copies the outer action's display name, so the close entry reads the same as the
			// open action.
			this.putValue(Action.NAME, TimeSliceMeasurementCreateAction.this.getValue(Action.NAME));
		}

		public void actionPerformed(ActionEvent e) {
			terminate();
		}

		/**
		 * The size is read before the static field is cleared, and the cast needs the container to
		 * be a PanelContainerInternalFrame. Clearing both fields lets the next create start over
		 * with a file dialog.
		 */
		protected void terminate() {
			FrameWork.getInstance().getFrameWindow().removeFrame((PanelContainerInternalFrame) panelContainer);
			settings.setUserAndMachineSpecificValue("TimeSliceSize", panelContainer.getSize());
			FrameWork.getInstance().unregisterExitAction(this, false);
			panelContainer.setVisible(false);
			panelContainer = null;
			timeSliceMeasurementPanel = null;
		}

	}

}

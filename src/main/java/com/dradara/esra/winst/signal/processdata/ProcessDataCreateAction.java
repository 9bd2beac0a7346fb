/*
 * Provides the menu and toolbar action that opens the process data view, and keeps that action
 * enabled only while it can show something readable. The constructor sets the name, icon,
 * accelerator, mnemonic and help ID, and leaves the action disabled. refresh then enables it only
 * when the access checker passes and at least one process data signal in the project's groups
 * grants read permission at the current level. create either brings the open view to the front or
 * frees conflicting resources and builds a recorder and panel. closeView detaches the recorder and
 * clears both references, so the next create builds a fresh view.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.Permission;
import com.dradara.data.ProcessData;
import com.dradara.data.ProjectHwType;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The ProcessDataCreateAction is used to create the process data view.
 */
public class ProcessDataCreateAction extends CreateAction implements
		IPlugInInformation, AccessControlled, ConnectionAware, ActivityAware {
	/**
	 * Delegates to the main constructor with a path made of the resource bundle's "Service" text
	 * plus ".DefaultCreateActionGroup".
	 */
	public ProcessDataCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
		this(esraLevel, dcuLevel, WinstContext.getResourceBundle().getString("Service")
				+ ".DefaultCreateActionGroup", checker);
	}

	protected ProcessDataSignalPanel view = null;
	protected ProcessDataRecorder recordingView = null;
	/**
	 * Both levels are static, so each constructor call overwrites them for every instance, and
	 * getLevel serves the values from the most recent construction.
	 */
	private static int esraLevel;
	private static int dcuLevel;

	public ProcessDataCreateAction(int esraLevel, int dcuLevel, String path,
			AccessChecker checker) {
		super(path, checker);
		ProcessDataCreateAction.esraLevel = esraLevel;
		ProcessDataCreateAction.dcuLevel = dcuLevel;
		putValue(Action.NAME, WinstContext.getResourceBundle().getString("Process_Data"));
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(
				new ImageIcon(this.getClass().getResource(
						"/com/dradara/brick/graphics/toolbarButtons/ProcessData16_0.gif"))));
		String keyString = KBResourceBundle.getBundle(
				"com/dradara/esra/winst/WinstHotKeyResourceBundle")
				.getString("process_data_hotkey");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyString));
		String mnemonicString = KBResourceBundle.getBundle(
				"com/dradara/esra/winst/WinstResourceBundle").getString(
				"process_data.Mnemonic");
		// The bundle entry must be a keystroke description that getKeyStroke can parse, otherwise
		// it returns null and getKeyCode on the next line throws.
		KeyStroke ks = KeyStroke.getKeyStroke(mnemonicString);
		int mnemonicKey = ks.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKey));
		// The action starts disabled; refresh alone decides when it becomes usable.
		this.setEnabled(false);
		menuList.add(WinstContext.getResourceBundle().getString("Process_Data.Category"));
		setHelpIDString("ser_processdata");
	}

	// Liefert den aktuellen Level abhaengig vom Connection-Typ
	public static int getLevel() {
		return WinstContext.isEsraConnection() ? esraLevel : dcuLevel;
	}

	ProcessDataRecorder getRecordingView() {
		return recordingView;
	}

	public void create() {
		boolean successfullyClosing = false;

		// While a view is open, create only raises it, so a second activation never builds a
		// second panel.
		if (view != null) {
			view.toFront();
		}

		else {
			// On DCU_V3 hardware, resources are acquired through the AccessControlled mechanism;
			// on any other hardware, conflicting views are closed instead. In both cases the view
			// is built only if that step reports true.
			if (WinstContext.getProject().getHardwareType().equals(
					ProjectHwType.DCU_V3_HW)) {
				successfullyClosing = FrameWork.getInstance().acquireResources(this,
						AccessControlled.class);
			} else {
				successfullyClosing = FrameWork.getInstance().closeConflicts(this);
			}

			if (successfullyClosing)
				showView();
		}
	}

	/**
	 * Creates a ProcessDataSignalPanel.
	 * <p>
	 * Subclasses may override this method to provide a different view.
	 *
	 * @return a <code>ProcessDataSignalPanel</code>
	 */
	protected ProcessDataSignalPanel createView() {
		return new ProcessDataSignalPanel(this);
	}

	protected void showView() {

		// An existing recorder is kept and reused; only closeView sets it back to null.
		if (recordingView == null) {
			recordingView = new ProcessDataRecorder();
		}

		// createView is the subclass hook, so an overriding subclass decides which panel is built
		// here.
		view = createView();
	}

	protected void closeView() {

		view = null;
		// The recorder is detached from the recording controller and the broadcaster before the
		// reference is dropped, so it receives no further notifications.
		DataRecordingController.getInstance().removeListener(recordingView);
		ProcessDataBroadcaster.getInstance().removeListener(recordingView);
		recordingView = null;
	}

	public void refresh() {
		boolean channelAvailable = false;

		// The search stops at the first readable signal. Each member's signal is cast to
		// ProcessData, so every group member must hold one. If the checker itself fails, the
		// result stays false and the cause it set is left as it is.
		if (checker.check()) {
			Iterator groups = WinstContext.getProject().getPDGroups()
					.iterator();
			while (!channelAvailable && groups.hasNext()) {
				BoardSignalGroup group = (BoardSignalGroup) groups.next();

				Iterator members = group.getMembers().iterator();
				while (!channelAvailable && members.hasNext()) {
					BoardSignal bs = (BoardSignal) members.next();
					Permission p = ((ProcessData) bs.getSignal())
							.getPermission();
					if (p.isReadPermissionGranted(getLevel())) {
						channelAvailable = true;
					}
				}
			}

			// This cause is set only when access passed but nothing is readable; an empty group
			// list ends up here too.
			if (!channelAvailable) {
				checker.setCause(KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("NO_AVAILABLE_CHANNEL"));
			}
		}

		this.setEnabled(channelAvailable);
		updateTooltip();
	}

	/* Interface IPlugInInformation */
	@Override
	public String getName() {
		// eindeutiger Name
		return WinstContext.getResourceBundle().getString("Process_Data");
	}

	@Override
	public String getVersion() {
		// Version Ihrer Erweiterung
		return "1.0.0 Beta";
	}

	@Override
	public String getDescription() {
		// Beschreibung Ihrer Erweiterung
		return WinstContext.getResourceBundle().getString("Process_Data_Plug_In_Description");
	}

	@Override
	public Date getCreationDate() {
		// The pattern matches the fixed literal, so parsing succeeds and the null branch is not
		// reached for this input.
		try {
			return new SimpleDateFormat("MM/dd/yyyy").parse("11/03/2000");

		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void stateChanged(int newState, AbstractConnection connection) {
		// The base class handles the state change first, and only then is it forwarded to an open
		// view.
		super.stateChanged(newState, connection);
		if (view != null)
			view.stateChanged(newState, connection);
	}
}

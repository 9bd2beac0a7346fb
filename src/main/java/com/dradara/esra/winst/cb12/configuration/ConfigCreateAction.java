/*
 * Supplies the action that opens the board configuration window, where the project's downloadable
 * config files can be downloaded or uploaded. The constructor takes name, icon, accelerator and
 * mnemonic from resource bundles and subscribes to AbstractConnection as a connection state
 * listener. refresh picks the access level from the service mode and enables the action only when
 * the checker passes and at least one config file grants read or write at that level. create
 * builds the window once with that level and reuses it until the inner exit action hides it, saves
 * its location and size, and drops the references so the next create builds anew.
 */
package com.dradara.esra.winst.cb12.configuration;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.data.DownloadableConfigFile;
import com.dradara.data.Permission;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class ConfigCreateAction extends CreateAction implements
		IPlugInInformation, ActivityAware, IConnectionStateListener {

	/**
	 * Built lazily in create and set to null by terminate, so each reopening after a close gets a
	 * fresh exit action, panel and window.
	 */
	private ExitConfigAction exitAction;
	private IPanelContainer window;
	private ConfigPanel panel;
	private Settings settings = new Settings();

	private ImageIcon icon;

	/**
	 * Levels for the two service modes; accessRight holds the one refresh chose and getLevel
	 * reports it.
	 */
	private int esraLevel;
	private int dcuLevel;
	private int accessRight;

	public ConfigCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
		// The group name is the Service string plus a fixed suffix; the checker passed along is
		// the one refresh consults.
		super(WinstContext.getResourceBundle().getString("Service")
				+ ".DefaultCreateActionGroup", checker);
		this.putValue(Action.NAME, KBResourceBundle.getBundle(
				"com/dradara/esra/winst/cb12/cb12ResourceBundle")
				.getString("CB12_Configuration"));

		icon = ResolutionHandler
				.resizeIcon(new ImageIcon(
						getClass()
								.getResource(
										"/com/dradara/brick/graphics/toolbarButtons/CB12Config.gif")));
		this.putValue(Action.SMALL_ICON, icon);

		String keyStrokeString = KBResourceBundle.getBundle(
				"com/dradara/esra/winst/WinstHotKeyResourceBundle")
				.getString("config_hotkey");
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(keyStrokeString));

		String mnemonic = KBResourceBundle.getBundle(
				"com/dradara/esra/winst/cb12/cb12ResourceBundle")
				.getString("CB12_Configuration.Mnemonic");
		// The bundle text is parsed as a KeyStroke and only its key code is kept as mnemonic; text
		// that KeyStroke cannot parse yields null here.
		KeyStroke stroke = KeyStroke.getKeyStroke(mnemonic);
		int key = stroke.getKeyCode();
		this.putValue(Action.MNEMONIC_KEY, new Integer(key));

		this.esraLevel = esraLevel;
		this.dcuLevel = dcuLevel;

		AbstractConnection.addConnectionStateListener(this);
	}

	public void create() {
		super.create();

		if (exitAction == null) {
			exitAction = new ExitConfigAction();
		}

		if (window == null) {
			Vector<DownloadableConfigFile> downloadableConfigFiles = WinstContext
					.getProject().getDownloadableConfigFiles();
			// The panel gets the level last computed by refresh, which is 0 if refresh has not run
			// yet.
			panel = new ConfigPanel(downloadableConfigFiles, new JDialog(),
					getLevel());
			panel.closeButton.setAction(exitAction);
			panel.setLogic(HSTFileDownloadBusinessLogic.create(panel));

			WinSTHelpService.setHelpIDString(panel, "ser_cb12configuration");

			window = FrameWork.getInstance().createPanelContainer();
			window.setTitle((String) getValue(Action.NAME));

			window.getContentPane().add(panel);
			window.setExitAction(exitAction);
			window.setIcon(icon);

			// Restores the location terminate saved; with none stored the null default leaves the
			// window at its default placement.
			Point point = null;
			point = settings.getUserAndMachineSpecificValue("location",
					point);
			if (point != null) {
				window.setLocation(point);
			}

			// pack runs first, then the stored size, or 400 by 200 scaled for the screen
			// resolution as the default passed in, overrides the packed size.
			window.pack();
			Dimension size = new Dimension(ResolutionHandler
					.calcSizeForResolution(400), ResolutionHandler
					.calcSizeForResolution(200));
			size = settings.getUserAndMachineSpecificValue("size",
					size);
			if (size != null) {
				window.setSize(size);
			}
		}

		// A create on a window already shown only brings it forward; the exit action is registered
		// only when the window becomes visible.
		if (window.isVisible()) {
			window.toFront();
		} else {
			FrameWork.getInstance().registerExitAction(exitAction, false);

			window.setVisible(true);
		}
	}

	public void refresh() {

		// ESRA mode uses esraLevel, every other mode uses dcuLevel.
		accessRight = (WinstContext.getServiceMode() == ServiceMode.ESRA) ? esraLevel
				: dcuLevel;

		/* Enabled only if the project has a config file readable or writable at this access level */
		boolean enableAction = false;

		// When the check fails the action is disabled and no cause is set here.
		if (checker.check()) {
			Vector configFiles = WinstContext.getProject()
					.getDownloadableConfigFiles();
			if (!configFiles.isEmpty()) {
				Iterator iter = configFiles.iterator();
				while (iter.hasNext()) {
					DownloadableConfigFile config = (DownloadableConfigFile) iter
							.next();
					Permission isEnable = config.getPermission();
					// The first file allowing read or write at this level is enough to enable the
					// action.
					if (isEnable.isReadPermissionGranted(accessRight)
							|| isEnable.isWritePermissionGranted(accessRight)) {
						enableAction = true;
						break;
					}
				}
			}

			// Only a passed check with no usable file records the missing-support cause.
			if (!enableAction) {
				checker.setCause(KBResourceBundle
						.getBundle(
								"com/dradara/esra/winst/cb12/cb12ResourceBundle")
						.getString(
								"Project_does_not_support_CB12A_configuration"));
			}
		}

		this.setEnabled(enableAction);

		updateTooltip();
	}

	public String getName() {
		return KBResourceBundle.getBundle(
				"com/dradara/esra/winst/cb12/cb12ResourceBundle")
				.getString("CB12_Configuration");
	}

	public String getVersion() {
		return "V1.00.00";
	}

	public String getDescription() {
		return this.getName();
	}

	public Date getCreationDate() {
		Date date = null;
		try {
			date = new SimpleDateFormat("MM/dd/yyyy").parse("08/03/2009");
		} catch (ParseException e) {
		}

		return date;
	}

	/**
	 * Returns 0 until refresh has run.
	 */
	public int getLevel() {
		return accessRight;
	}

	/**
	 * This class terminates all class references and unregisters the exit
	 * action.
	 */
	private class ExitConfigAction extends ExitAction {

		public ExitConfigAction() {
			super(
					ConfigCreateAction.this,
					KBResourceBundle
							.getBundle(
									"com/dradara/esra/winst/cb12/cb12ResourceBundle")
							.getString("CB12_Configuration.Category")
							+ ".ExitAction",
					KBResourceBundle
							.getBundle(
									"com/dradara/esra/winst/WinstResourceBundle")
							.getString("Close"));

			String mnemonic = KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Close.Mnemonic");
			KeyStroke stroke = KeyStroke.getKeyStroke(mnemonic);
			int key = stroke.getKeyCode();
			this.putValue(Action.MNEMONIC_KEY, new Integer(key));
		}

		/**
		 * Location and size are read from window before it is set to null below, so these steps
		 * must keep this order.
		 */
		protected void terminate() {
			FrameWork.getInstance().getFrameWindow().removeInternalFrame(
					(PanelContainerInternalFrame) window);
			FrameWork.getInstance().unregisterExitAction(exitAction, false);
			settings.setUserAndMachineSpecificValue("location", window
					.getLocation());
			settings.setUserAndMachineSpecificValue("size", window.getSize());

			// Already unregistered above; nulling it lets the next create build a new exit action.
			exitAction = null;

			window.setVisible(false);
			panel = null;
			window = null;

			System.gc();
		}
	}
}

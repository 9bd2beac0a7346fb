package com.dradara.esra;

import com.dradara.brick.WinSTHelpService;
import com.dradara.eec.EEC;
import com.dradara.esra.winst.WinStFolders;
import com.dradara.esra.winst.ui.ProgressDialogListener;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.IHelpProvider;
import com.dradara.util.Settings;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.property.ISettings;
import com.dradara.util.standarddialog.KBFileChooser;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

/**
 * Measurement properties of the ESRA service tool: where measurements are kept, their
 * settings, dialogs and progress displays.
 */
public abstract class AbstractEsraProperties extends MeasurementProperties {

	private EEC eec;
	private boolean configurable;
	private boolean logMode;

	private final ISettings settings = new ISettings() {
		private final Settings store = new Settings(AbstractEsraProperties.class);

		@Override
		public void put(String key, Object value) {
			store.setUserAndMachineSpecificValue(key, value);
		}

		@Override
		public Object get(String key, Object defaultValue) {
			return store.getUserAndMachineSpecificValue(key, defaultValue);
		}

		@Override
		public int get(String key, int defaultValue) {
			return store.getUserAndMachineSpecificValue(key, defaultValue);
		}
	};

	public void setEEC(EEC eec) {
		this.eec = eec;
	}

	public EEC getEEC() {
		return eec;
	}

	/**
	 * @param configurable whether the measurement configuration panel may be changed
	 * @param logMode whether the properties serve data logs rather than measurements
	 */
	public void setProperties(boolean configurable, boolean logMode) {
		this.configurable = configurable;
		this.logMode = logMode;
	}

	public boolean isConfigurable() {
		return configurable;
	}

	public boolean isLogMode() {
		return logMode;
	}

	/**
	 * @return the folder of the measurement files, in the program's data folder
	 */
	@Override
	public String getMeasPath() {
		return WinStFolders.getDataFolder() + File.separator + "Measurement";
	}

	@Override
	public ISettings getSettings() {
		return settings;
	}

	@Override
	public KBFileChooser createStandardDialog(boolean open, String defaultName, String id) {
		KBFileChooser chooser = new KBFileChooser(null, open, defaultName, true);
		chooser.setInitialPath(getMeasPath());
		return chooser;
	}

	@Override
	public IProgressListener createProgressListener(String title, Frame parent) {
		return new ProgressDialogListener(parent, title);
	}

	@Override
	public IProgressListener createProgressListener(String title, Dialog parent) {
		return new ProgressDialogListener(parent, title);
	}

	/**
	 * @return the help of the program
	 */
	public IHelpProvider getHelpProvider() {
		return WinSTHelpService.getInstance();
	}
}

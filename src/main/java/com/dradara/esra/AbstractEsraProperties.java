/*
 * Supplies MeasurementProperties with a measurement folder under the program data folder, settings
 * stored per user and machine, file choosers that remember the last folder per id, and progress
 * dialogs; the EEC and the two mode flags are plain state set from outside and read back
 * unchanged.
 */
package com.dradara.esra;

import com.dradara.brick.WinSTHelpService;
import com.dradara.eec.EEC;
import com.dradara.esra.winst.WinStFolders;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.IHelpProvider;
import com.dradara.util.Settings;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.property.ISettings;
import com.dradara.util.standarddialog.KBFileChooser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

/**
 * Measurement properties of the ESRA service tool: where measurements are kept, their
 * settings, dialogs and progress displays.
 */
public abstract class AbstractEsraProperties extends MeasurementProperties {

	/**
	 * Null until setEEC is called.
	 */
	private EEC eec;
	/**
	 * This flag and logMode stay false until setProperties sets them together.
	 */
	private boolean configurable;
	private boolean logMode;

	/**
	 * Each properties object gets one Settings store, keyed to this class, and every read and
	 * write goes to its user- and machine-specific values.
	 */
	private final ISettings settings = new ISettings() {
		private final Settings store = new Settings(AbstractEsraProperties.class);

		@Override
		public void put(String key, Object value) {
			store.setUserAndMachineSpecificValue(key, value);
		}

		@Override
		public <T> T get(String key, T defaultValue) {
			return store.getUserAndMachineSpecificValue(key, defaultValue);
		}

		// With this int overload, a call with a primitive default resolves here without boxing
		// into the generic form.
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

	/**
	 * The dialog starts in the folder last used under the id, else in the measurement folder,
	 * and remembers the folder chosen.
	 */
	@Override
	public KBFileChooser createStandardDialog(boolean open, String defaultName, String id) {
		// A null id falls back to the key "measurement", so unnamed dialogs share one remembered
		// folder.
		return createChooser(null, open, defaultName, id == null ? "measurement" : id);
	}

	/**
	 * Only one file can be chosen in the dialog; multiSelection is not supported. The id names the
	 * dialog, as in the other form, and is no title.
	 */
	@Override
	public KBFileChooser createStandardDialog(Component parent, boolean open, String defaultName,
			boolean multiSelection, String id) {
		return createChooser(parent, open, defaultName, id == null ? "measurement" : id);
	}

	private KBFileChooser createChooser(Component parent, boolean open, String defaultName, final String id) {
		KBFileChooser chooser = new KBFileChooser(parent, open, defaultName, true) {
			@Override
			protected void chosen(File file) {
				super.chosen(file);
				// Only the parent folder is stored; a file without a parent leaves the stored path
				// as it was.
				File folder = file.getParentFile();
				if (folder != null) {
					getLastPathStorage().setPath(id, folder.getPath());
				}
			}
		};
		String last = KBFileChooser.getLastPathStorage().getPath(id);
		// The stored folder is used only if it is non-empty and still a directory; otherwise the
		// dialog opens in getMeasPath().
		chooser.setInitialPath(last.length() > 0 && new File(last).isDirectory() ? last : getMeasPath());
		if (defaultName != null && defaultName.length() > 0) {
			// An absolute name is kept as it is; a relative one such as "run.dat" is joined to
			// getLastValidPath(), which is read after the initial path was set.
			chooser.setProposedFileName(new File(defaultName).isAbsolute() ? defaultName
					: chooser.getLastValidPath() + File.separator + defaultName);
		}
		return chooser;
	}

	@Override
	public IProgressListener createProgressListener(String title, Frame parent) {
		return new KBProgressBarDialog(parent, title);
	}

	@Override
	public IProgressListener createProgressListener(String title, Dialog parent) {
		// Here the title is set after construction, whereas the Frame form passes it to the
		// constructor.
		KBProgressBarDialog dialog = new KBProgressBarDialog(parent);
		dialog.setTitle(title);
		return dialog;
	}

	/**
	 * @return the help of the program
	 */
	public IHelpProvider getHelpProvider() {
		return WinSTHelpService.getInstance();
	}
}

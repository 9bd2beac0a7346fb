/*
 * File dialog whose start path and remembered path are kept per Function: the constructor reads
 * the path stored under the function's name, and chosen writes the chosen file's path back under
 * the same name. Dialogs of one function thus share their last path whether they open or save.
 */
package com.dradara.esra.winst.ui;

import com.dradara.util.standarddialog.StandardDialog;

import java.awt.Component;
import java.io.File;

/**
 * File dialog of WinST for one use of files; each use starts in the folder where it
 * chose its last file.
 */
public class STStandardDialog extends StandardDialog {

	/**
	 * The uses of file dialogs.
	 */
	public enum Function {
		APP_FILES, DATA_RECORDING, FILTER_FILES, FMNL_FILES, FTCA, HST, LICENSE, MEASUREMENT, PDF, PICTURES,
		PROJECT, SNAPSHOT, SWI, TS_MEASUREMENT;

		/**
		 * @return the name under which the last path of the use is kept
		 */
		public String getName() {
			// The key is the enum constant name, so renaming a constant loses the path stored
			// under its old name.
			return name();
		}
	}

	private final Function function;

	public STStandardDialog(Component parent, Function function) {
		// Without an open flag the dialog opens a file.
		this(parent, true, function);
	}

	/**
	 * @param open true to open a file, false to save one
	 */
	public STStandardDialog(Component parent, boolean open, Function function) {
		super(parent, open);
		this.function = function;
		setInitialPath(getLastPathStorage().getPath(function.getName()));
	}

	@Override
	protected void chosen(File file) {
		// Unlike ProjectFileBrowserDialog there is no flag here; every chosen file replaces the
		// stored path.
		getLastPathStorage().setPath(function.getName(), file.getPath());
	}
}

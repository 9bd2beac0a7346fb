/*
 * File dialog for project files that starts at the path stored under the ProjectFile key and, when
 * remembering, stores each chosen file under that key. Opening and saving share the key, so both
 * start where either last left off.
 */
package com.dradara.esra.winst.ui;

import com.dradara.util.standarddialog.StandardDialog;

import java.awt.Component;
import java.io.File;

/**
 * File dialog for project files; it starts where the last project file was chosen.
 */
public class ProjectFileBrowserDialog extends StandardDialog {

	/**
	 * The project file filters in the order the open dialog adds them.
	 */
	public enum FilterIndex {
		PRJ, PROJECT, EPRZ, PRZ, EMPZ, MPZ, ALL_TYPES
	}

	private static final String USE = "ProjectFile";

	/**
	 * false lets a dialog start at the stored path without replacing it with the file chosen in
	 * it.
	 */
	private final boolean remember;

	/**
	 * @param open true to open a file, false to save one
	 */
	public ProjectFileBrowserDialog(Component parent, boolean open) {
		// Remembers the chosen file by default.
		this(parent, open, true);
	}

	/**
	 * @param remember whether the chosen file becomes the starting point of the next dialog
	 */
	public ProjectFileBrowserDialog(Component parent, boolean open, boolean remember) {
		super(parent, open);
		this.remember = remember;
		// Reads the stored path before the dialog is shown, so the start point is fixed at
		// construction.
		setInitialPath(getLastPathStorage().getPath(USE));
	}

	@Override
	protected void chosen(File file) {
		if (remember) {
			getLastPathStorage().setPath(USE, file.getPath());
		}
	}
}

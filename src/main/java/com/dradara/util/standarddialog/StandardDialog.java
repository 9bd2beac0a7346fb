/*
 * Wraps JFileChooser for opening or saving. A dialog is set up through its filters, title,
 * starting path and proposed name. Each show builds a new chooser from that state, and a confirmed
 * choice updates lastValidPath and the chosen filter index, then calls chosen so subclasses can
 * react. Without filters, showDialogForPath chooses a folder instead. LastPathStorage keeps paths
 * per use in the settings and is shared by all dialogs.
 */
package com.dradara.util.standarddialog;

import com.dradara.util.Settings;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File dialog to open or save a file, with file type filters. It starts in the last
 * folder used and remembers the filter chosen.
 */
public class StandardDialog {

	/**
	 * The last folders used, by the name of the use, kept in the settings.
	 */
	public static class LastPathStorage {

		/**
		 * Paths are kept as user- and machine-specific values of the settings named
		 * StandardDialog; the use Import, for example, is kept under LastPath.Import.
		 */
		private final Settings settings = new Settings("StandardDialog");

		/**
		 * @return the last path of the use, "" when there is none
		 */
		public String getPath(String use) {
			return settings.getUserAndMachineSpecificValue("LastPath." + use, "");
		}

		public void setPath(String use, String path) {
			settings.setUserAndMachineSpecificValue("LastPath." + use, path);
		}
	}

	/**
	 * One storage, shared by every dialog through getLastPathStorage.
	 */
	private static final LastPathStorage lastPathStorage = new LastPathStorage();

	/** The title of the dialog. */
	public String title = null;

	/** The comment of the file chosen last, or the comment to give a file saved. */
	public String quickViewText = "";

	protected final Component parent;
	protected final boolean open;
	private final List<FileNameExtensionFilter> filters = new ArrayList<FileNameExtensionFilter>();
	/**
	 * Stays -1 until a file is chosen while filters exist.
	 */
	private int filterIndex = -1;
	/**
	 * May be a file or a folder; createChooser starts in the folder itself or in the file's
	 * parent.
	 */
	private String lastValidPath = null;
	private String fileName = null;

	/**
	 * @param open true for a dialog to open a file, false to save one
	 */
	public StandardDialog(Component parent, boolean open) {
		this.parent = parent;
		this.open = open;
	}

	public static LastPathStorage getLastPathStorage() {
		return lastPathStorage;
	}

	/**
	 * Adds a filter of files with the extensions.
	 */
	public void addFilter(String description, String[] extensions) {
		// The description lists the extensions, so Text with txt and log becomes "Text (*.txt,
		// *.log)"; extensions are given without the dot.
		filters.add(new FileNameExtensionFilter(description + " (*." + String.join(", *.", extensions) + ")",
				extensions));
	}

	protected List<FileNameExtensionFilter> getFilters() {
		// Returns the live list, not a copy, so what is added to it becomes a filter.
		return filters;
	}

	/**
	 * @return the index of the filter chosen last, -1 when none was chosen
	 */
	public int getFilterIndex() {
		return filterIndex;
	}

	public void setFilterIndex(int filterIndex) {
		this.filterIndex = filterIndex;
	}

	/**
	 * @return the path chosen last or set as starting point
	 */
	public String getLastValidPath() {
		return lastValidPath;
	}

	public void setLastValidPath(String path) {
		lastValidPath = path;
	}

	public void setInitialPath(String path) {
		// Sets the same field as setLastValidPath.
		lastValidPath = path;
	}

	/**
	 * Proposes a file, given with or without the extension.
	 */
	public void setFileName(String path, String extension) {
		// Only the path is lower-cased for the test, so Report.PDF with pdf is kept as it is,
		// while Report becomes Report.pdf.
		fileName = path.toLowerCase(Locale.ENGLISH).endsWith("." + extension) ? path : path + "." + extension;
	}

	/**
	 * Proposes a file name as it is, in the folder the dialog starts in unless it has one.
	 */
	public void setProposedFileName(String name) {
		fileName = name;
	}

	/**
	 * @return the chosen file, null when the dialog was cancelled
	 */
	public File showDialogForFile() {
		return showDialogForFile(filterIndex);
	}

	/**
	 * @param index the filter chosen when the dialog opens
	 * @return the chosen file, null when the dialog was cancelled
	 */
	public File showDialogForFile(int index) {
		JFileChooser chooser = createChooser();
		for (FileNameExtensionFilter filter : filters) {
			chooser.addChoosableFileFilter(filter);
		}
		if (!filters.isEmpty()) {
			chooser.setAcceptAllFileFilterUsed(false);
			// The index is clamped into the list: -1 selects the first filter, and 5 with three
			// filters selects the last. With the all-files choice removed, the current filter is
			// always one of the added filters.
			chooser.setFileFilter(filters.get(Math.max(0, Math.min(index, filters.size() - 1))));
		}
		File file = show(chooser);
		if (file != null && !filters.isEmpty()) {
			// Kept so that the next showDialogForFile() opens with the same filter.
			filterIndex = filters.indexOf(chooser.getFileFilter());
			FileFilter filter = chooser.getFileFilter();
			// Only when saving: a name the chosen filter rejects gets that filter's first
			// extension, so notes with a txt filter becomes notes.txt. lastValidPath and chosen
			// have already seen the name without it.
			if (!open && filter instanceof FileNameExtensionFilter && !filter.accept(file)) {
				file = new File(file.getPath() + "." + ((FileNameExtensionFilter) filter).getExtensions()[0]);
			}
		}
		return file;
	}

	/**
	 * @return the path of the chosen file, or of the chosen folder when there are no filters;
	 *         null when the dialog was cancelled
	 */
	public String showDialogForPath() {
		File file;
		if (filters.isEmpty()) {
			JFileChooser chooser = createChooser();
			// Without filters, the chooser selects folders.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			file = show(chooser);
		} else {
			file = showDialogForFile();
		}
		return file == null ? null : file.getPath();
	}

	/**
	 * @return a chooser starting in the last path, with the proposed file
	 */
	protected JFileChooser createChooser() {
		JFileChooser chooser = new JFileChooser();
		if (title != null) {
			chooser.setDialogTitle(title);
		}
		if (lastValidPath != null && lastValidPath.length() > 0) {
			File last = new File(lastValidPath);
			// A path that is not an existing folder, whether a file or a missing path, falls back
			// to its parent folder.
			chooser.setCurrentDirectory(last.isDirectory() ? last : last.getParentFile());
		}
		if (fileName != null) {
			chooser.setSelectedFile(new File(fileName));
		}
		return chooser;
	}

	private File show(JFileChooser chooser) {
		int result = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		// Cancel, an error or an empty selection returns null and leaves lastValidPath unchanged.
		if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// Remembered so that the next chooser starts here.
		lastValidPath = file.getPath();
		// Runs before showDialogForFile adds any extension.
		chosen(file);
		return file;
	}

	/**
	 * Called with the file that the user has chosen.
	 */
	protected void chosen(File file) {
	}
}

package com.dradara.util.standarddialog;

import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File dialog that shows beside the files the comment of the selected file, read by the
 * comment reader of its file type.
 */
public class KBFileChooser extends StandardDialog {


	private final boolean quickView;
	private final Map<String, ICommentReader> commentReaders = new HashMap<String, ICommentReader>();

	/**
	 * @param open true to open a file, false to save one
	 * @param defaultName the proposed file name, "" for none
	 * @param quickView whether the comment of the selected file is shown
	 */
	public KBFileChooser(Component parent, boolean open, String defaultName, boolean quickView) {
		super(parent, open);
		this.quickView = quickView;
		if (defaultName != null && defaultName.length() > 0) {
			setProposedFileName(defaultName);
		}
	}

	/**
	 * A dialog to open a file, or to choose a folder when no filters are added.
	 *
	 * @param defaultName the proposed file name, "" for none
	 * @param initialPath the folder the dialog starts in, null or "" for the default one
	 */
	public KBFileChooser(Component parent, String defaultName, String initialPath) {
		this(parent, true, defaultName, false);
		if (initialPath != null && initialPath.length() > 0) {
			setInitialPath(initialPath);
		}
	}

	/**
	 * @param extension the extension of the files whose comments the reader reads
	 */
	public void addCommentReader(ICommentReader reader, String extension) {
		commentReaders.put(extension.toLowerCase(Locale.ENGLISH), reader);
	}

	/**
	 * Adds a filter of all file types added so far.
	 */
	public void addAllSupportedFilters() {
		Set<String> extensions = new LinkedHashSet<String>();
		for (FileNameExtensionFilter filter : getFilters()) {
			for (String extension : filter.getExtensions()) {
				extensions.add(extension);
			}
		}
		if (!extensions.isEmpty()) {
			addFilter(KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("All_supported_files"),
					extensions.toArray(new String[extensions.size()]));
		}
	}

	private String readComment(File file) {
		if (file == null) {
			return "";
		}
		String name = file.getName();
		ICommentReader reader = commentReaders.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH));
		return reader == null ? "" : reader.readComment(file.getPath());
	}

	@Override
	protected JFileChooser createChooser() {
		final JFileChooser chooser = super.createChooser();
		if (quickView || !commentReaders.isEmpty()) {
			final JTextArea text = new JTextArea();
			text.setEditable(false);
			text.setLineWrap(true);
			JPanel panel = new JPanel(new BorderLayout());
			JScrollPane scroll = new JScrollPane(text);
			scroll.setPreferredSize(new Dimension(200, 150));
			panel.add(scroll);
			chooser.setAccessory(panel);
			chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY,
					e -> text.setText(readComment(chooser.getSelectedFile())));
		}
		return chooser;
	}

	@Override
	protected void chosen(File file) {
		if (open) {
			quickViewText = readComment(file);
		}
	}
}

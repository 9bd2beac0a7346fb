/*
 * Builds a table-cell editor made of a borderless text field and a browse button that opens the
 * program's file dialog. The chosen file is written into the field, as a bare name for project
 * files or an absolute path otherwise, and stopCellEditing then tells every registered
 * CellEditorListener that editing ended. setProjectFilesOnly, fileType and fileExtension must be
 * set before the button is pressed to take effect.
 */
package com.dradara.esra.winst.cb12.configuration;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.standarddialog.StandardDialog;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Text field with a browse button for the PC file of a host (configuration) file of the unit.
 * The dialog offers the file type and extension of the row being edited; for files that must come
 * from the project it starts in the project's folder. A chosen file ends the cell editing.
 */
public class HSTFileChooserTextFieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	JTextField fileNameTextField = new JTextField();
	/**
	 * The button text is looked up once, when the panel is built.
	 */
	JButton browseButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Browse"));
	/** description and extension of the files offered */
	String fileType = "";
	String fileExtension = "";
	private boolean projectFilesOnly;
	private final EventListenerList listenerList = new EventListenerList();

	public HSTFileChooserTextFieldPanel() {
		super(new BorderLayout());
		// Without a border or background the field blends into the table cell it edits.
		fileNameTextField.setBorder(null);
		fileNameTextField.setOpaque(false);
		add(fileNameTextField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
		browseButton.addActionListener(e -> browse());
	}

	public void setProjectFilesOnly(boolean projectFilesOnly) {
		this.projectFilesOnly = projectFilesOnly;
	}

	private void browse() {
		StandardDialog dialog = new STStandardDialog(this, true, STStandardDialog.Function.HST);
		// A filter is added only for a non-empty extension; otherwise the dialog keeps its default
		// filters.
		if (fileExtension != null && fileExtension.length() > 0) {
			dialog.addFilter(fileType, new String[] { fileExtension });
		}
		// The project folder is the start folder only when a project is open; otherwise the dialog
		// chooses its own start.
		if (projectFilesOnly && WinstContext.getOpenedProjectFilePath() != null) {
			dialog.setInitialPath(new File(WinstContext.getOpenedProjectFilePath()).getParent());
		}
		File file = dialog.showDialogForFile();
		// A cancelled dialog returns null: the field keeps its text and no listener hears that
		// editing stopped.
		if (file != null) {
			// Project files are kept by bare name, relative to the project folder, so the project
			// can move; other files keep their full path.
			fileNameTextField.setText(projectFilesOnly ? file.getName() : file.getAbsolutePath());
			stopCellEditing();
		}
	}

	public void setFilePath(String path) {
		fileNameTextField.setText(path);
	}

	public String getFilePath() {
		return fileNameTextField.getText();
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	/**
	 * Tells the listeners that editing ended.
	 */
	public boolean stopCellEditing() {
		// One event is shared by all listeners; the method never refuses to stop and always
		// returns true.
		ChangeEvent event = new ChangeEvent(this);
		for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class)) {
			l.editingStopped(event);
		}
		return true;
	}
}

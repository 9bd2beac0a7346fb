/*
 * A panel with a path text field and a drop-down browse button that lets the user pick an
 * application file and then tells cell-editor listeners that editing has stopped. Each of the
 * button's three actions turns a stored path into a start folder and passes it to
 * browseForAppFile. That method opens a modal dialog filtered to the extensions from
 * getFileExtensions. If the user chooses a file, it remembers the path under "hexPath0", builds
 * appFile, shows the path and calls stopCellEditing. The hex-location action is set as the
 * button's default.
 */
package com.dradara.util.ui;

import com.dradara.data.ApplicationFile;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.standarddialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public class FileChooserTextFieldPanel extends JPanel {
	private Settings settings = new Settings(false);
	private String initFilePath = null;
	/**
	 * Set only while the browse dialog is open, so a second browse request during that time is
	 * ignored.
	 */
	private boolean browseIsRunning = false;

	/**
	 * Stays null until a file has been chosen through the dialog.
	 */
	private ApplicationFile appFile = null;
	private ApplicationFile originalAppFile = null;
	
	public FileChooserTextFieldPanel() {
		initComponents();
		
		String actionName = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Project_file_location");
		((KBComboButton)browseButton).addAction(new AbstractAction(actionName) {
			
			public void actionPerformed(ActionEvent e) {
				String path = WinstContext.getOpenedProjectFilePath();
				File f = new File(path);
				// Stripping the file name leaves its folder, e.g. "C:\work\demo.prj" gives
				// "C:\work\", which the dialog uses as its start path.
				browseForAppFile(path.replace(f.getName(), ""));
				
			}
		});
		actionName = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Filter_file_location");
		((KBComboButton)browseButton).addAction(new AbstractAction(actionName) {
			
			public void actionPerformed(ActionEvent e) {
				// The last filter-file path saved in user and machine settings, with an empty
				// default.
				String path = settings.getUserAndMachineSpecificValue("filterFileString","");
				File f = new File(path);
				browseForAppFile(path.replace(f.getName(), ""));
				
			}
		});
		actionName = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Hex_file_location");
		AbstractAction defaultAction;
		((KBComboButton)browseButton).addAction(defaultAction = new AbstractAction(actionName) {
			
			public void actionPerformed(ActionEvent e) {
				// "hexPath0" is the key browseForAppFile writes after each successful choice, so
				// this action reopens the folder of the last chosen file.
				String newPath = settings.getUserAndMachineSpecificValue("hexPath0", "");
				File f = new File(newPath);
				browseForAppFile(newPath.replace(f.getName(), ""));
				
			}
		});
		((KBComboButton)browseButton).setDefaultAction(defaultAction);

	}
	public ApplicationFile getAppFile() {
		return appFile;
	}

	public void setOriginalAppFile(ApplicationFile originalAppFile) {
		this.originalAppFile = originalAppFile;
	}

	/**
	 * Passed as the dialog's file filter, so only these three extensions are offered.
	 */
	private String[] getFileExtensions() {
		return new String[]{"HEX", "S3B", "KCF"};
	}

	private void initComponents() {

		fileNameTextField = new JTextField();
		browseButton = new KBComboButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Browse"));

		setBackground(UIManager.getDefaults().getColor("TextField.background"));
		// All sizes pass through ResolutionHandler so the 16-pixel row height scales with the
		// display resolution.
		setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(Integer.MAX_VALUE), ResolutionHandler.calcSizeForResolution(16)));
		setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(16), ResolutionHandler.calcSizeForResolution(16)));
		setOpaque(false);
		setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(16), ResolutionHandler.calcSizeForResolution(16)));
		setLayout(new GridBagLayout());

		fileNameTextField.setBorder(null);
		// Drawing disabled text in the background colour hides the path while the field is
		// disabled.
		fileNameTextField.setDisabledTextColor(UIManager.getDefaults().getColor("TextField.background"));
		fileNameTextField.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(Integer.MAX_VALUE), ResolutionHandler.calcSizeForResolution(14)));
		fileNameTextField.setOpaque(false);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		gridBagConstraints.insets = new Insets(3, 3, 0, 5);

		add(fileNameTextField, gridBagConstraints);

		browseButton.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(67), ResolutionHandler.calcSizeForResolution(23)));
		browseButton.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(67), ResolutionHandler.calcSizeForResolution(23)));
		browseButton.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(67), ResolutionHandler.calcSizeForResolution(23)));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
		// Internal padding makes the button 50 pixels wider than its own minimum width.
		gridBagConstraints.ipadx = 50;

		add(browseButton, gridBagConstraints);

	}

	private void browseForAppFile(String path) {
		// Guards against re-entrant calls; the finally block clears the flag even if the dialog
		// throws.
		if (browseIsRunning) {
			return;
		}

		browseIsRunning = true;
		try {
			Component parent = this;
			File file = null;
			StandardDialog dlg = new STStandardDialog(parent, true, STStandardDialog.Function.APP_FILES);
			dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Hex_Files");
			dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_files"), getFileExtensions());
			// Start folder order: the caller's path first, then initFilePath, then the folder of
			// the last stored "hexPath0".
			if (path != null)
				dlg.setInitialPath(path);
			else if(initFilePath != null)
				dlg.setInitialPath(initFilePath);
			else
			{
				String newPath = settings.getUserAndMachineSpecificValue("hexPath0", "");
				File f = new File(newPath);
				dlg.setInitialPath(newPath.replace(f.getName(), ""));
			}
			
			file = dlg.showDialogForFile();
			if (file != null) {
				// Saved so the next hex-location browse opens beside this file; the text field and
				// appFile get the absolute path instead.
				settings.setUserAndMachineSpecificValue("hexPath0", file.getPath());
				appFile = ApplicationFile.createAppFile(file.getAbsolutePath());
				appFile.setPath(file.getAbsolutePath());

				fileNameTextField.setText(file.getAbsolutePath());
				// Fires editingStopped so a table using this panel as an editor can take the new
				// path.
				stopCellEditing();
			}
		} finally {
			browseIsRunning = false;
		}
	}

	
	public void setFilePath(String path)
	{
		fileNameTextField.setText(path);
	}
	
	public String getFilePath()
	{
		return fileNameTextField.getText();
	}
	
	public void setInitFilePath(String initFilePath)
	{
		this.initFilePath = initFilePath;
	}
	
	
	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	public boolean stopCellEditing() {
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class and listener pairs, so the loop steps by two from the
		// last pair and notifies listeners newest first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				// One ChangeEvent is created on first need and reused for every later
				// notification.
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
			}
		}
		// Always reports success; there is no check that can refuse to stop editing.
		return true;
	}

	private JButton browseButton;
	private JTextField fileNameTextField;
	private EventListenerList listenerList = new EventListenerList();
	private ChangeEvent changeEvent;
}

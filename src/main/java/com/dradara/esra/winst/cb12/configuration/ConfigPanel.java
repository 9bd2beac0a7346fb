/*
 * Lays out the board configuration window: a table of downloadable config files above a row with
 * download and upload buttons, a progress bar and a close button. Both action classes first
 * require a selected row, then hand the transfer to the business logic given through setLogic,
 * which must be set before either button is used. Download asks for a PC folder, checks the board
 * path from the table against a drive-letter path pattern, and fetches either a whole folder or a
 * single file. Upload resolves the table's file entry either as an absolute path or by matching
 * its name without extension against the files of the opened project. The upload button is hidden
 * when the table has no file column.
 */
package com.dradara.esra.winst.cb12.configuration;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.DownloadableConfigFile;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJScrollPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ConfigPanel extends JPanel {
	private JProgressBar progressBar;
	private HostFileTable hostFileTable;
	private HSTFileDownloadBusinessLogic logic;
	private JDialog downloadDialog;
	public ConfigPanel(Vector downloadableConfigFiles, JDialog downloadDialog, int level) {
		this.downloadDialog = downloadDialog;
		// Must run before the lines below, since it creates the progress bar, scroll pane and
		// buttons they configure.
		initComponents();
		hostFileTable = new HostFileTable(downloadableConfigFiles,level,this);
		progressBar.setMinimum(0);
		progressBar.setStringPainted(true);
		progressBar.setVisible(false);
		jScrollPane2.setViewportView(hostFileTable);
		jScrollPane2.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(Color.white);
		// setAction replaces the button text from initComponents with the action's name.
		this.downloadButton.setAction(new DownloadAction());
		this.uploadButton.setAction(new UploadAction());
	
		// Tables without a file column offer download only.
		if (!hostFileTable.hasFileColumn()){
			this.uploadButton.setVisible(false);
		}
	}
	public JDialog getDownloadDialog() {
		return downloadDialog;
	}
	public void setLogic(HSTFileDownloadBusinessLogic logic) {
		this.logic = logic;
	}
	
	/**
	 * Row 0 holds the table spanning four columns and taking all extra space; row 1 holds
	 * download, upload, the stretching progress bar and close in columns 0 to 3.
	 */
	private void initComponents() {

		downloadButton = new JButton();
		jScrollPane2 = new KBJScrollPane();
		closeButton = new JButton();
		uploadButton = new JButton();
		progressBar = new JProgressBar();
		GridBagConstraints gridBagConstraints;

		setLayout(new GridBagLayout());

		downloadButton.setText(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/cb12/cb12ResourceBundle")
				.getString("Download_from_board"));
		downloadButton.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(500), ResolutionHandler
				.calcSizeForResolution(26)));
		// Null sizes make Swing fall back to the sizes computed by the button's look and feel.
		downloadButton.setMinimumSize(null);
		downloadButton.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(this.downloadButton, gridBagConstraints);

		jScrollPane2.setEnabled(false);
		jScrollPane2.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5,5, 0, 5);
		add(jScrollPane2, gridBagConstraints);

		closeButton.setText(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Close"));
		closeButton.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(200), ResolutionHandler
				.calcSizeForResolution(26)));
		closeButton.setMinimumSize(null);
		closeButton.setOpaque(false);
		closeButton.setPreferredSize(null);
		closeButton.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		add(closeButton, gridBagConstraints);

		uploadButton.setText(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/cb12/cb12ResourceBundle")
				.getString("Upload_to_board"));
		uploadButton.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(500), ResolutionHandler
				.calcSizeForResolution(26)));
		uploadButton.setMinimumSize(null);
		uploadButton.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		add(uploadButton, gridBagConstraints);
		
		
		// A width of Short.MAX_VALUE lets the bar widen freely; only its height is capped.
		progressBar.setMaximumSize(new Dimension(Short.MAX_VALUE,ResolutionHandler.calcSizeForResolution(26)));
		progressBar.setMinimumSize(null);
		progressBar.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 10, 5, 10);
		add(progressBar,gridBagConstraints);

	}

	/**
	 * Public so the creating action can attach its exit action to it.
	 */
	public JButton closeButton;
	public JButton downloadButton;
	private JScrollPane jScrollPane2;
	public JButton uploadButton;

	public class DownloadAction extends AbstractAction {

		public DownloadAction() {
			putValue(Action.NAME, KBResourceBundle.getBundle(
					"com/dradara/esra/winst/cb12/cb12ResourceBundle")
					.getString("Download_from_board"));
			putValue(Action.SHORT_DESCRIPTION,KBResourceBundle.getBundle(
					"com/dradara/esra/winst/cb12/cb12ResourceBundle")
					.getString("Download_from_board"));
		}

		public void actionPerformed(ActionEvent e) {
				int selectedRow = validateSelectedRow();
			 // validateSelectedRow has already warned the user when nothing is selected.
			 if (selectedRow < 0) return;
				STStandardDialog dialog = new STStandardDialog(ConfigPanel.this,STStandardDialog.Function.HST);
				String pcFolderPath = dialog.showDialogForPath();
				// A null or empty folder path ends the action without any message.
				if (pcFolderPath!=null &&pcFolderPath.length()>0 ) {
					// The board path must fit this pattern, which begins with a drive letter,
					// colon and backslash; any other path shows an error and nothing is
					// downloaded.
					Pattern p =Pattern.compile("[a-zA-Z]:\\\\(?:\\w[\\w\\\\]*)?(?:\\w++(?:[^\\w\\n\\r\\u0085\\u2028\\u2029]\\w\\w++)*[^\\w\\n\\r\\u0085\\u2028\\u2029]\\w++)?");
					String filePath =hostFileTable.getValueAt(selectedRow, HostFileTable.hstPathColumnIndex).toString();
					Matcher m = p.matcher(filePath);
					boolean  match = m.matches();
					 if (!match){
						KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
								"com/dradara/esra/winst/WinstResourceBundle")
								.getString("Error"),
								KBResourceBundle.getBundle(
								"com/dradara/esra/winst/cb12/cb12ResourceBundle").getString("File_path_on_board_is_not_valid"), FrameWork
								.getInstance().getFrameWindow());
					} else {
						// The table row index is used directly on the table's config file list, so
						// rows must keep that list's order.
						boolean isFolder = hostFileTable.getDownloadableConfigFiles().elementAt(selectedRow).isIsDirectory();
						if (isFolder){
							// Folder paths get a trailing backslash when missing: C:\cfg becomes
							// C:\cfg\ while C:\cfg\ stays as it is.
							int index = filePath.lastIndexOf("\\");
							int i =filePath.length()-1;
							if (index!=i){
								filePath=filePath+"\\";
							}
							logic.downloadFolder(pcFolderPath,filePath);
						}else {
							// The pattern match guarantees a backslash, so index is never -1 and
							// the text after it is the file name.
							int index = filePath.lastIndexOf("\\");
							String boardFilePath = filePath;
							// The target is the last board segment in the PC folder, for example
							// "x.ini" in "D:\out".
							filePath=new File(pcFolderPath, filePath.substring(index + 1)).getPath();
							logic.downloadFile(filePath,boardFilePath);		
						}
					}
				}
		}
	}

	public class UploadAction extends AbstractAction {
		public UploadAction() {
			putValue(Action.NAME, KBResourceBundle.getBundle(
					"com/dradara/esra/winst/cb12/cb12ResourceBundle").getString("Upload_to_board"));
			putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle(
					"com/dradara/esra/winst/cb12/cb12ResourceBundle").getString("Upload_to_board"));
		}

		public void actionPerformed(ActionEvent e1) {
				int selectedRow = validateSelectedRow();
			 if (selectedRow < 0) return;
				String filePath=null;
				// Table columns give the local entry and the board path, while the maximum size
				// comes from the project's list at the same row index, so both must list files in
				// the same order.
				String s=hostFileTable.getValueAt(selectedRow, HostFileTable.fileColumnIndex).toString();
				String fileInNetPath=hostFileTable.getValueAt(selectedRow, HostFileTable.hstPathColumnIndex).toString();
				Vector files = WinstContext.getProject().getDownloadableConfigFiles();
				Integer objectMaxSize = ((DownloadableConfigFile)files.get(selectedRow)).getMaxSize();
				// Relative names are resolved against the files of the opened project
				if (!s.contains(":\\")) {
					// Both sides pass through getFileNameWithoutExtension before comparison, and
					// the first project file that matches wins.
					List<File> projectFiles = ZippedProjectOpener.getInstance().getDefaultFileManager().getFiles();
					for(File file:projectFiles){
						String name = ProjectFileManager.getFileNameWithoutExtension(file.getAbsolutePath());
						if(name.equals(ProjectFileManager.getFileNameWithoutExtension(s))){
							filePath=file.getAbsolutePath();
							break;
						}
					}
				} else {
					// Entries containing a drive separator are used as they are, without checking
					// that the file exists.
					filePath=s;
				}
				// No match leaves filePath null, which shows the invalid-file error instead of
				// uploading.
				if (filePath==null || filePath.length()==0)
					KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
							"com/dradara/esra/winst/WinstResourceBundle")
							.getString("Error"),
							KBResourceBundle.getBundle(
							"com/dradara/esra/winst/cb12/cb12ResourceBundle").getString("The_selected_file_does_not_exist_or_is_invalid"), FrameWork
									.getInstance().getFrameWindow(),false);
				else
					logic.upload(filePath,fileInNetPath,objectMaxSize);
		}
	}

	  /**
	   * Returns the selected row, or a negative value after warning the user; both actions stop on
	   * a negative result.
	   */
	  private int validateSelectedRow(){
		  int selectedRow = hostFileTable.getSelectedRow();
			if (selectedRow < 0)
				KBErrorDialog
						.showMessageDialog(
								KBResourceBundle
										.getBundle("com/dradara/esra/winst/WinstResourceBundle")
										.getString("Warning"),
								KBResourceBundle
										.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle")
										.getString("please_select_row_to_use_action"), 
								FrameWork.getInstance().getFrameWindow(),false);
			return selectedRow;
	  }

	/**
	 * Package-private switches for the download and upload buttons, reachable from other classes
	 * in this package.
	 */
	void setDownloadEnabled(boolean isEnable) {
		downloadButton.setEnabled(isEnable);
		
	}
	void setUploadEnabled(boolean isEnable) {
		uploadButton.setEnabled(isEnable);
		
	}
}

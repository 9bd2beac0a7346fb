/*
 * Shows one table row per software configuration returned by FilterFileImporter.buildSwConfigList.
 * Each row lets the user pick a filter file, edit its channels in a separate dialog or export them
 * as XML, and the OK button imports all rows. The table model, the edit dialog, export and import
 * all work on the same SwConfigInfo list, so a change made in one place is seen by the others. A
 * second list, index-aligned with it, records per row whether the filter file still has to be read
 * from disk. That flag decides whether the model accepts a chosen path and where editFilterFile
 * gets its channels from.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.crypto.Encryption;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.FilterFile;
import com.dradara.data.FilterFileChannel;
import com.dradara.data.InvalidProjectException;
import com.dradara.data.Permission;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.project.FilterFileHandler;
import com.dradara.project.ProjectProperties;
import com.dradara.util.HexStringBuilder;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBJScrollPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The parent dialog is passed in from outside. Cancel, Escape and the window close box all return
 * control through createAction.closeDialog.
 */
public class ImportFilterFilesPanel extends JPanel {
	private String ALL_CHANNELS;
	{
		// Instance initializer that loads the localized "all channels" label. saveFilterStrings
		// compares combo entries against it so that this entry is never stored as a user filter
		// string.
		ALL_CHANNELS = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("all_channels");
	}
	/**
	 * Column indices shared by the model, the table and the width calculation in init; the model
	 * and the table both report COLUMN_COUNT, which is 4.
	 */
	public static final int SW_NAME_COLUMN_ID = 0, APPLICATION_NAME_COLUMN_ID = 1, FILTER_FILE_COLUMN_ID = 2, EDIT_COLUMN_ID = 3, COLUMN_COUNT = 4;
	private ImportFilterFileTableModel swConfigsTableModel = null;
	private ImportFilterFileTable swConfigsTable = null;
	private ImportFilterFilesCreateAction createAction;
	/**
	 * Table rows, export, edit and import all index this list directly. It stays aligned with
	 * loadFilterFileFromFileSystem because both are filled in the same loop in init and the table
	 * sets no sorter.
	 */
	private LinkedList<SwConfigInfo> swConfigInfoList;
	/**
	 * Holds the edit dialog opened most recently; the OK, cancel and close listeners reach it
	 * through this field rather than through a local variable.
	 */
	private JDialog permDialog;
	private JDialog parentWindow;
	private Settings settings = new Settings("ImportFilterFilesPanel");
	/**
	 * Null until the first edit dialog is built, and saveFilterStrings does nothing while it is
	 * null.
	 */
	private FilterFileEditPanel editPanel;
	// per row: true if the filter file still has to be read from the file system
	private LinkedList<Boolean> loadFilterFileFromFileSystem = new LinkedList<Boolean>();

	/**
	 * initComponents must run before init, because init uses exportButton and swConfigsScrollPane.
	 * createAction is assigned before any listener that calls it can fire.
	 */
	public ImportFilterFilesPanel(ImportFilterFilesCreateAction action, JDialog parent) {
		parentWindow = parent;
		initComponents();
		init();
		createAction = action;
		swConfigsTable.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				// Escape behaves like Cancel and Enter behaves like OK; any exception thrown by
				// either call is caught and dropped inside the listener.
				try {
					if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
						cancelDialog(null);
					else if (evt.getKeyCode() == KeyEvent.VK_ENTER)
						runImport(null);
				} catch (Exception e) {
				}
			}
		});
		// Closing the parent window also goes through closeDialog before the default WindowAdapter
		// handling runs.
		parentWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				createAction.closeDialog();
				super.windowClosing(e);
			}
		});
		WinSTHelpService.setHelpIDString(this, "pro_filterfileimport");
	}

	/**
	 * Wraps the panel's list without copying it, so SwConfigInfo objects changed in setValueAt are
	 * the same ones later passed to the importer.
	 */
	public class ImportFilterFileTableModel extends AbstractTableModel {
		private List<SwConfigInfo> list;
		private String[] header;

		public List<SwConfigInfo> getList() {
			return list;
		}

		public ImportFilterFileTableModel(List<SwConfigInfo> list, String[] header) {
			this.list = list;
			this.header = header;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int column) {
			// The column class comes from the first row's value: String for the three text columns
			// and Object for column 3, whose value is always null.
			if (getValueAt(0, column) != null)
				return getValueAt(0, column).getClass();
			else
				return Object.class;
		}

		@Override
		public String getColumnName(int column) {
			return header[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			SwConfigInfo sWConfigInfo = list.get(row);
			switch (column) {
			case 0: // sw config name
				// Only the first board name is shown; a configuration with two boards is labelled
				// with the first one.
				return (Object) sWConfigInfo.getBoardNames().get(0);
			case 1: // application name
				return (Object) sWConfigInfo.getApplicationName();
			case 2: // filter file
				// Shows an empty string when there is no filter file, the filter name when isInPRZ
				// is true, and otherwise the file path. EditButtonRenderer relies on the empty
				// string to disable the button.
				if (sWConfigInfo.getFilterFile() == null) {
					return (Object) "";
				} else if (sWConfigInfo.getFilterFile().isInPRZ()) {
					return (Object) sWConfigInfo.getFilterFile().getFilterName();
				} else {
					return (Object) sWConfigInfo.getFilterFile().getFilePath();
				}
			case 3: // edit
				return (null);
			default:
				return null;
			}
		}

		// user can edit only column 2 and 3
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the filter-file and edit columns accept editing. FilePathCellRenderer enables
			// its browse button from this answer.
			if (columnIndex != 2 && columnIndex != 3)
				return (false);
			return (true);
		}

		@Override
		public int getRowCount() {
			return list.size();
		}

		@Override
		public int getColumnCount() {
			return 4; // sw config name, application name, filter file, edit
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// For column 2, a new FilterFile is built from the path only while the row's disk flag
			// is true; its type comes from FilterFileHandler.getType on the path. The row is then
			// marked to be updated so the importer picks it up. While the flag is false the value
			// is ignored.
			SwConfigInfo sWConfigInfo = list.get(row);
			switch (column) {
			case 2:
				// filter file
				if (loadFilterFileFromFileSystem.get(row)) {
					FilterFile ff = new FilterFile(FilterFileHandler.getType((String) aValue));
					ff.setFile(new File((String) aValue));
					sWConfigInfo.setFilterFile(ff);
					sWConfigInfo.setToBeUpdated(true);
				}
				break;
			case 3:
				// edit
				break;
			default:
				// Columns 0 and 1 are not editable, so the table never routes them here; a direct
				// call with any column other than 2 or 3 throws.
				throw new IllegalArgumentException(" col:" + column);

			}
		}

	}

	/**
	 * Chooses renderers and editors purely by column index, independent of the model's column
	 * classes.
	 */
	public class ImportFilterFileTable extends JTable implements CellEditorListener {
		private DefaultTableCellRenderer dtcr;
		private FilePathCellRenderer filterFilePathCellRenderer = new FilePathCellRenderer();
		private ImportFilterFilesFileChooserCellEditor filterFileChooserEditor = new ImportFilterFilesFileChooserCellEditor();
		private EditButtonRenderer editButtonRenderer = new EditButtonRenderer();
		/**
		 * The same object serves as both renderer and editor for column 3. A click therefore
		 * reaches the instance whose row field was last set by getTableCellEditorComponent.
		 */
		private TableCellEditor editButtonEditor = editButtonRenderer;

		public ImportFilterFileTable(TableModel model) {
			super(model);
			// Row height is scaled from 20 for the screen resolution, so the embedded browse panel
			// and button fit.
			this.setRowHeight(ResolutionHandler.calcSizeForResolution(20));
			dtcr = new DefaultTableCellRenderer();
		}

		@Override
		public int getColumnCount() {
			return 4; // sw config name, application name, filter file, edit
		}

		@Override
		public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
			TableCellRenderer renderer = null;
			if (columnIndex == 2)
				renderer = filterFilePathCellRenderer;
			else if (columnIndex == 3)
				renderer = editButtonRenderer;
			else
				renderer = dtcr;
			return renderer;
		}

		@Override
		public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
			TableCellEditor editor = null;
			if (columnIndex == 2)
				editor = filterFileChooserEditor;
			else if (columnIndex == 3)
				editor = editButtonEditor;
			else
				editor = super.getCellEditor(rowIndex, columnIndex);
			return editor;
		}
	}

	/**
	 * Editor for the filter-file column. It registers itself as a listener on the chooser panel,
	 * so the panel's stop and cancel events flow into stopCellEditing and cancelCellEditing.
	 */
	public class ImportFilterFilesFileChooserCellEditor extends AbstractCellEditor implements CellEditorListener, TableCellEditor {
		private FileChooserTextFieldPanel filterFileChooser = new FileChooserTextFieldPanel();
		JTable table;
		private int row, column;

		public ImportFilterFilesFileChooserCellEditor() {
			this.filterFileChooser.addCellEditorListener(this);
		}

		@Override
		public Object getCellEditorValue() {
			return (Object) filterFileChooser.getFilePath();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Prefills the chooser with the cell's current text and remembers the table, row and
			// column, which stopCellEditing needs later.
			filterFileChooser.setFilePath((String) table.getValueAt(row, column));
			this.table = table;
			this.row = row;
			this.column = column;
			return (Component) filterFileChooser;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}

		@Override
		public boolean stopCellEditing() {
			// While a browse is running, the chosen path is checked step by step: it must be
			// non-empty, the file must exist, and reading it must yield at least one channel. Only
			// then is the path written through the model, the row flagged for reading from disk,
			// and editing ended. A file with zero channels shows an error and the editor stays
			// open. An IOException shows the same error and cancels editing.
			FileChooserTextFieldPanel chooser = filterFileChooser;
			if (chooser.isBrowseRunning()) {
				if (chooser.getFilePath() != null && !chooser.getFilePath().equals("")) {
					File f = new File(chooser.getFilePath());
					if (f.exists()) {
						FilterFile filterFile = null;
						filterFile = new FilterFile(FilterFileHandler.getType(chooser.getFilePath()));
						filterFile.setFilePath(chooser.getFilePath());
						try {
							ImportFilterFileTableModel model = (ImportFilterFileTableModel) table.getModel();
							// Starts at 32 bits and keeps that value when the board lookup throws
							// InvalidProjectException; otherwise the base board's address size
							// selects the read mode.
							int addressSize = 32;
							try {
								addressSize = WinstContext.getProject().getBoardByNodeNumber(model.getList().get(row).getBaseNodeNumber()).getAddressSizeInBits();
							} catch (InvalidProjectException e) {
							}
							List<FilterFileChannel> channels = FilterFileHandler.readFilterFile(filterFile, FilterFileHandler.getAddressMode(addressSize)).getChannels();
							if (channels != null && !channels.isEmpty()) {
								// Writes the path through the model first, then sets the row's
								// flag so editFilterFile later reads this file from disk.
								table.setValueAt(chooser.getFilePath(), row, column);
								loadFilterFileFromFileSystem.set(row, true);
								((ImportFilterFileTableModel) table.getModel()).fireTableDataChanged();
								super.stopCellEditing();
							} else {
								KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), KBResourceBundle.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle").getString("Invalid_filter_file"), FrameWork.getInstance().getFrameWindow(), false);
							}
						} catch (IOException ex) {
							KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), KBResourceBundle.getBundle(
									"com/dradara/esra/winst/WinstResourceBundle").getString("Invalid_filter_file"), FrameWork.getInstance().getFrameWindow(), false);
							this.cancelCellEditing();
						}
					}
				}
			} else {
				// When no browse is running, editing ends without checking the text.
				super.stopCellEditing();
			}
			// Reports true to the caller in every branch.
			return true;
		}

		@Override
		public void editingCanceled(ChangeEvent e) {
			this.cancelCellEditing();
		}

		/**
		 * The chooser panel's own stop and cancel notifications are forwarded here, so typing
		 * Enter in the panel runs the same checks as browsing.
		 */
		@Override
		public void editingStopped(ChangeEvent e) {
			this.stopCellEditing();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}
	}

	/**
	 * One panel instance paints every cell of column 2. The path and the browse-button state are
	 * reset on each call so nothing carries over from the previous row.
	 */
	class FilePathCellRenderer extends FileChooserTextFieldPanel implements TableCellRenderer {

		public FilePathCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String text = (value == null) ? "" : value.toString();
			this.setFilePath(text);
			fileNameTextField.repaint();
			// The browse button follows the model's editability, which for column 2 is always
			// true.
			browseButton.setEnabled(table.isCellEditable(row, column));
			return this;
		}
	}

	/**
	 * Uses two buttons with the same label. viewButton is only painted as the renderer, while
	 * editButton is the live editor component that receives clicks.
	 */
	class EditButtonRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
		JTable table;
		JButton viewButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Edit"));
		JButton editButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Edit"));
		int row;
		{
			// Instance initializer: a click opens the edit dialog for the row captured by the last
			// call to getTableCellEditorComponent.
			editButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					editFilterFile(row);
				}
			});
		}

		@SuppressWarnings("unused")
		public EditButtonRenderer() {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The button is enabled only when the filter-file column has non-empty text, meaning
			// the row has a FilterFile.
			Object o = table.getValueAt(row, FILTER_FILE_COLUMN_ID);
			if (o != null && !o.equals("")) {
				viewButton.setEnabled(true);
			} else {
				viewButton.setEnabled(false);
			}
			return viewButton;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			this.table = table;
			this.row = row;
			Object o = table.getValueAt(row, FILTER_FILE_COLUMN_ID);
			if (o != null && !o.equals("")) {
				editButton.setEnabled(true);
			} else {
				editButton.setEnabled(false);
			}
			return editButton;
		}

		@Override
		public Object getCellEditorValue() {
			// Column 3 carries no value; the model's setValueAt ignores whatever is returned here.
			return "";
		}
	}

	/**
	 * Gets the channels either by reading the file from disk (flag true) or from the FilterFile
	 * already in memory. It then copies them into a table shown in an edit dialog. The OK action
	 * writes the edited copies back into the row's FilterFile; the other exits keep only the
	 * filter strings.
	 */
	private void editFilterFile(int row) {
		List<FilterFileChannel> channels = null;
		FilterFile ff;
		SwConfigInfo info = swConfigInfoList.get(row);
		try {
			if (loadFilterFileFromFileSystem.get(row)) {
				ff = info.getFilterFile();
				// get correct addressmode
				Project p = WinstContext.getProject();
				int bswBaseNodeNumber = info.getBaseNodeNumber();
				// When reading from disk, the address mode comes from the base board of the
				// BSWConfig found by the row's base node number.
				BSWConfig bwConfig = p.getBSWConfigByBaseNodeNumber(bswBaseNodeNumber);
				Board b = bwConfig.getBaseBoard();
				ProjectProperties.getFilterFileHandler();

				FilterFileHandler.ContainerDataHolder dh = FilterFileHandler.readFilterFile(ff, FilterFileHandler.getAddressMode(b.getAddressSizeInBits()));
				// On an address-size mismatch, a warning naming the file path is shown and the
				// method returns before the flag changes or any dialog opens.
				if (dh.isSizeMismatch()) {
					KBJOptionPane.showMessageDialog(parentWindow, KBResourceBundle.getBundle("com/dradara/project/ProjectResourceBundle").getString(
							"The_size_of_board_address_and_the_size_of_address_in_the_file_< file>_do_not_match", new Object[] { ff.getFilePath() }), KBResourceBundle.getBundle(
							"com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				channels = dh.getChannels();
				// After a successful read the row switches to using in-memory channels, so the
				// next edit does not reread the file.
				loadFilterFileFromFileSystem.set(row, false);
			} else {
				channels = swConfigInfoList.get(row).getFilterFile().getChannels();
			}
			List<FilterFileChannel> clonedChannels = new java.util.ArrayList<FilterFileChannel>();
			for (FilterFileChannel ch : channels) {
				// For DCU_V3_HW projects, each source channel's permission is set to NO_PERMISSION
				// before cloning, so the clone carries it as well.
				if (WinstContext.getProject().getHardwareType().equals(ProjectHwType.DCU_V3_HW))
					ch.permission = Permission.NO_PERMISSION;
				clonedChannels.add(ch.clone());
			}
			// The dialog edits clones; the row's FilterFile keeps its old channels until OK
			// applies the table model's list.
			final FilterTable table = new FilterTable(clonedChannels);
			ActionListener okAction = new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Any cell edit still in progress is committed first. If the editor refuses to
					// stop, the dialog stays open and nothing is saved or applied.
					CellEditor ce = table.getCellEditor();
					if (ce != null) {
						if(!ce.stopCellEditing()){
							return;
						}
					}
					saveFilterStrings();
					applyEditedChannels(table, info, row);
					
					permDialog.setVisible(false);
					permDialog.dispose();
				}
			};
			ActionListener cancelAction = new ActionListener() {
				// Cancel saves the filter strings and closes the dialog on a new thread without
				// applying the edited channels.
				public void actionPerformed(ActionEvent evt) {
					java.lang.Thread t = new java.lang.Thread(new java.lang.Runnable() {
						public void run() {
							saveFilterStrings();
							permDialog.setVisible(false);
							permDialog.dispose();
						}
					});
					t.start();
				}
			};
			permDialog = FrameWork.getInstance().createDialog(true);
			permDialog.setResizable(true);
			permDialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Edit_Filter_File"));
			permDialog.setLayout(new GridBagLayout());

			// The edit panel receives the table, both actions, the dialog and the settings.
			// Keeping it in editPanel lets saveFilterStrings read its combo box.
			editPanel = new FilterFileEditPanel(table, okAction, cancelAction, permDialog, settings);
			// Closing with the window's close box only saves the filter strings; the channels are
			// not applied.
			permDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					java.lang.Thread t = new java.lang.Thread(new java.lang.Runnable() {
						public void run() {
							saveFilterStrings();
						}
					});
					t.start();
				}
			});

			// The later call wins over the earlier setResizable(true), so the dialog ends up not
			// resizable.
			permDialog.setResizable(false);
			permDialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());

			permDialog.setVisible(true);
		} catch (Exception ex) {
			// if there was an error opening the filter file show an error dialog
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle").getString("Invalid_filter_file"), FrameWork.getInstance().getFrameWindow());
			return;
		}
	}

	/**
	 * Stores the first ten combo entries under the keys filterStrings0 to filterStrings9 and skips
	 * the all-channels label. For example, the entries [all channels, "speed", "temp"] write
	 * filterStrings1 and filterStrings2 and leave filterStrings0 untouched. Slots beyond the item
	 * count keep their previous values.
	 */
	private void saveFilterStrings() {
		if (editPanel != null) {
			for (int i = 0; i < editPanel.getFilterComboBox().getItemCount() && i < 10; i++) {
				String filterStrings = editPanel.getFilterComboBox().getItemAt(i);
				if (!filterStrings.equals(ALL_CHANNELS)) {
					settings.setUserAndMachineSpecificValue("filterStrings" + i, filterStrings);
				}
			}
		}
	}

	/**
	 * Replaces the row's channels with the edit table's list and marks the row for the importer;
	 * the row argument is not used.
	 */
	private void applyEditedChannels(FilterTable table, SwConfigInfo info, int row) {
		info.getFilterFile().setChannels(((FilterTable.FilterTableModel) table.getModel()).getChannels());
		info.setToBeUpdated(true);
	}

	/**
	 * Builds the layout: the scroll pane fills the top cell with weight 1 in both directions, and
	 * a button row sits below. Export is at the left, OK at gridx 1 is anchored east with weightx
	 * 1 so it is pushed right, and Cancel is at the far right.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		swConfigsPanel = new javax.swing.JPanel();
		swConfigsScrollPane = new KBJScrollPane();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		exportButton = new javax.swing.JButton();
	    
		java.awt.GridBagConstraints gridBagConstraints;

		setFocusable(false);
		// Preferred size is 721 by 335, scaled for the screen resolution.
		setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(721), ResolutionHandler.calcSizeForResolution(335)));
		setLayout(new java.awt.GridBagLayout());

		swConfigsPanel.setLayout(new java.awt.BorderLayout());

		swConfigsPanel.add(swConfigsScrollPane, java.awt.BorderLayout.CENTER);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		add(swConfigsPanel, gridBagConstraints);

		buttonPanel.setLayout(new java.awt.GridBagLayout());

		okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				runImport(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		buttonPanel.add(okButton, gridBagConstraints);

		cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelDialog(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		buttonPanel.add(cancelButton, gridBagConstraints);

		// The Export label is read through java.util.ResourceBundle, while the other labels use
		// KBResourceBundle.
		ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
		exportButton.setText(bundle.getString("Export"));
		exportButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exportSelectedFilterFile(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		buttonPanel.add(exportButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(buttonPanel, gridBagConstraints);
	}// GEN-END:initComponents

	/**
	 * Runs FilterFileImporter.importFilterFiles on the whole list in a thread started by the
	 * progress listener. The dialog closes and the frame refreshes only when it returns true; on
	 * false the panel stays open.
	 */
	private void runImport(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_runImport
		final DefaultProgressListener listener = new DefaultProgressListener(parentWindow, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
				"Importing_filter_files"));
		listener.startThread(new Thread() {
			public void run() {
				boolean result = false;
				result = FilterFileImporter.importFilterFiles(swConfigInfoList, listener);
				if (result) {
					createAction.closeDialog();
					FrameWork.getInstance().refresh();
				}
			}
		});

	}// GEN-LAST:event_runImport

	private void cancelDialog(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelDialog
		createAction.closeDialog();
	}// GEN-LAST:event_cancelDialog

	/**
	 * Needs a selected row (the table allows single selection only); with none selected, an
	 * information message is shown instead.
	 */
	private void exportSelectedFilterFile(java.awt.event.ActionEvent evt) {
		if (swConfigsTable.getSelectedRow() != -1) {
			this.exportFilterFile(swConfigsTable.getSelectedRow());
		} else {
			KBJOptionPane.showMessageDialog(
					FrameWork.getInstance().getFrameWindow(),
					KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("No_board_selected"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Asks for a target file with xflt and eflt filters, where null means the user cancelled. It
	 * uses the in-memory channels, or reads the file when there are none, and writes a filterFile
	 * root with one variable element per channel.
	 */
	private void exportFilterFile(int row) {
		FilterFile filterFile = swConfigInfoList.get(row).getFilterFile();
		if (filterFile == null) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle").getString("No_filter_file_to_export"), FrameWork.getInstance().getFrameWindow(), false);
			return;
		} else {
			FileOutputStream fops = null;
			byte[] fileContent = null;
			StandardDialog dlg = new STStandardDialog(this, false, STStandardDialog.Function.FILTER_FILES);
			dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Save");
			dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Filter_files"), new String[] { "xflt" });
			dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Encrypted_filter_files"), new String[] { "eflt" });
			File file = dlg.showDialogForFile(JFileChooser.SAVE_DIALOG);
			if (file == null)
				return;
			Board board = null;
			try {
				board = WinstContext.getProject().getBoardByNodeNumber(swConfigInfoList.get(row).getBaseNodeNumber());
			} catch (InvalidProjectException ex) {
			}
			// Addresses are always written with a fixed width of 4 bytes, whatever the board's
			// address size.
			int addressBytes = 4;
			ProjectProperties.getFilterFileHandler();
			try {
				List<FilterFileChannel> channels = filterFile.getChannels();
				// When the FilterFile holds no channels, they are read from its file using the
				// board's address mode.
				if (channels == null || channels.isEmpty())
					channels = FilterFileHandler.readFilterFile(filterFile, FilterFileHandler.getAddressMode(board.getAddressSizeInBits())).getChannels();
				// write XML
				Document document = null;
				Element actVariable;
				Element root;

				document = (Document) new org.apache.xerces.dom.DocumentImpl();
				// create xml tree according to the channels
				root = document.createElement("filterFile");
				document.appendChild(root);
				for (FilterFileChannel channel : channels) {
					actVariable = document.createElement("variable");
					actVariable.setAttribute("name", channel.name);
					actVariable.setAttribute("address", HexStringBuilder.buildLong(channel.address, addressBytes, true));
					// A channel without a type is written as "unknown".
					String channelType = channel.type == null ? "unknown" : channel.type.getTypeString();
					actVariable.setAttribute("type", channelType);
					// Factor and offset are written together when either flag is set; if only the
					// factor is set, the offset is still written with its current value.
					if (channel.hasFactorSet || channel.hasOffsetSet) {
						actVariable.setAttribute("factor", Double.toString(channel.factor));
						actVariable.setAttribute("offset", Double.toString(channel.offset));
					}
					// The unit attribute is left out when the unit is null or empty.
					if (channel.unit != null && !channel.unit.equals(""))
						actVariable.setAttribute("unit", channel.unit);
					// The permission is a fixed run of fifteen zeros followed by F when read
					// permission for 1L is granted, otherwise C.
					actVariable.setAttribute("permission", "000000000000000" + ((channel.permission.isReadPermissionGranted(1L)) ? "F" : "C"));
					root.appendChild(actVariable);
				}
				// serialize xml tree
				StringWriter stringWriter = new StringWriter();
				// Serializes the root element as indented UTF-8 into a string, then takes its
				// UTF-8 bytes for writing.
				XMLSerializer serializer = new XMLSerializer(stringWriter, new OutputFormat(document, "UTF-8", true));
				serializer.asDOMSerializer();
				serializer.serialize(document.getDocumentElement());
				stringWriter.flush();
				fileContent = stringWriter.toString().getBytes("UTF-8");
				stringWriter.close();
				if (fileContent != null) {
					// Only names ending in .xflt get the plain bytes. Any other name, including
					// .eflt, is written through Encryption.encrypt with a fixed key string.
					if (file.getName().endsWith(".xflt")) {
						fops = new FileOutputStream(file);
						fops.write(fileContent);
					} else {
						Encryption.encrypt(new KBByteArrayInputStream(new KBByteArray(fileContent)), new FileOutputStream(file), "FilterfFile");
					}
				}
				// The success message is shown after either write branch.
				KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
						KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Filter_file_<0>_succesfully_exported.", new Object[] { file.getName() }),
						KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Information"), JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException ex) {
				KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"), ex.getLocalizedMessage(),
						FrameWork.getInstance().getFrameWindow());
			}
		}
	}

	/**
	 * Builds the header, the configuration list and the per-row flags, then the model and table,
	 * and finally fixes the widths of three columns.
	 */
	private void init() {
		exportButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Export16.gif"))));
		// sw config name, application name, filter file, edit
		String[] header = new String[] { KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Filter_file"), "" };
		swConfigInfoList = FilterFileImporter.buildSwConfigList();
		// Adds one flag per row: true when the configuration has no FilterFile yet, so a chosen
		// path is accepted, and false when it already has one.
		for (int i = 0; i < swConfigInfoList.size(); i++) {
			if (swConfigInfoList.get(i).getFilterFile() == null)
				this.loadFilterFileFromFileSystem.add(true);
			else
				this.loadFilterFileFromFileSystem.add(false);
		}
		swConfigsTableModel = new ImportFilterFileTableModel(swConfigInfoList, header);
		swConfigsTable = new ImportFilterFileTable(swConfigsTableModel);
		swConfigsTable.setBackground(Color.WHITE);
		swConfigsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		swConfigsTable.getTableHeader().setReorderingAllowed(false);
		swConfigsTable.getTableHeader().setResizingAllowed(true);
		swConfigsScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new Color(SystemColor.window.getRGB()));
		swConfigsScrollPane.setViewportView(swConfigsTable);
		swConfigsScrollPane.attachScrollBarListener();

		int maxWidth;
		int width;
		// calc width of the name column
		maxWidth = (int) getFontMetrics(getFont()).getStringBounds(header[SW_NAME_COLUMN_ID] + "_", swConfigsTable.getGraphics()).getWidth();
		for (int i = 0; i < swConfigsTable.getRowCount(); i++) {
			width = (int) getFontMetrics(getFont()).getStringBounds(swConfigsTable.getValueAt(i, SW_NAME_COLUMN_ID).toString() + "_", swConfigsTable.getGraphics()).getWidth();
			if (width > maxWidth)
				maxWidth = width;
		}

		TableColumn swConfigColumn;
		// set preferred width of the name column
		swConfigColumn = swConfigsTable.getColumnModel().getColumn(SW_NAME_COLUMN_ID);
		swConfigColumn.setMaxWidth(maxWidth);
		swConfigColumn.setMinWidth(maxWidth);
		swConfigColumn.setPreferredWidth(maxWidth);

		// calc width of the application column
		maxWidth = (int) getFontMetrics(getFont()).getStringBounds(header[APPLICATION_NAME_COLUMN_ID] + "_", swConfigsTable.getGraphics()).getWidth();
		// The application column is sized the same way; null names count as width 0, and 10 pixels
		// are added.
		for (int i = 0; i < swConfigsTable.getRowCount(); i++) {
			width = 0;
			if (swConfigsTable.getValueAt(i, APPLICATION_NAME_COLUMN_ID) != null) {
				width = (int) getFontMetrics(getFont()).getStringBounds(swConfigsTable.getValueAt(i, APPLICATION_NAME_COLUMN_ID).toString() + "_", swConfigsTable.getGraphics()).getWidth();
			}
			if (width > maxWidth)
				maxWidth = width;
		}

		// set preferred width of the application column
		swConfigColumn = swConfigsTable.getColumnModel().getColumn(APPLICATION_NAME_COLUMN_ID);
		swConfigColumn.setMaxWidth(maxWidth + 10);
		swConfigColumn.setMinWidth(maxWidth + 10);
		swConfigColumn.setPreferredWidth(maxWidth + 10);
		// The edit column is locked to the width its header reports at this point.
		TableColumn typeColumn = swConfigsTable.getColumnModel().getColumn(EDIT_COLUMN_ID);
		maxWidth = swConfigsTable.getTableHeader().getHeaderRect(EDIT_COLUMN_ID).width;
		typeColumn.setMaxWidth(maxWidth);
		typeColumn.setMinWidth(maxWidth);
		typeColumn.setPreferredWidth(maxWidth);

	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton exportButton;
	private javax.swing.JButton okButton;
	private javax.swing.JPanel swConfigsPanel;
	private KBJScrollPane swConfigsScrollPane;
	// End of variables declaration//GEN-END:variables

}

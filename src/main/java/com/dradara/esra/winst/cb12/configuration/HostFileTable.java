/*
 * Shows the config files that a license level may read or write in a table of name, description,
 * file to upload and path on the board, and lets the user pick a local file for each writable file
 * entry. The constructor filters the files by permission and builds a four-column model. It then
 * calls initTableContent, which adds one row per kept file in order and hides the upload column
 * when no entry is writable, and the board-path column below license level 4. getCellRenderer and
 * getCellEditor hand out shared renderer and editor instances, reconfigured for the row on each
 * call. Selection changes drive the ConfigPanel's upload and download controls, and a finished
 * file choice is written back to the table and persisted through saveSettings.
 */
package com.dradara.esra.winst.cb12.configuration;

import com.dradara.data.DownloadableConfigFile;
import com.dradara.data.Permission;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBJTableS;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class HostFileTable extends KBJTableS {
	public static final int NAME_COLUMN = 0;
	public static final int DESCRIPTION_COLUMN = NAME_COLUMN + 1;
	// view indices, set in initTableContent() depending on which columns are shown
	public static int fileColumnIndex;
	/**
	 * Static like fileColumnIndex, so every HostFileTable shares both indices and each
	 * initTableContent call overwrites them for all instances: 2 and 3 with the upload column, or
	 * -1 and 2 without it.
	 */
	public static int hstPathColumnIndex;

	/**
	 * Cap for descColumnLength, applied in adjustRowHeights, so height is computed for at most 20
	 * characters per line.
	 */
	private static int MAX_DESCRIPTION_COLUMN_LENGTH = 20;

	/**
	 * Only the files the license level may read or write. Row i of the table shows element i,
	 * because initTableContent adds rows in this vector's order; the selection listener, renderers
	 * and editor index it by row on that basis.
	 */
	private Vector<DownloadableConfigFile> downloadableConfigFiles = null;
	/**
	 * Parallel to the rows: entry i holds row i's file type as text, or an empty string when it
	 * has none, and fileExtension does the same for extensions; the editor passes both to the
	 * chooser panel for the edited row.
	 */
	private Vector<String> fileType = new Vector<String>();
	private Vector<String> fileExtension = new Vector<String>();

	private Settings settings = new Settings("HostFileTable");
	private FilePathCellRenderer filePathCellRenderer = new FilePathCellRenderer();
	private FileChooserCellEditor fileChooserEditor = new FileChooserCellEditor();
	private DescriptionCellRenderer descriptionCellRenderer = new DescriptionCellRenderer();

	/**
	 * Default Object renderer captured in the constructor, used for upload cells that cannot be
	 * edited so they show as plain text.
	 */
	private TableCellRenderer tableCellRenderer;
	
	/**
	 * Character counts, spaces removed except for the description, starting at the header text
	 * length and raised by initTableContent to the longest entry.
	 */
	private int destinationPathLength;
	private int nameColumnLength;
	private int descColumnLength;
	/**
	 * Row height before any per-row change; adjustRowHeights compares against it.
	 */
	private int baseTableRowHeigh;
	private int licenseLevel;
	/**
	 * True when at least one kept entry is a writable non-directory file; decides whether the
	 * upload column exists.
	 */
	private boolean isFileColID;
	private Border borderFocused = new WindowsBorders.DashedBorder(new Color(206, 149, 58));
	private Border borderUnFocused = new EmptyBorder(1, 1, 1, 1);
	private ConfigPanel configPanel;

	
	/**
	 * Each element of dConfigFiles is cast to DownloadableConfigFile; entries with neither read
	 * nor write permission at level are dropped and get no row.
	 */
	public HostFileTable(Vector dConfigFiles, int level, ConfigPanel configPanel){
		licenseLevel = level;
		
		downloadableConfigFiles  = new Vector<DownloadableConfigFile>();
		
		tableCellRenderer = getDefaultRenderer(Object.class);
		
		for(Object o :dConfigFiles){
			Permission p = ((DownloadableConfigFile)o).getPermission();
			if(p.isReadPermissionGranted(licenseLevel) || p.isWritePermissionGranted(licenseLevel))
				downloadableConfigFiles.add((DownloadableConfigFile)o);
		}
		
		this.configPanel = configPanel;
		DefaultTableModel model = new DefaultTableModel();
		
		// Column order fixes the model indices: 0 name, 1 description, 2 file to upload, 3 path on
		// the board.
		model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Name_Column"));
		model.addColumn(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Description"));
		model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/cb12/cb12ResourceBundle").getString("File_to_upload"));
		model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/cb12/cb12ResourceBundle").getString("File_path_on_board"));
		
		setModel(model);
		setAlignmentY(JTable.TOP_ALIGNMENT);
		baseTableRowHeigh = getRowHeight();
		
		destinationPathLength = KBResourceBundle.getBundle("com/dradara/esra/winst/cb12/cb12ResourceBundle")
					.getString("File_path_on_board").replace(" ", "").length();
		nameColumnLength = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Name_Column").replace(" ", "").length();
		descColumnLength = KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Description").length();
		
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ends an edit in progress once the selection moves to a cell other than the one
				// being edited, so the chosen path is committed before the buttons are updated.
				if(getEditingRow() != getSelectedRow() || getEditingColumn() != getSelectedColumn()){
					TableCellEditor editor = getCellEditor();
					if(editor!=null)
						editor.stopCellEditing();
				}

				// nothing selected anymore
				if(getSelectedRow() < 0)
					return;

				// Directories can never be uploaded; for files, upload follows write permission
				// and download follows read permission.
				Permission p = getDownloadableConfigFiles().elementAt(getSelectedRow()).getPermission();
				if((getDownloadableConfigFiles().elementAt(getSelectedRow()).isIsDirectory())){
					HostFileTable.this.configPanel.setUploadEnabled(false);
				}
				else{	
					HostFileTable.this.configPanel.setUploadEnabled(p.isWritePermissionGranted(HostFileTable.this.licenseLevel));
				}
				HostFileTable.this.configPanel.setDownloadEnabled(p.isReadPermissionGranted(licenseLevel));
			}
		});

		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		getTableHeader().setReorderingAllowed(false);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Runs after setModel so rows go into the four-column model, and before adjustRowHeights,
		// which measures those rows.
		initTableContent();
		adjustRowHeights();
	}
 
	/**
	 * Reads the model at the given index without converting a view column to a model column. With
	 * the upload column removed, view column 2 therefore reads model column 2, which is where
	 * addHstRow stores the board path.
	 */
	@Override
	public Object getValueAt(int row, int column){
		return getModel().getValueAt(row, column);
	}
		
	/**
	 * Decides the column layout first, since row shape depends on it: four values per row with an
	 * upload column, otherwise three. For example, with no writable file, rows hold name,
	 * description and board path, view column 2 is dropped and hstPathColumnIndex becomes 2; below
	 * license level 4 that column is hidden too, leaving name and description.
	 */
	public void initTableContent() {
		
		List<File> files = null;
		String fileName = "";
		String tmpName = "";
		String filePath = "";
		
		isFileColID = false;

		for(DownloadableConfigFile dcf : getDownloadableConfigFiles()){
			if(!dcf.isIsDirectory() && dcf.getPermission().isWritePermissionGranted(licenseLevel))
				isFileColID = true;
		}
		
		for(DownloadableConfigFile dcf : getDownloadableConfigFiles()){
			
			filePath = (dcf.getFileName()!= "") ? dcf.getFileName(): "";
			if (hasFileColumn()){
				// The upload cell keeps the stored file name only when some project file has the
				// same name without extension; with no match the cell starts empty.
				files = ZippedProjectOpener.getInstance().getDefaultFileManager().getFiles();
				tmpName = "";
				for (File f : files){
					fileName = ProjectFileManager.getFileNameWithoutExtension(f.getAbsolutePath());
					if(fileName.equals(ProjectFileManager.getFileNameWithoutExtension(filePath))){
						tmpName = filePath;
						break;
					}
				}
				filePath = tmpName;
				addFileRow(dcf.getMenuName(), dcf.getDescription(), filePath, dcf.getDestinationPath());
			}
			else{
				addHstRow(dcf.getMenuName(), dcf.getDescription(), dcf.getDestinationPath());
			}
			// Keeps fileType one entry per row even when the type is null.
			if(dcf.getFileType() != null)
				fileType.add(dcf.getFileType().toString());
			else
				fileType.add("");
			fileExtension.add(dcf.getFileExtension());
			
			
			// Widens the tracked lengths to the longest entry; in this class only descColumnLength
			// feeds row heights and the description renderer.
			if(dcf.getMenuName().replace(" ", "").length() > nameColumnLength)
				nameColumnLength = dcf.getMenuName().replace(" ", "").length();
			if(dcf.getDescription().length() > descColumnLength)
				descColumnLength = dcf.getDescription().length();
			if(dcf.getDestinationPath().replace(" ", "").length() > destinationPathLength)
				destinationPathLength = dcf.getDestinationPath().replace(" ", "").length();
		}
		
		// View indices for the full four-column view, before any column is removed.
		fileColumnIndex = 2;
		hstPathColumnIndex = 3;
		
		setModel(getModel());
		
		
		// Removing from the column model hides the column in the view only; the model keeps all
		// four columns.
		if (!hasFileColumn()){
			getColumnModel().removeColumn(getColumnModel().getColumn(fileColumnIndex));
			fileColumnIndex = -1;
			hstPathColumnIndex = 2;
		}

		// Which view column this hides depends on whether the upload column was removed just
		// before.
		if(licenseLevel <4){
			getColumnModel().removeColumn(getColumnModel().getColumn(hstPathColumnIndex));
		}
	}
	
	private void addFileRow(String name, String description, String filePath, String HSTPath){
		((DefaultTableModel)getModel()).addRow(new Object[]{name, description, filePath, HSTPath});
	}
	
	private void addHstRow(String name, String description, String HSTPath){
		((DefaultTableModel)getModel()).addRow(new Object[]{name, description, HSTPath});
	}
	
	/**
	 * Stores the text of each row's upload cell, in row order, as a vector under
	 * HostFileTable.filePaths for the current user and machine; does nothing when there is no
	 * upload column.
	 */
	public void saveSettings(){
		if(hasFileColumn()){
			Vector filePaths = new Vector();
			String container;
			for(int i=0; i<getRowCount(); i++){
				container = new String(getValueAt(i, fileColumnIndex).toString());
				filePaths.add(container);
			}
			settings.setUserAndMachineSpecificValue("HostFileTable.filePaths", filePaths);
		}
	}
	
	/**
	 * Height is ceil(0.5 + length / capped descColumnLength) lines of the font height. A
	 * 45-character description with cap 20 and a 16-pixel font gives ceil(2.75) = 3 lines, 48
	 * pixels, set as 53; an empty one gives 16, not above a base of 16, so 17.
	 */
	private void adjustRowHeights(){
		int j;
		int rowHeigh;
				
		// The cap is written back into the field, so the description renderer also uses this
		// width.
		descColumnLength = descColumnLength > MAX_DESCRIPTION_COLUMN_LENGTH ? MAX_DESCRIPTION_COLUMN_LENGTH : descColumnLength;
		
		for(j=0;j<getRowCount();j++){
			rowHeigh = (int)Math.ceil(.5+((double)(getValueAt(j, DESCRIPTION_COLUMN).toString().length())/descColumnLength)) 
			                            									* getFontMetrics(getFont()).getHeight();
			if( rowHeigh > baseTableRowHeigh){
				setRowHeight(j, rowHeigh+5);
			}
			else{
				setRowHeight( j,(baseTableRowHeigh+1));
			}
		}
	}
	
	/**
	 * columnIndex is a view index, compared with the view indices set by initTableContent;
	 * fileColumnIndex is -1 without an upload column, so then no column matches it.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
		TableCellRenderer renderer = null;
		if (columnIndex == DESCRIPTION_COLUMN) {
			renderer = descriptionCellRenderer;
		} else if (columnIndex == fileColumnIndex) {
			
			if(rowIndex>-1 && (!downloadableConfigFiles.elementAt(rowIndex).getPermission().isWritePermissionGranted(licenseLevel) || getDownloadableConfigFiles().elementAt(rowIndex).isIsDirectory())){
				renderer = tableCellRenderer;
			}
			else {
				// One renderer instance serves every row, so its project-files-only flag is reset
				// from the row's entry on each call before painting.
				renderer = filePathCellRenderer;
				DownloadableConfigFile dlcf = getDownloadableConfigFiles().elementAt(rowIndex);
				filePathCellRenderer.setProjectFilesOnly(dlcf.getAllowedFromProjectOnly());
				
			}
		}
		else{
			renderer = super.getCellRenderer(rowIndex, columnIndex);
		}
		return renderer;
	}

	/**
	 * Returning null makes JTable start no edit, so name, description and board path never become
	 * editable, nor do upload cells of read-only entries or directories.
	 */
	@Override
	public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
		TableCellEditor editor = null;
		if (columnIndex == hstPathColumnIndex || columnIndex == HostFileTable.NAME_COLUMN || columnIndex == HostFileTable.DESCRIPTION_COLUMN) {
			editor = null;
		} else if (columnIndex == fileColumnIndex) {
			
			if(rowIndex>-1 && 
					!downloadableConfigFiles.elementAt(rowIndex).getPermission().isWritePermissionGranted(licenseLevel) 
					|| getDownloadableConfigFiles().elementAt(rowIndex).isIsDirectory()){
				editor = null;
			}
			else{	
				// The shared editor is reconfigured for the row each time it is handed out.
				editor = fileChooserEditor;
				DownloadableConfigFile dlcf = getDownloadableConfigFiles().elementAt(rowIndex);
				fileChooserEditor.setAllowedFromProjectOnly(dlcf.getAllowedFromProjectOnly());
			}
		}
		else{
			editor = super.getCellEditor(rowIndex, columnIndex);
		}
		return editor;
	}
	
	
	/**
	 * Paints an upload cell with a chooser panel showing the stored path, in the table's selection
	 * or normal colors, with the dashed border when the cell has focus.
	 */
	class FilePathCellRenderer extends HSTFileChooserTextFieldPanel  implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			if (hasFocus) {
				setBorder(borderFocused);
			} else {
				setBorder(borderUnFocused);
			}

			if (isSelected) {
				fileNameTextField.setBackground(table.getSelectionBackground());
				fileNameTextField.setForeground(table.getSelectionForeground());
				this.setBackground(table.getSelectionBackground());
			} else {
				fileNameTextField.setBackground(table.getBackground());
				fileNameTextField.setForeground(table.getForeground());
				this.setBackground(table.getBackground());
			}

			String text = value.toString();
			this.setFilePath(text);

			return this;
		}
	}

	/**
	 * Renders through DefaultTableCellRenderer, with text centered.
	 */
	class HSTPathCellRenderer extends DefaultTableCellRenderer {

		public HSTPathCellRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, col);
			return comp;
		}
	}

	/**
	 * Shows the trimmed description in a text area set to descColumnLength columns, the same width
	 * adjustRowHeights used to compute row heights.
	 */
	class DescriptionCellRenderer extends MultilinedTextAreaPanel implements TableCellRenderer{

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			

			descriptionTextArea.setText(value.toString().trim());
			descriptionTextArea.setColumns(descColumnLength);
			descriptionTextArea.setFont(super.getFont());
			
			if (hasFocus) {
				setBorder(borderFocused);
			} else {
				setBorder(borderUnFocused);
			}
			
			if (isSelected) {
				descriptionTextArea.setBackground(table.getSelectionBackground());
				descriptionTextArea.setForeground(table.getSelectionForeground());
				this.setBackground(table.getSelectionBackground());
			} else {
				descriptionTextArea.setBackground(table.getBackground());
				descriptionTextArea.setForeground(table.getForeground());
				this.setBackground(table.getBackground());
			}
			return this;
		}
	}

	/**
	 * Edits an upload cell through a file chooser panel. getTableCellEditorComponent binds it to a
	 * table, row and column and registers it with the panel, and editingStopped ends the edit and
	 * saves settings. editingTable is non-null only while bound; once cleared, getCellEditorValue
	 * and stopCellEditing write nothing.
	 */
	public class FileChooserCellEditor implements CellEditorListener, TableCellEditor{
		
		private HSTFileChooserTextFieldPanel chooserPanel;
		private Vector<CellEditorListener> cellEditorListeners = new Vector<CellEditorListener>();
		private ChangeEvent changeEvent = new ChangeEvent(this);
		private JTable editingTable;
		private int editingRow;
		private int editingColumn;
		private Color selectionBackground;
		private Color selectionForeground;
		
		public FileChooserCellEditor(){
			chooserPanel = new HSTFileChooserTextFieldPanel();

			// Selects the editing row itself and applies selection colors and the focused border;
			// relies on editingTable and editingRow set by getTableCellEditorComponent.
			chooserPanel.fileNameTextField.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e) {
					editingTable.setRowSelectionInterval(editingRow, editingRow);
					chooserPanel.fileNameTextField.setBackground(selectionBackground);
					chooserPanel.fileNameTextField.setForeground(selectionForeground);
					chooserPanel.setBackground(selectionBackground);
					chooserPanel.setBorder(borderFocused);
					chooserPanel.requestFocusInWindow();
				}
			});
			
			// The browse button does the same, but without requesting focus for the panel.
			JButton button = chooserPanel.browseButton;
			
			if(button != null)
				button.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent e) {
						editingTable.setRowSelectionInterval(editingRow, editingRow);
						chooserPanel.fileNameTextField.setBackground(selectionBackground);
						chooserPanel.fileNameTextField.setForeground(selectionForeground);
						chooserPanel.setBackground(selectionBackground);
						chooserPanel.setBorder(borderFocused);
					}				
				});
			chooserPanel.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e) {
					editingTable.setRowSelectionInterval(editingRow, editingRow);
					chooserPanel.requestFocusInWindow();
				}				
			});

		}
		
		public void setAllowedFromProjectOnly(boolean isAllowedFromProjectOnly){
			chooserPanel.setProjectFilesOnly(isAllowedFromProjectOnly);
		}
		
		@Override
		public void addCellEditorListener(CellEditorListener l) {
			cellEditorListeners.add(l);
		}

		@Override
		public void cancelCellEditing() {
			// Listeners are notified from a copy, so one that removes itself during the callback
			// does not disturb the loop.
			Vector<CellEditorListener> listeners = new Vector<CellEditorListener>(cellEditorListeners);
			for(int i=0; i<listeners.size(); i++){
				listeners.get(i).editingCanceled(changeEvent);
			}
			
			chooserPanel.removeCellEditorListener(this);
			
			editingTable = null;
		}

		@Override
		public Object getCellEditorValue() {
			// Outside an edit there is no value; during one it is the panel's path, trimmed.
			if(editingTable != null){
				String text = chooserPanel.getFilePath();
				if(text != null){
					text = text.trim();
				}
				return text;
			}
			return null;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			selectionBackground = table.getSelectionBackground();
			selectionForeground = table.getSelectionForeground();
			editingTable = table;
			editingRow = row;
			editingColumn = column;
			
			String text = value.toString();
			
			// Row indices match fileType and fileExtension because initTableContent filled them
			// one entry per row.
			chooserPanel.fileType = fileType.elementAt(row);
			chooserPanel.fileExtension = fileExtension.elementAt(row);
			
			chooserPanel.setFilePath(text);
			// Registered here and removed in stop or cancel, so the editor listens to the panel
			// only while editing.
			chooserPanel.addCellEditorListener(this);
			
			return chooserPanel;
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			// Any event, a single click included, starts editing; getCellEditor already returns
			// null for cells that must not be edited.
			return true;
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l) {
			cellEditorListeners.remove(l);
		}

		/**
		 * Tells the table not to change selection for the event that starts editing; the mouse
		 * listeners in the constructor select the row instead.
		 */
		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			// Listeners, such as the JTable that started the edit, are told first; then, if still
			// bound, the trimmed path is written into the cell directly and the binding cleared,
			// so a second stop writes nothing.
			Vector<CellEditorListener> listeners = new Vector<CellEditorListener>(cellEditorListeners);
			for(int i=0; i<listeners.size(); i++){
				listeners.get(i).editingStopped(changeEvent);
			}

			chooserPanel.removeCellEditorListener(this);
			
			if(editingTable != null){
				String text = chooserPanel.getFilePath().trim();
				editingTable.setValueAt(text, editingRow, editingColumn);
				editingTable = null;
			}
			return true;
		}

		@Override
		public void editingCanceled(ChangeEvent e) {
		}

		@Override
		public void editingStopped(ChangeEvent e) {
			stopCellEditing();
			saveSettings();
		}
	}
	
	public Vector<DownloadableConfigFile> getDownloadableConfigFiles() {
		return downloadableConfigFiles;
	}
	
	/**
	 * Reflects the layout chosen by the last initTableContent call, which the constructor makes.
	 */
	public boolean hasFileColumn(){
		return isFileColID;
	}
}

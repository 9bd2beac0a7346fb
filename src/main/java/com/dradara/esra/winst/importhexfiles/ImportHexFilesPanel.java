/*
 * Shows the rows returned by ImportHexFilesView.buildSwConfigsData() in a four-column table:
 * board, update checkbox, application and file path. The full row array stays in newSwConfigData,
 * and every inner class reads and writes it by table row index. Rows are grouped under main-board
 * rows, and their cells are merged. Editing a file path opens a chooser editor that reads the
 * chosen file and either stores its type, name and application object or puts back the row's
 * previous values. OK passes the model and full data to ImportHexFilesView.tryImportHexFiles;
 * Cancel, Escape and closing the window all end in createAction.saveAndCloseDialog().
 */
package com.dradara.esra.winst.importhexfiles;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFile;
import com.dradara.data.S3bAppFile;
import com.dradara.esra.winst.dlg.ui.PropertiesDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.multispantable.AttributiveCellTableModel;
import com.dradara.util.multispantable.CellSpan;
import com.dradara.util.multispantable.MultiLineCellRenderer;
import com.dradara.util.multispantable.MultiLineCheckboxCellRenderer;
import com.dradara.util.multispantable.MultiSpanCellTable;
import com.dradara.util.ui.FileChooserTextFieldPanel;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/** Panel for import sw configs view. */
public class ImportHexFilesPanel extends JPanel
{
  /** SW_NAME_COLUMN_ID = 0 */
  private final int SW_NAME_COLUMN_ID = 0;
  
  /** UPDATE_COLUMN_ID = 1 */
  private final int UPDATE_COLUMN_ID = 1;
  
  /** APPLICATION_NAME_COLUMN_ID = 2 */
  private final int APPLICATION_NAME_COLUMN_ID = 2;

  /** FILE_PATH_COLUMN_ID = 3 */
  private final int FILE_PATH_COLUMN_ID = 3;
  
  /**
   * Placeholder model of seven empty rows by four columns, with no editable cell. The table is
   * built on it, and init() replaces it with an ImportHexFileAttributiveCellTableModel.
   */
  private AttributiveCellTableModel swConfigsTableModel = new AttributiveCellTableModel(new Object[][] {
      {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""} }, 
      new Object[] { "", "", "", ""})
      {
        /* Override isCellEditable() method for defining non editable column. */
        public boolean isCellEditable(int nRow, int nCol) 
        {
          return false;
        }
      };
 
  /**
   * Set in init() from the real model's cell attribute and used there to merge grouped rows.
   */
  private CellSpan cellAtt = null;
  /**
   * Java runs field initializers in text order, so swConfigsTableModel must stay declared above
   * this line or a null model would be passed.
   */
  private ImportHexFileMultiSpanCellTable swConfigsTable = new ImportHexFileMultiSpanCellTable(swConfigsTableModel);
  private ImportHexFilesCreateAction createAction;

  /** All sw config data, including the columns that are not shown in the table. */
  private Object[][] newSwConfigData;
  
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JButton cancelButton;
  private javax.swing.JButton okButton;
  private javax.swing.JPanel swConfigsPanel;
  private com.dradara.util.ui.KBJScrollPane swConfigsScrollPane;

  /** Creates new form ImportHexFilesPanel */
  public ImportHexFilesPanel(ImportHexFilesCreateAction action, JDialog parent) 
  {
    // initComponents() must run first, because init() puts the table into the scroll pane that it
    // creates.
    initComponents();
    init();
    // Escape closes through the same path as the Cancel button; WHEN_IN_FOCUSED_WINDOW makes the
    // key work whichever child has focus.
    registerKeyboardAction(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onCancelClicked(null);
      }
    }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Enter runs the same import as the OK button.
    registerKeyboardAction(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOkClicked(null);
      }
    }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    createAction = action;
    // Closing the dialog frame also goes through saveAndCloseDialog, so every way out of the
    // dialog shares one closing path.
    parent.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        createAction.saveAndCloseDialog(); 
        super.windowClosing(e);
      }
    });

    WinSTHelpService.setHelpIDString(this, "pro_applicationfileimport");
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    java.awt.GridBagConstraints gridBagConstraints;

    swConfigsPanel = new javax.swing.JPanel();
    swConfigsScrollPane = new com.dradara.util.ui.KBJScrollPane();
    buttonPanel = new javax.swing.JPanel();
    okButton = new javax.swing.JButton();
    cancelButton = new javax.swing.JButton();

    setLayout(new java.awt.GridBagLayout());

    swConfigsPanel.setLayout(new java.awt.BorderLayout());

    swConfigsPanel.add(swConfigsScrollPane, java.awt.BorderLayout.CENTER);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
    // The table panel takes all extra width and height (both weights 1.0), so a resized dialog
    // grows the table.
    add(swConfigsPanel, gridBagConstraints);

    buttonPanel.setLayout(new java.awt.GridBagLayout());

    okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onOkClicked(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    // With weightx 1.0 and an EAST anchor, the OK cell absorbs the spare width and pushes both
    // buttons to the right edge.
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    buttonPanel.add(okButton, gridBagConstraints);

    cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancelClicked(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    buttonPanel.add(cancelButton, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    // The button row sits below the table at grid row 1; with no vertical weight it keeps its own
    // height.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(buttonPanel, gridBagConstraints);

  }//GEN-END:initComponents

  /** Invoked when the OK button is pressed. */
  private void onOkClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkClicked
	// Any exception from the import leaves result false, so the dialog stays open and nothing is
	// refreshed.
	boolean result = false;			  
    try
    {
      result = ImportHexFilesView.tryImportHexFiles(swConfigsTable.getModel(), newSwConfigData);
    }
    catch (Exception e) 
    {}
    
    if (result)
    {
      // Only a successful import closes the dialog and then asks the framework to refresh.
      createAction.saveAndCloseDialog();
      FrameWork.getInstance().refresh();
    }
  }//GEN-LAST:event_onOkClicked

  /** Invoked when the Cancel button is pressed. */
  private void onCancelClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
    // Ends the dialog without importing, through the same call used by Escape and window closing.
    createAction.saveAndCloseDialog();
  }//GEN-LAST:event_onCancelClicked
  
  /*************************************/
  /* Init controls of current panel. */
  /*************************************/
  private void init() 
  {
    // Copies the system window colour for the viewport behind the table; the table itself is
    // painted white below.
    Color backgroundColor = new Color(SystemColor.window.getRGB());    
    
    /** Multi line renderer instance for TableCell */
    MultiLineCellRenderer swConfsTableCellRenderer = new MultiLineCellRenderer();   
        
    /** Set custom renderer for Table columns. */
    swConfigsTable.setDefaultRenderer(Object.class, swConfsTableCellRenderer);
    
    /** Set table background color. */
    swConfigsTable.setBackground(Color.WHITE);
    /** The table is only be selected one at a time. */
    swConfigsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    /** Sets whether the user can change the orders of the columns. */
    swConfigsTable.getTableHeader().setReorderingAllowed(false);
    
    swConfigsScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(backgroundColor);
    swConfigsScrollPane.setViewportView(swConfigsTable);   
    swConfigsScrollPane.attachScrollBarListener();
    
  /** Set column names. */
    String[] tableHeader = new String[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString( "Board" ), 
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString( "Upd" ),
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString( "Application" ),
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString( "File_path" )};
    
  /** Create new values for table. */
    newSwConfigData = ImportHexFilesView.buildSwConfigsData();
   
    // headerData takes the four localized titles in column-index order, so each title stays under
    // its column id.
    String[] headerData = new String[4];
    // One visible row per data row but only four columns; newSwConfigData holds more columns,
    // addressed by ImportHexFilesView constants.
    Object[][] rowData = new Object[newSwConfigData.length][4];
    
    headerData[SW_NAME_COLUMN_ID] = tableHeader[SW_NAME_COLUMN_ID];
    headerData[UPDATE_COLUMN_ID] = tableHeader[UPDATE_COLUMN_ID];
    headerData[APPLICATION_NAME_COLUMN_ID] = tableHeader[APPLICATION_NAME_COLUMN_ID];
    headerData[FILE_PATH_COLUMN_ID] = tableHeader[FILE_PATH_COLUMN_ID];
  
    for (int i = 0; i < newSwConfigData.length; i++)
    {
      // Rows whose COLUMN_SELECTED is false later get update, application and path merged into one
      // span whose first column is UPDATE_COLUMN_ID, so that cell receives the application value.
      rowData[i][SW_NAME_COLUMN_ID] = newSwConfigData[i][SW_NAME_COLUMN_ID];        
      //  determine file checkbox state
      if (((Boolean)newSwConfigData[i][ImportHexFilesView.COLUMN_SELECTED]).booleanValue() == true)
      {
        //  row is editable, use the value of column 1
        rowData[i][UPDATE_COLUMN_ID] = newSwConfigData[i][UPDATE_COLUMN_ID];
      }
      else
      {
        //  row is not editable, use the value of column 2
        rowData[i][UPDATE_COLUMN_ID] = newSwConfigData[i][APPLICATION_NAME_COLUMN_ID];
      }
          
      rowData[i][APPLICATION_NAME_COLUMN_ID] = newSwConfigData[i][APPLICATION_NAME_COLUMN_ID];        
      // The visible path column comes from COLUMN_HEX_FILE_PATH, not from index 3 of the full
      // data.
      rowData[i][FILE_PATH_COLUMN_ID] = newSwConfigData[i][ImportHexFilesView.COLUMN_HEX_FILE_PATH];        
    }
    
    swConfigsTableModel.removeAll();
    // The new model keeps the full data so that isCellEditable can check COLUMN_SELECTED per row;
    // rowData and newSwConfigData must therefore keep the same row order.
    swConfigsTableModel = new ImportHexFileAttributiveCellTableModel(rowData, headerData, newSwConfigData, tableHeader);    
    //  set our model
    swConfigsTable.setModel(swConfigsTableModel);
    
    // Finds the widest cell rectangle in the board column; the variable named height holds that
    // width.
    int maxHead = 0;
    
   // calculate width for SW_NAME_COLUMN_ID column
    for(int i = 0; i < newSwConfigData.length; i++)
    {
      Rectangle rect = swConfigsTable.getCellRect(i,SW_NAME_COLUMN_ID,false);
      int height = (int)rect.getWidth();
      if(height > maxHead)
      {
        maxHead = height;
      }
    }
    
    // Ten pixels of padding. If the widest cell is 75, the board column becomes fixed at 85, the
    // application column's minimum and maximum both become 185, and the update column becomes
    // fixed at 75; the path column gets the rest.
    maxHead +=10;
    
    // Set maximum width for SW_NAME_COLUMN_ID column
     TableColumn col = swConfigsTable.getColumnModel().getColumn(SW_NAME_COLUMN_ID);
    // Equal maximum, minimum and preferred widths fix the column, so the user cannot resize it.
    col.setMaxWidth(maxHead);
    col.setMinWidth(maxHead);
    col.setPreferredWidth(maxHead);
    
    ///Set the colunm width NAME   
    col = swConfigsTable.getColumnModel().getColumn(APPLICATION_NAME_COLUMN_ID);
   
    // TableColumn clamps a preferred width into the min..max range, so the preferred value below
    // ends up at maxHead + 100.
    col.setMaxWidth(maxHead+100);
    col.setMinWidth(maxHead + 100);
    col.setPreferredWidth(maxHead); 
    
    //  adjust width for UPDATE column
    col = swConfigsTable.getColumnModel().getColumn(UPDATE_COLUMN_ID);
    // With no data rows, maxHead is 10, so this column gets zero width.
    col.setMaxWidth(maxHead - 10);
    col.setMinWidth(maxHead - 10);
    col.setPreferredWidth(maxHead - 10);
    
   /** Merge cells of grouped rows. */
    cellAtt = (CellSpan)swConfigsTableModel.getCellAttribute();   

    int count;
    
    // Each pass covers one group: a start row plus the following rows whose COLUMN_MAIN_BOARD is
    // false. For flags T,F,F,T the groups are rows 0..2 and row 3, and row jumps to count + 1 each
    // time.
    for (int row = 0; row < newSwConfigData.length; row = count + 1)
    {      
      // find the last row of the current group
      count = row + 1;
      // The start row's own main-board flag is not checked, so row 0 always opens a group.
      while (count < newSwConfigData.length && ((Boolean)newSwConfigData[count][ImportHexFilesView.COLUMN_MAIN_BOARD]).booleanValue() == false)
      {
        count++;
      }
      // The loop stops on the next main-board row or on length, so stepping back one gives the
      // group's last row.
      count--;
      // the span starts at rows[0] and covers rows.length rows
      int[] rows = new int[1 + count - row];
      rows[0] = row;
      
      // Only the group's first row decides how the whole group is merged.
      if (((Boolean)newSwConfigData[row][ImportHexFilesView.COLUMN_SELECTED]).booleanValue() == false)
      {
    	  // join update, application & file path cells
      	cellAtt.mergeCells(rows, new int[] {UPDATE_COLUMN_ID, APPLICATION_NAME_COLUMN_ID, FILE_PATH_COLUMN_ID});
      }
      else
      {
    	  // join each column separately
    	  cellAtt.mergeCells(rows, new int[] {UPDATE_COLUMN_ID});
    	  // With separate spans, a selected group shows one checkbox, one application cell and one
    	  // path cell across all its rows.
    	  cellAtt.mergeCells(rows, new int[] {APPLICATION_NAME_COLUMN_ID});
    	  cellAtt.mergeCells(rows, new int[] {FILE_PATH_COLUMN_ID});
      }   
    }
  }
  
  /**
   * Model used by the real table; it adds a per-row editability rule on top of the attribute
   * model.
   */
  public class ImportHexFileAttributiveCellTableModel extends AttributiveCellTableModel
  {
    /**
     * Full row data, indexed by the same row numbers as the visible table.
     */
    private Object[][] allTableData;
    private String[] allTableHeader;
    
    public ImportHexFileAttributiveCellTableModel(Object[][] tableData, String[] tableHeader, Object[][] allTabledata, String[] allTableheader)
    {
      super(tableData, tableHeader);
      this.allTableData = allTabledata;
      this.allTableHeader = allTableheader;
    }
    
    /**
     * Only the update and path columns can be edited, and only on rows whose COLUMN_SELECTED is
     * true; board and application are always read-only.
     */
    public boolean isCellEditable(int nRow, int nCol) 
    {
      if (nCol != SW_NAME_COLUMN_ID && nCol != APPLICATION_NAME_COLUMN_ID)
      {
	      if (((Boolean)allTableData[nRow][ImportHexFilesView.COLUMN_SELECTED]).booleanValue() == false)
	      {
	        return false;
	      }
	      else
	      {
	        return true;
	      }
      }
      return false;
    }
  }

  /**
   * Table that picks a renderer and editor per column and, after a path edit, sets the row's
   * checkbox from whether the file exists.
   */
  public class ImportHexFileMultiSpanCellTable extends MultiSpanCellTable implements CellEditorListener
  {
    private MultiLineCheckboxCellRenderer checkBoxRenderer = new MultiLineCheckboxCellRenderer();
    private DefaultCellEditor checkBoxEditor = null;
    private FileChooserCellEditor fileChooserEditor = new FileChooserCellEditor();
    private FilePathCellRenderer filePathCellRenderer = new FilePathCellRenderer();   

    /**
     * Ignores the cell value and builds the text from newSwConfigData by row, as the file name,
     * two spaces, then the type id in parentheses, or empty text when the type is null.
     */
    TableCellRenderer appNameRenderer = new DefaultTableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column)
      {
        // Relies on table row n matching newSwConfigData row n.
        ApplicationFile.AppFileType type = (ApplicationFile.AppFileType) newSwConfigData[row][ImportHexFilesView.COLUMN_FILE_TYPE];
        if (type != null)
          setText(newSwConfigData[row][ImportHexFilesView.COLUMN_FILE_NAME] + "  (" + type.getId() + ")");
        else
          setText("");
        return this;
      }
    };

    public ImportHexFileMultiSpanCellTable(TableModel model)
    {
      super(model, false);

      // A white, borderless, top-aligned checkbox used as the editor for the update column.
      JCheckBox ch = new JCheckBox();
      ch.setBackground(Color.white);
      ch.setAlignmentY(Component.TOP_ALIGNMENT);
      ch.setBorder(null);
      checkBoxEditor = new DefaultCellEditor(ch);

      // Escape pressed while the table itself has focus also closes the dialog; any exception
      // thrown there is ignored.
      addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent evt) 
        {
          try
          {
            int keyCode = evt.getKeyCode();
            switch (keyCode)
            {
              case KeyEvent.VK_ESCAPE: createAction.saveAndCloseDialog();break;
            }                
          }
          catch (Exception e){}
        }
      }); 
    }

    /**
     * Update cells on rows that cannot be edited keep the default renderer, because they show the
     * merged application value rather than a checkbox.
     */
    public TableCellRenderer getCellRenderer(int nRow, int nCol) 
    {
      TableCellRenderer renderer = null;
      if (nCol == UPDATE_COLUMN_ID && isCellEditable(nRow, nCol) == true)
      {
        renderer = checkBoxRenderer;
      }
      else if (nCol == FILE_PATH_COLUMN_ID)
      {
        renderer = filePathCellRenderer;
      }
      else if (nCol == APPLICATION_NAME_COLUMN_ID)
      {
    	renderer = appNameRenderer;
      }      
      else
        renderer = super.getCellRenderer(nRow, nCol);
      return renderer;
    }

    /**
     * The update column always gets the checkbox editor, but isCellEditable decides whether
     * editing can start at all.
     */
    public TableCellEditor getCellEditor(int nRow, int nCol) 
    {
      TableCellEditor editor = null;
      if (nCol == UPDATE_COLUMN_ID)
      {
        editor = checkBoxEditor;
      }
      else if (nCol == FILE_PATH_COLUMN_ID)
      {
        editor = fileChooserEditor;
      }
      else
        editor = super.getCellEditor(nRow, nCol);
      return editor;
    }

    @Override
    public void editingStopped(ChangeEvent e)
    {
      // Row and column are read before super.editingStopped, because JTable's removeEditor resets
      // them to -1.
      int r = getEditingRow();
      int c = getEditingColumn();
      
      // Commits the editor value into the model and removes the editor.
      super.editingStopped(e);
      
      if (c == FILE_PATH_COLUMN_ID)
      {
        //  if the entered file exists, set checkbox to true
    	String fn = (String) getValueAt(r, FILE_PATH_COLUMN_ID);
        // A null path or a missing file unticks the box and an existing file ticks it.
        // FileChooserCellEditor.stopCellEditing runs after this and may overwrite both cells when
        // it restores earlier values.
        setValueAt(fn != null && new File(fn).exists(), r, UPDATE_COLUMN_ID);
      }
    }
  }
  
  /**
   * Editor for the path column. It wraps a chooser panel, registers itself as that panel's
   * listener and, when editing stops, checks the chosen file and updates newSwConfigData and the
   * table.
   */
  public class FileChooserCellEditor implements CellEditorListener,
    TableCellEditor
  {
    private FileChooserTextFieldPanel fileChooser = new FileChooserTextFieldPanel();    
    /**
     * Non-null only while an edit is in progress; getCellEditorValue and stopCellEditing do their
     * work only while it is set.
     */
    private JTable table;
    private int editingRow, editingColumn;
    /**
     * Listeners notified on stop or cancel, normally the table.
     */
    private Vector<CellEditorListener>listeners = new Vector<CellEditorListener>();
    private ChangeEvent changeEvent = new ChangeEvent(this);
    private static final int MAX_ROWS = 5;
    private static final String APP_DESC_KEY = "appDesc";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String APP_STN_KEY = "appStn";
    private static final String APP_DATE_KEY = "appDate";
    private static final String APP_NAME_KEY = "appName";   

    public void addCellEditorListener(CellEditorListener l)
    {
      listeners.add(l);
    }

    public void cancelCellEditing()
    {
      // Notifies from a copy, because a listener such as JTable removes itself during the
      // callback, which would shift the live list.
      Vector lv = new Vector(listeners);
      for (int i = 0; i < lv.size(); i++)
      {
        ((CellEditorListener) lv.get(i)).editingCanceled(changeEvent);
      }
      // Detaches from the chooser panel so its later events no longer reach this editor.
      fileChooser.removeCellEditorListener(this);
      table = null;
    }

    public Object getCellEditorValue()
    {
      // Returns null once no edit is in progress or when the panel has no path.
      if (table != null)
      {
    	String text = fileChooser.getFilePath();
        if (text != null)
        {
          text = text.trim();
          // A path equal to the stored hex path, ignoring case and surrounding spaces, returns the
          // current cell value unchanged; any other path is returned trimmed.
          if (text.equalsIgnoreCase((String)newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH]))
            return table.getValueAt(editingRow, editingColumn);
          else
            return text;
        }
      }
      return null;
    }

    /**
     * Stores the table, row and column for the later stop, then loads the chooser panel; it
     * expects a non-null cell value because of toString().
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column)
    {
      this.table = table;
      this.editingRow = row;
      this.editingColumn = column;

      String text = value.toString();

      // Starts the chooser at the last accepted path of this row, if there is one.
      if (newSwConfigData[row][ImportHexFilesView.COLUMN_SETTINGS_KEY] != null)
        fileChooser.setInitFilePath((String)newSwConfigData[row][ImportHexFilesView.COLUMN_SETTINGS_KEY]);

      fileChooser.setFilePath(text);

      // With no stored application object, builds an Unknown-type file from the row's fields for
      // the properties window, but only when a file name exists; otherwise the stored object is
      // handed over.
      if (((ApplicationFile)newSwConfigData[row][ImportHexFilesView.APPLICATION]) == null)
      {
        // create object for setting field in properties window
        if (newSwConfigData[row][ImportHexFilesView.COLUMN_FILE_NAME] != null)
        {
          ApplicationFile oaf = ApplicationFile.createAppFile(ApplicationFile.AppFileType.Unknown,
              (String)newSwConfigData[row][ImportHexFilesView.COLUMN_FILE_NAME]);

          ImportHexFilesView.fillAppFileFields(oaf, newSwConfigData, row);

          fileChooser.setOriginalAppFile(oaf);
        }
      }
      else
        // set object in which current values are stored
        fileChooser.setOriginalAppFile(((ApplicationFile)newSwConfigData[row][ImportHexFilesView.APPLICATION]));

      // Lets the panel's stop event reach editingStopped and then stopCellEditing.
      fileChooser.addCellEditorListener(this);
      return fileChooser;
    }

    /**
     * Returns null when the row's column 2 is null; otherwise builds an Unknown-type file from the
     * row's name, stn number, version and creation date.
     */
    private ApplicationFile buildAppFile(int nRow)
    {
      ApplicationFile oaf = null;

      // create object for setting field in properties window
      if (newSwConfigData[nRow][APPLICATION_NAME_COLUMN_ID] != null)
      {
        oaf = ApplicationFile.createAppFile(ApplicationFile.AppFileType.Unknown,
            (String)newSwConfigData[nRow][ImportHexFilesView.COLUMN_FILE_NAME]);

        oaf.setStnNumber((String)newSwConfigData[nRow][ImportHexFilesView.COLUMN_STN_NUMBER]);
        if (newSwConfigData[nRow][ImportHexFilesView.COLUMN_CREATION_DATE] != null)
        {
          // The stored date must be in year-month-day form; a value that fails to parse leaves the
          // creation date unset.
          DateFormat uiDateFormat = new SimpleDateFormat("yyyy-MM-dd");

          try
          {
            oaf.setCreationDate(uiDateFormat.parse((String)newSwConfigData[nRow][ImportHexFilesView.COLUMN_CREATION_DATE]));
          }
          catch (ParseException nfe)
          {
          }
        }
        oaf.setVersion((String)newSwConfigData[nRow][ImportHexFilesView.COLUMN_VERSION]);
      }

      return oaf;
    }

    /**
     * Any event may start editing.
     */
    public boolean isCellEditable(EventObject anEvent)
    {
      return true;
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
      listeners.remove(l);
    }

    /**
     * Starting to edit does not change the row selection.
     */
    public boolean shouldSelectCell(EventObject anEvent)
    {
      return false;
    }

    public boolean stopCellEditing()
    {
      // Listeners are notified first, so the table commits the raw path and sets the checkbox
      // before the file is checked below.
      Vector lv = new Vector(listeners);
      for (int i = 0; i < lv.size(); i++)
      {
        ((CellEditorListener) lv.get(i)).editingStopped(changeEvent);
      }      
      fileChooser.removeCellEditorListener(this);
      // Stays false unless a file of a supported type is read, or an invalid S3B file is confirmed
      // through the properties dialog.
      boolean validFile = false;

      if (table != null)
      {
        String filePath = fileChooser.getFilePath().trim();
        if (filePath != null)
        {
          // Only a changed path is processed; re-entering the stored path, ignoring case, changes
          // nothing.
          if (newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH] == null || 
              !filePath.equalsIgnoreCase((String)newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH]))
          {
            // store previous values for updating in case file value is invalid for any reason
            ApplicationFile.AppFileType prevAppType = (ApplicationFile.AppFileType)newSwConfigData[editingRow][ImportHexFilesView.COLUMN_FILE_TYPE];  
            // Snapshot of the row's state, put back below if the new file is rejected; null values
            // become empty strings.
            String prevAppName = newSwConfigData[editingRow][ImportHexFilesView.COLUMN_FILE_NAME] != null ? newSwConfigData[editingRow][ImportHexFilesView.COLUMN_FILE_NAME].toString() : "";
            ApplicationFile prevAppFile = (ApplicationFile)newSwConfigData[editingRow][ImportHexFilesView.APPLICATION];
            String prevFilePath = newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH] != null ? newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH].toString() : "";
            String prevFilePathForDialog = newSwConfigData[editingRow][ImportHexFilesView.COLUMN_SETTINGS_KEY] != null ? newSwConfigData[editingRow][ImportHexFilesView.COLUMN_SETTINGS_KEY].toString() : "";

            // update file path
            table.setValueAt(fileChooser.getFilePath(), editingRow, editingColumn);

            if (fileChooser.getAppFile() != null)
            {
              // A path that does not exist, or a chooser without a file object, skips reading and
              // falls through to the restore.
              if (new File(fileChooser.getAppFile().getPath()).exists() == true)
              {
                // Only these three types are read; any other type leaves validFile false, so the
                // row is restored.
                switch (fileChooser.getAppFile().getType())
                {
                  case Binary_S_Record:
                  case HexFile:
                  case Kcf:
                  {
                    // A fresh object of the chosen type with an empty name; findAndReadInfo fills
                    // the name from the file.
                    ApplicationFile file = ApplicationFile.createAppFile(fileChooser.getAppFile().getType(), "");
                    try
                    {
                      file.setPath(filePath);
                      file.findAndReadInfo();
                      String appName = file.getName();
                      //  set application type
                      newSwConfigData[editingRow][ImportHexFilesView.COLUMN_FILE_TYPE] = fileChooser.getAppFile().getType();
                      // update application name in table
                      table.setValueAt(appName, editingRow, APPLICATION_NAME_COLUMN_ID);
                      newSwConfigData[editingRow][APPLICATION_NAME_COLUMN_ID] = appName;
                      newSwConfigData[editingRow][ImportHexFilesView.APPLICATION] = file;
                      // The row keeps the read values only if the file reports itself valid;
                      // otherwise everything is put back below.
                      validFile = file.isValid();
                    }
                    catch (IOException ioex)
                    {
                      // An unreadable S3B file can still be accepted by the user; unreadable files
                      // of other types only show an error.
                      if (fileChooser.getAppFile().getType() == ApplicationFile.AppFileType.Binary_S_Record)
                      {
                        int answer = KBJOptionPane.showDialog(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("s3b_file_is_invalid_are_you_sure"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"), new KBJOptionPane.OptionButton[] { new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Yes"), 0), new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No"), 1) }, 2, KBJOptionPane.CHECK_INVISIBLE, KBJOptionPane.CHECK_DISABLED, null, null);

                        // 0 is the id given to the Yes button.
                        if (answer == 0)
                        {
                          PropertiesDialog dialog = new PropertiesDialog();
                          S3BPropertiesPanel s3bPropertiesPanel =
                              new S3BPropertiesPanel(dialog, file);
                          
                          dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("S3B_Application_Properties"));
                          dialog.setContentPanel(s3bPropertiesPanel);
                          // Only a confirmed properties dialog accepts the file; closing it
                          // otherwise leaves validFile false.
                          if (dialog.showDialog())
                          {
                            if (s3bPropertiesPanel.getAppFile() instanceof S3bAppFile)
                            {
                              S3bAppFile s3b = (S3bAppFile)s3bPropertiesPanel.getAppFile();
                              // Marks the S3B file as having an invalid application file type
                              // before it is stored in the row.
                              s3b.setS3bInvalidApplicationFileType();
                            }

                            try
                            {
                              // This second read uses false where the first used true. Its
                              // IOException is ignored, so the values entered in the dialog stand.
                              // The name entered in the dialog is kept.
                              s3bPropertiesPanel.getAppFile().setPath(filePath);
                              s3bPropertiesPanel.getAppFile().findAndReadInfo();
                            }
                            catch (IOException e)
                            {
                            }

                            //  set application type
                            newSwConfigData[editingRow][ImportHexFilesView.COLUMN_FILE_TYPE] = s3bPropertiesPanel.getAppFile().getType();

                            table.setValueAt(s3bPropertiesPanel.getAppFile().getName(), editingRow, APPLICATION_NAME_COLUMN_ID);
                            newSwConfigData[editingRow][APPLICATION_NAME_COLUMN_ID] = s3bPropertiesPanel.getAppFile().getName();
                            newSwConfigData[editingRow][ImportHexFilesView.APPLICATION] = s3bPropertiesPanel.getAppFile();
                            // Ticks the box directly, because the file was accepted by hand rather
                            // than by reading.
                            table.setValueAt(true, editingRow, UPDATE_COLUMN_ID);
                            validFile = true;
                          }
                        }
                      }
                      else
                        showError(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Bad_HEX_file!"), ioex);
                    }
                  }
                }
                
                // The accepted path becomes the chooser's starting path for the next edit of this
                // row.
                if (validFile)
                {
                  // store previous file path for next time dialog is shown
                  newSwConfigData[editingRow][ImportHexFilesView.COLUMN_SETTINGS_KEY] = filePath;
                }
              }
            }
            
            if (validFile)
            {
              // store the accepted file path
              newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH] = filePath;
            }
            
            // if the file was not valid, keep the data as it was before user updated
            if (!validFile)
            {
              // Puts back all five saved columns and the three visible cells, so a rejected file
              // leaves no trace.
              newSwConfigData[editingRow][ImportHexFilesView.COLUMN_FILE_TYPE] = prevAppType;
              newSwConfigData[editingRow][APPLICATION_NAME_COLUMN_ID] = prevAppName;
              newSwConfigData[editingRow][ImportHexFilesView.APPLICATION] = prevAppFile;
              newSwConfigData[editingRow][ImportHexFilesView.COLUMN_HEX_FILE_PATH] = prevFilePath;
              newSwConfigData[editingRow][ImportHexFilesView.COLUMN_SETTINGS_KEY] = prevFilePathForDialog;
              table.setValueAt(prevAppName, editingRow, APPLICATION_NAME_COLUMN_ID);
              table.setValueAt(prevFilePath, editingRow, FILE_PATH_COLUMN_ID);
              // The box is ticked only if an earlier path was stored; with none, the empty string
              // unticks it.
              table.setValueAt(!prevFilePath.isEmpty(), editingRow, UPDATE_COLUMN_ID);
            }
          }
        }
        // Ends the edit session, so later getCellEditorValue calls return null.
        table = null;
      }

      // Always returns true, so the editor closes even when the file was rejected and the row
      // restored.
      return true;
    }

    /**
     * A cancel coming from the chooser panel is ignored; editing stays open.
     */
    public void editingCanceled(ChangeEvent e)
    {
    }

    /**
     * The panel's stop event starts the whole check in stopCellEditing.
     */
    public void editingStopped(ChangeEvent e)
    {
      stopCellEditing();
    }

    /**
     * Shows a localized error dialog with the exception over the main frame window.
     */
    private void showError(String msg, Exception ex)
    {
      KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), msg, FrameWork.getInstance().getFrameWindow(), ex, true);
    }
  }
  
  /**
   * Draws each path cell with the same panel class the editor uses, so a cell looks alike whether
   * or not it is being edited.
   */
  class FilePathCellRenderer extends FileChooserTextFieldPanel implements TableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Expects a non-null cell value.
      setFilePath(value.toString());
      return this;
    }
  }
}

/*
 * Shows two tables side by side: the left one lists groups, and the right one lists the parameter
 * rows of the group selected on the left, with an editable ItemField value as the last column.
 * Each group and its rows live in groupVector as a ParameterGroup holding ParameterRow objects.
 * The right table's model is rebuilt from that data whenever the selection changes, and edits to
 * the value column are written back into the selected group by a table model listener. valueColumn
 * stays 0 until setParameterColumns runs, and column widths are loaded from Settings when headers
 * are set and saved in exit. One popup menu, created when the first action is added, opens on a
 * right-click over either table, either scroll pane or the panel.
 */
package com.dradara.esra.winst.request;

import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.type.ItemField;
import com.dradara.util.ui.ItemFieldCellEditor;
import com.dradara.util.ui.ItemFieldCellRenderer;
import com.dradara.util.ui.ItemFieldJPanel;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.KBJTableS;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
    Panel with a table of parameter groups and a table of the
    parameters of the selected group.
*/
public class ParameterGroupsGridPanel extends JPanel 
    implements RequestGrid {
    
    //----------------------------------------------------------------
    // Represents a parameter row of a group
    //----------------------------------------------------------------
    private class ParameterRow {
        
	/**
	 * Label columns of the row; the value is kept apart so that toRowArray can append it as the
	 * last column.
	 */
	private String[] cells;
	/**
	 * Passed to Font.deriveFont(int) by MyTableCellRenderer, so it acts as a font style for every
	 * cell of the row.
	 */
	private int style;
        private ItemField value;
	
	
	/**
	 * Keeps the given array reference itself, not a copy.
	 */
	public ParameterRow(String[] parameterRow, ItemField value, int rowStyle) {
	    cells = parameterRow;
	    this.value = value;
	    style = rowStyle;
	}
	
	/**
	 * @return Die Zellen der Zeile, gefolgt vom Wert
	 */		
	public Object[] toRowArray() {
	    // Example: three cells give a row of four objects with the value at index 3, which matches
	    // valueColumn 3 when setParameterColumns was given a three-entry header.
	    int columnNumber = Array.getLength(cells);
	    Object[] row = new Object[columnNumber + 1];
	    
	    for (int i = 0; i < columnNumber; i++) row[i] = cells[i];
	    row[columnNumber] = value;
	    return row;
	}
	
	public int getStyle() {
	    return style;
	}
	
        public void setValue(ItemField value) {
            this.value = value;
        }
        
	public void setStyle(int rowStyle) {
	    style = rowStyle;
	}
    }
    
    //----------------------------------
    // Represents a parameter group with its parameter rows
    //----------------------------------
    private class ParameterGroup {
        
	private String[] groupNames;
	/**
	 * ParameterRow elements in insertion order; a position here is the model row index that the
	 * parameter table and setRowValue use.
	 */
	private Vector rows = new Vector();	
        private String[] spareRow;
	
	        
        /**
         * @param groupArray column values of the group
         */
	public ParameterGroup(String[] groupArray) {
	    groupNames = groupArray;
	}
	
	/**
	 * @return Die Spaltenwerte der Gruppe
	 */	
	public String[] getGroupNames() {
	    return groupNames;
	}
	
        /**
         * @param valuePosition wanted value
         * @return Der Spaltenwert an dieser Position
         */	
        public String getGroupName(int valuePosition) {
            // Rejects positions outside groupNames with an IllegalArgumentException rather than an
            // array index error.
            if (valuePosition < 0 || valuePosition >= Array.getLength(groupNames))
                throw new IllegalArgumentException("Illegal valuePosition");     
            
            return groupNames[valuePosition];
        }
	
	/**
	 * @param rowIndex position of row
	 * @return Die Zeile als Array
	 */		
	public Object[] getRowArray(int rowIndex) {
	    if (rowIndex < 0 || rowIndex >= rows.size())
		throw new IllegalArgumentException("Illegal rowIndex");
	    // Each call builds a new array, so the table model gets its own row array rather than the
	    // row's cells array.
	    return ((ParameterRow)rows.elementAt(rowIndex)).toRowArray();
	}
	
        
        /**
         * @param rowIndex position of row
         * @return Der Wert der Zeile
         */		
        public ItemField getRowValue(int rowIndex) {
            if (rowIndex < 0 || rowIndex >= rows.size())
                throw new IllegalArgumentException("Illegal rowIndex");
            // Returns the stored ItemField, which the table model listener replaces after an edit
            // in the value column.
            return ((ParameterRow)rows.elementAt(rowIndex)).value;
        }
        
	public int getRowStyle(int rowIndex) {
	    if (rowIndex < 0 || rowIndex >= rows.size())
		throw new IllegalArgumentException("Illegal rowIndex");
	    return ((ParameterRow)rows.elementAt(rowIndex)).getStyle();
	}	
	
        /**
         * The returned index is the new row's position, so it equals getParameterCount() minus one
         * once the call returns.
         */
        public int addRow(String[] newParameterRow, ItemField value, int parameterStyle) {
	    rows.addElement(new ParameterRow(newParameterRow, value, parameterStyle));
	    return rows.size() - 1;
	}
	
	public int getParameterCount() {
	    return rows.size();
	}
        
        /**
         * @param rowIndex position of row
         * @param value new value of the row
         */
        public void setRowValue(int rowIndex, ItemField value) {
            if (rowIndex < 0 || rowIndex >= rows.size())
                throw new IllegalArgumentException("Illegal rowIndex");
            ((ParameterRow)rows.elementAt(rowIndex)).setValue(value);
        }
	
    };
    
    /**
     * Rows are added in the same order as groupVector, so model row i of this table stands for
     * groupVector element i.
     */
    private SorterTableModel groupJTableModel = new SorterTableModel();
    /**
     * Only the value column accepts edits; all label columns stay read-only.
     */
    private SorterTableModel parameterJTableModel = new SorterTableModel() {
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // Board values must be editable
            if (col == valueColumn) return true;
            else return false;
        }
        
    };
    /**
     * One ParameterGroup per addRequestRow call, in call order; indices returned to callers point
     * into this Vector.
     */
    private Vector groupVector = new Vector();
    /**
     * Index into groupVector of the group shown on the right. It starts at 0 even before any group
     * exists, so the renderer and the edit listener assume at least one group has been added.
     */
    private int selectedGroupIndex = 0;
    private ListSelectionModel groupJTableSelectionModel;


    /**
     * Reassigned by MyTableCellRenderer on each cell it renders.
     */
    private ParameterGroup currentGroupObject;
    protected KBJTableS parameterJTable = new KBJTableS();
    
    protected Settings settings;
    protected String name = "Default service name";
    /**
     * Value column of this panel's parameter table, set by setParameterColumns. It stays 0 until then.
     */
    public int valueColumn = 0;
    
    

    /**
     * Runs after initComponents because it configures groupJTable and the scroll panes created
     * there.
     */
    private void init() {
	
	// Manage all tooltips manually
        ToolTipManager.sharedInstance().unregisterComponent(groupJTable);	
	ToolTipManager.sharedInstance().unregisterComponent(parameterJTable);
	
        // Used by setRequestColumns and setParameterColumns to read column widths and by exit to
        // store them.
        settings = new Settings();
	
        groupJScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new Color(SystemColor.window.getRGB()));
        
        // Mouse selection mode to main table
    	groupJTableSelectionModel = groupJTable.getSelectionModel();
        groupJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
	groupJTable.setBackground(new Color(SystemColor.window.getRGB()));
	groupJTableSelectionModel.addListSelectionListener(
	    new ListSelectionListener() {
		
		@Override
		public void valueChanged(ListSelectionEvent evt) {
		    // The selection index is a view row and is mapped through getIndex to a groupVector
		    // index. Example: if sorting shows model row 2 at view row 0, clicking view row 0
		    // yields 2.
		    int newSelectedIndex = groupJTableModel.getIndex(((ListSelectionModel)evt.getSource()).getMinSelectionIndex());
		    // Taken before selectedGroupIndex changes, so this is the view row of the previously
		    // selected group.
		    int relativeIndex = groupJTableModel.getViewIndex(selectedGroupIndex);
		    
		    // Clicking the group already selected does not rebuild the parameter table.
		    if (newSelectedIndex != -1 && selectedGroupIndex != newSelectedIndex) {
			selectedGroupIndex = newSelectedIndex;
			refreshParameterTable();
		    }
                    else if (newSelectedIndex == -1)
                        // keep the previously selected group selected
                        groupJTable.getSelectionModel().setSelectionInterval(relativeIndex, relativeIndex);
		}	    
	    }
	);
	
        // Table column sense/resize functionality
        groupJTableModel.addMouseListenerToHeaderInTable(groupJTable);
        groupJTableModel.addColumnListenerToTable(groupJTable);
        	
        parameterJScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new Color(SystemColor.window.getRGB()));
        
        // Mouse selection mode to main table
        parameterJTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        parameterJTable.setModel(parameterJTableModel);
        parameterJTable.addMouseListener(new MouseAdapter() {
            
            @Override
            public void mouseClicked(MouseEvent evt) {
                // The test for equality with BUTTON3_MASK needs a plain right-click; holding Shift
                // or Ctrl changes the modifiers and no menu opens.
                if(evt.getModifiers() == evt.BUTTON3_MASK && panelPopupMenu != null) {
                    panelPopupMenu.show(parameterJTable, evt.getX(), evt.getY());
                }
            }
            
        });
        parameterJScrollPane.setViewportView(parameterJTable);
        parameterJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        parameterJTableModel.addMouseListenerToHeaderInTable(parameterJTable);
        parameterJTableModel.addColumnListenerToTable(parameterJTable);
         
        // Write edited values back into the selected group
        parameterJTableModel.addTableModelListener(new TableModelListener() {
            
            @Override
            public void tableChanged(TableModelEvent evt) {
                // Only UPDATE events for a single column are handled; the INSERT events caused by
                // addRow in refreshParameterTable are ignored.
                if (evt.getType() == evt.UPDATE && evt.getColumn() != -1) {
                    int changedRow;
                    if (evt.getFirstRow() == evt.getLastRow()) {
                        // Maps the event's row through getIndex before indexing the group, and
                        // writes the edited value back so it survives the next rebuild when the
                        // user switches groups.
                        changedRow = ((SorterTableModel)evt.getSource()).getIndex(evt.getFirstRow());
                        ((ParameterGroup)groupVector.elementAt(selectedGroupIndex)).setRowValue(changedRow, (ItemField)parameterJTableModel.getModelValueAt(changedRow, valueColumn));
                    }
                }
            }
        });
         
        // Plain cells go through MyTableCellRenderer for the per-row font style; cells of class
        // ItemField use the ItemField renderer and editor below.
        parameterJTable.setDefaultRenderer(Object.class, new MyTableCellRenderer());
        // setSize(float) is overridden to do nothing, so calls to it have no effect on this
        // renderer.
        parameterJTable.setDefaultRenderer(ItemField.class, new ItemFieldCellRenderer(parameterJTable) {
            
            @Override
            public void setSize(float size) {}
            
        });
        // The editor's panel also ignores setSize(float), like the renderer above.
        parameterJTable.setDefaultEditor(ItemField.class, new ItemFieldCellEditor(
                new ItemFieldJPanel(parameterJTable) {
            
            @Override
            public void setSize(float size) {}
            
        }));
	
    }
    
    /**
    * Class for rendering cells in parameterJTable
    */
    class MyTableCellRenderer extends DefaultTableCellRenderer {
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The base renderer supplies text and colours first; only its font is changed
            // afterwards.
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            currentGroupObject = (ParameterGroup)groupVector.elementAt(selectedGroupIndex);
            // The view row is mapped through getIndex, so after sorting the style still belongs to
            // the row it was added with.
            renderer.setFont(renderer.getFont().deriveFont(currentGroupObject.getRowStyle(parameterJTableModel.getIndex(row))));
            return renderer;
        
        }

    }
    
    /**
     * Replaces every row of the parameter table with the rows of the group at selectedGroupIndex.
     */
    private void refreshParameterTable() {
	ParameterGroup selectedGroup;
	
	// An index outside groupVector leaves the table as it is.
	if (selectedGroupIndex >= 0 && selectedGroupIndex < groupVector.size()) {
	    selectedGroup = (ParameterGroup)groupVector.elementAt(selectedGroupIndex);
            // Cancels any open edit first, so the pending value is dropped rather than staying
            // open over rows of the newly loaded group.
            if (parameterJTable.isEditing())     
	    parameterJTable.getCellEditor(parameterJTable.getEditingRow(), parameterJTable.getEditingColumn()).cancelCellEditing();
	    parameterJTableModel.removeAll();
	    for (int i = 0; i < selectedGroup.getParameterCount(); i++) 
		parameterJTableModel.addRow(selectedGroup.getRowArray(i));

	}
    }
  
    /**
     * Owner set a new popup action for mouse click on the panel.
     */
    @Override
    public void addPopupAction(KBAbstractAction action) throws IllegalArgumentException {

        // The menu is created on first use, and both add methods share it.
        if (panelPopupMenu == null) {
            panelPopupMenu = new KBJPopupMenu();
        }
        panelPopupMenu.addAction(action);

    }
    
    
    @Override
    public void addPopupActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {

        if (panelPopupMenu == null) {
            panelPopupMenu = new KBJPopupMenu();
        }
        panelPopupMenu.addActions(actionArray);

    }  

        
    /**
     * Popup action groups are not supported; does nothing.
     */
    @Override
    public void setPopupActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException {
    }

    
    /**
     * Ueberprueft ob ein bestimmter Popup Eintrag existiert
     */
    @Override
    public Vector findPopupItems(KBAbstractAction action) throws IllegalArgumentException {
        // panelPopupMenu exists only after an addPopupAction or addPopupActions call; until then
        // there are no items.
        return panelPopupMenu == null ? new Vector() : panelPopupMenu.findItems(action);
    }
    
    
    /**
     * Ueberprueft ob die angegebenen Aktionen in der Policy erlaubt sind
     * @param actions Die zu ueberpruefenden Aktionen
     * @return Die Aktionen, die zur Verfuegung gestellt werden sollen
     */
    @Override
    public KBAbstractAction[] checkPopupActions(KBAbstractAction[] actions) throws IllegalArgumentException {
        // As in findPopupItems: before a popup action has been added, none of the actions is offered.
        return panelPopupMenu == null ? new KBAbstractAction[0] : panelPopupMenu.checkActions(actions);
    }
    

  
  
    /**
     * Stores each preferred width under a key such as "Svc groupJTable 0. Column" for the service
     * name "Svc". These are the same keys that setRequestColumns and setParameterColumns read.
     */
    @Override
    public void exit() { 
	
	// save column widths
	for (int i = 0; i < groupJTableModel.getColumnCount(); i++)
	    settings.setUserAndMachineSpecificValue(name + " groupJTable " + i + ". Column", groupJTable.getColumnModel().getColumn(i).getPreferredWidth());
        
	for (int i = 0; i < parameterJTableModel.getColumnCount(); i++)
	    settings.setUserAndMachineSpecificValue(name + " parameterJTable " + i + ". Column", parameterJTable.getColumnModel().getColumn(i).getPreferredWidth());
      
        // Popup handling
        if (panelPopupMenu != null && panelPopupMenu.isVisible()) panelPopupMenu.setVisible(false);

    }
  
    
    @Override
    public void setGroupTitles(String groupLabel, String parameterLabel) {
        groupJLabel.setText(groupLabel);
        parameterJLabel.setText(parameterLabel);
    }
    
    @Override
    public void setRequestColumns(String[] groupTableHeader) {
	
	// A stored width of 0, which is also the default when no key exists, leaves the column at its
	// default width.
	groupJTableModel.setColumnNames(groupTableHeader);
	// load column widths
	for (int i = 0; i < groupJTableModel.getColumnCount(); i++) {
	    int width = settings.getUserAndMachineSpecificValue(name + " groupJTable " + i + ". Column", 0);
	     if (width != 0) groupJTable.getColumnModel().getColumn(i).setPreferredWidth(width);
	}
    }	    

    @Override
    public void setParameterColumns(String[] parameterTableHeader, String valueName) {
        // Despite its name this counts header columns. Example: the header {"Name","Unit"} with
        // valueName "Value" gives three columns and valueColumn 2.
        int rowCount = Array.getLength(parameterTableHeader);
        String[] row = new String[rowCount + 1];
        for (int i = 0; i < rowCount; i++) row[i] = parameterTableHeader[i];
        row[rowCount] = valueName;

        parameterJTableModel.setColumnNames(row);
        valueColumn = rowCount;
	// load column widths
	for (int i = 0; i < parameterJTableModel.getColumnCount(); i++) {
	    int width = settings.getUserAndMachineSpecificValue(name + " parameterJTable " + i + ". Column", 0);
	     if (width != 0) parameterJTable.getColumnModel().getColumn(i).setPreferredWidth(width);
	}
    }	  

    @Override
    public int addRequestRow(String[] newGroup) {
	// Adds to the data and to the table model together so their indices stay aligned.
	groupVector.addElement(new ParameterGroup(newGroup));
	groupJTableModel.addRow(newGroup);
	
	// Only the first group is auto-selected and shown; later groups do not change the selection.
	if (groupVector.size() == 1) {		
	    groupJTableSelectionModel.setSelectionInterval(0, 0);
	    groupJTable.requestFocus();
	    selectedGroupIndex = 0;
	    refreshParameterTable();
	}
        return groupVector.size() - 1;
    }	

    @Override
    public int setParameterValue(int groupIndex, String[] newParameter, ItemField value, int parameterStyle) {
	// groupIndex is an index returned by addRequestRow; a value outside groupVector makes
	// Vector.elementAt throw ArrayIndexOutOfBoundsException.
	ParameterGroup modifiedGroup = (ParameterGroup)groupVector.elementAt(groupIndex);

	int parameterIndex = modifiedGroup.addRow(newParameter, value, parameterStyle);
	// Rows of groups that are not shown are only stored, and they appear when that group is
	// selected.
	if (groupIndex == selectedGroupIndex) { // selected group
	    parameterJTableModel.addRow(modifiedGroup.getRowArray(parameterIndex));
	}
        
        return parameterIndex;
    }

    @Override
    public ItemField getParameterValue(int groupIndex, int parameterIndex) {
	ParameterGroup modifiedGroup = (ParameterGroup)groupVector.elementAt(groupIndex);
        
        // JTable.editCellAt first stops the running editor, which commits its value through the
        // model listener into the group, and then reopens the editor on the same cell. As a
        // result, the value returned below includes an unfinished edit.
        if (parameterJTable.isEditing() && groupIndex == selectedGroupIndex)
            parameterJTable.editCellAt(parameterJTable.getEditingRow(), parameterJTable.getEditingColumn());
        
	return modifiedGroup.getRowValue(parameterIndex);
    }    
    
    @Override
    public int getSelectedIndex() {
	try {
	    // Maps the selected view row to a groupVector index; any exception from the mapping, for
	    // example when nothing is selected, yields -1.
	    return groupJTableModel.getIndex(groupJTable.getSelectedRow());
	}
	catch (Exception exc) { 
	    return -1; 
	}
    }
    
    @Override
    public void update() {
        // Reapplies the look and feel to both tables.
        parameterJTable.updateUI();
        groupJTable.updateUI();
    }
    
    @Override
    public void requestFocus() {
        super.requestFocus();
        // Focus is passed on to the group table so keyboard selection works at once.
        groupJTable.requestFocus();
    }
    
    /**
     * Stays null until addPopupAction or addPopupActions runs; every show call checks for null
     * first.
     */
    private KBJPopupMenu panelPopupMenu;
    
    
     
    /** Creates new form ParameterGroupsGridPanel */
    public ParameterGroupsGridPanel(String serviceName) {
        // The name set here prefixes every column-width key in Settings.
        name = serviceName;
        initComponents();
        init();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        groupJScrollPane = new javax.swing.JScrollPane();
        groupJTable = new com.dradara.util.ui.KBJTableS();
        parameterJScrollPane = new javax.swing.JScrollPane();
        groupJLabel = new javax.swing.JLabel();
        parameterJLabel = new javax.swing.JLabel();

        setName("ParameterGroupsGridPanel");
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showPanelPopup(evt);
            }
        });

        setLayout(new java.awt.GridBagLayout());

        groupJScrollPane.setBackground(java.awt.Color.white);
        groupJScrollPane.setAutoscrolls(true);
        groupJScrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showGroupScrollPopup(evt);
            }
        });

        // init later replaces this colour with SystemColor.window, because it runs after
        // initComponents.
        groupJTable.setBackground(new java.awt.Color(234, 235, 229));
        groupJTable.setModel(groupJTableModel);
        groupJTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        groupJTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showGroupTablePopup(evt);
            }
        });

        groupJScrollPane.setViewportView(groupJTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(groupJScrollPane, gridBagConstraints);

        parameterJScrollPane.setBackground(java.awt.Color.white);
        parameterJScrollPane.setAutoscrolls(true);
        parameterJScrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showParameterPopup(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(parameterJScrollPane, gridBagConstraints);

        // The label text comes from the resource bundle until setGroupTitles replaces it.
        groupJLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ParameterGroupsGridPanel.groupJLabel.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(groupJLabel, gridBagConstraints);

        parameterJLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("ParameterGroupsGridPanel.parameterJLabel.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(parameterJLabel, gridBagConstraints);

    }

    /**
     * Shows the shared menu at the click position, relative to the component that received the
     * click; the methods below differ only in that component.
     */
    private void showParameterPopup(java.awt.event.MouseEvent evt) {
        if(evt.getModifiers() == evt.BUTTON3_MASK && panelPopupMenu != null) {
            panelPopupMenu.show(parameterJScrollPane, evt.getX(), evt.getY());
        }
    }

    private void showGroupScrollPopup(java.awt.event.MouseEvent evt) {
        if(evt.getModifiers() == evt.BUTTON3_MASK && panelPopupMenu != null) {
            panelPopupMenu.show(groupJScrollPane, evt.getX(), evt.getY());
        }
    }

    private void showGroupTablePopup(java.awt.event.MouseEvent evt) {
        if(evt.getModifiers() == evt.BUTTON3_MASK && panelPopupMenu != null) {
            panelPopupMenu.show(groupJTable, evt.getX(), evt.getY());
        }
    }

    private void showPanelPopup(java.awt.event.MouseEvent evt) {
        if(evt.getModifiers() == evt.BUTTON3_MASK && panelPopupMenu != null) {
            panelPopupMenu.show(this, evt.getX(), evt.getY());
        }
    }
    
    
    private javax.swing.JLabel groupJLabel;
    private javax.swing.JScrollPane groupJScrollPane;
    private javax.swing.JTable groupJTable;
    private javax.swing.JLabel parameterJLabel;
    private javax.swing.JScrollPane parameterJScrollPane;
    
}

/*
 * Builds a modal dialog panel where the user pairs each current channel with one of the imported
 * channels, and returns that pairing as a map. The constructor may drop disabled channels, then
 * fills a two-column assignment table with one row per current channel and sizes a read-only
 * properties table below it. The assignment table groups imported channels by data type and gives
 * each row a combo-box editor that offers only the group matching that row's current channel,
 * minus channels already chosen in other rows. Selection changes and finished edits refresh the
 * properties table so both channels can be compared side by side. showAssignmentDialog shows the
 * dialog only when there is something to assign; OK fills the map keyed by imported channel, and
 * Cancel clears the confirm flag.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ImportViewChannelAssignPanel extends javax.swing.JPanel {
  private AssignmentTableModel assginmentTableModel;
  /**
   * Channel lists the panel works on, either the caller's vectors themselves or filtered copies
   * made in the constructor; they are set before initComponents runs.
   */
  private Vector<Channel> current = null;
  private Vector<Channel> imported = null;
/**
 * Result of the dialog, mapping each imported channel to the current channel it was assigned to;
 * only onOk writes to it, so it stays empty when the dialog is skipped or cancelled.
 */
private HashMap<Channel, Channel> mapping = new HashMap<Channel, Channel>();
  /**
   * Only non-null while showAssignmentDialog has the dialog on screen; onOk and onCancel hide it
   * through this field.
   */
  private JDialog dialog;
 private Window parent;
  /**
   * Starts true and is set false only by the Cancel button, so a dialog that was never shown still
   * reports true.
   */
  private boolean wasConfirm = true;

  /** Creates new form ImportViewChannelAssignPanel */
  public ImportViewChannelAssignPanel(Window parent, Vector<Channel> imported, Vector<Channel> current) {
  	this.parent = parent;
  	// When not all channels are allowed and the plugin level is below 4, both lists are rebuilt
  	// with only the channels whose getIsEnabled() is true, so disabled channels get neither a row
  	// nor a combo entry.
  	if (!Channel.allChannelsAllowed && (LicenseManager.getInstance().getPluginLevel(25, WinstContext.getLicenseContext()) < 4)) {
  		//remove the not activated channel
  		this.current = new Vector<Channel>();
  		this.imported = new Vector<Channel>();
  	    for (Channel ch : imported) {
  	    	System.out.println("imported: " + ch.getName() + "  getIsEnabled: " + ch.getIsEnabled());
  	    	if (ch.getIsEnabled())
  	    		this.imported.add(ch);
  	    }

  	    for (Channel ch : current) {
  	    	System.out.println("current: " + ch.getName() + "  getIsEnabled: " + ch.getIsEnabled());
  	    	if (ch.getIsEnabled())
  	    		this.current.add(ch);
  	    } 		
  	}
  	else {
      	// Here the caller's vectors are kept as they are, not copied.
      	this.current = current;
          this.imported = imported;  		
  	}  	
    
    // Must run after current and imported are set, because the AssignmentTable created in
    // initComponents reads imported to build its per-type editors and counts.
    initComponents();


    jScrollPane1.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(Color.white);
    jScrollPane2.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(Color.white);

    // Column reordering is switched off so that view column 0 and 1 stay the same as the model
    // columns that getValueAt reads elsewhere in this class.
    this.assignmentTable.getTableHeader().setReorderingAllowed(false);
    this.propertiesTable.getTableHeader().setReorderingAllowed(false);

    // One row per current channel: column 0 holds the Channel object, and column 1 starts as the
    // "-" placeholder meaning not assigned.
    Object data[][] = new Object[this.current.size()][2];
    
    for (int i=0; i<this.current.size(); i++) {
        data[i][0] = this.current.get(i);
        data[i][1] = "-";
    }

    // Replaces the placeholder model set in initComponents; only column 1 of this model can be
    // edited.
    this.assginmentTableModel = new AssignmentTableModel(data, new Object[] { KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Actual_channels"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Imported_channels") });
    
    this.assignmentTable.setModel(this.assginmentTableModel);

    
    // Each change of the selected row copies the properties of that row's current and imported
    // channel into the properties table.
    this.assignmentTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            updatePropertiesForSelection();
        }
    });
    this.assignmentTable.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    this.propertiesTable.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    // The properties table only displays values, so it is disabled for editing and selection.
    this.propertiesTable.setEnabled(false);

    // Five fixed property rows (alias, unit, transformation, factor, offset) by three columns:
    // label, current channel, imported channel; showChannelProperties fills columns 1 and 2.
    this.propertiesTable.setModel(new DefaultTableModel(
            new Object [][] {
                {KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Alias"), "", ""},
                {KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Unit"), "", ""},
                {KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Transformation"), "", ""},
                {KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Factor"), "", ""},
                {KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Offset"), "", ""}
            },
            new Object [] {
                " ", KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Actual_channels"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Imported_channels")
            }
        )
      );
    // Clearing the fixed preferred sizes lets Swing compute them from the content, which the
    // viewport sizing further down depends on.
    this.propertiesTable.setPreferredSize(null);
    this.assignmentTable.setPreferredSize(null);

    int col = 0;

    // Column 0 gets the width of its widest content, whether header or label cell, plus 4 pixels
    // and at least 30; for example a 20-pixel header and a 60-pixel longest label give 64, and a
    // column whose content is only 10 wide gets 30.
    int max = propertiesTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(propertiesTable, propertiesTable.getColumnModel().getColumn(col).getHeaderValue(), false, false, 0, col).getPreferredSize().width;
    for (int row=0; row<propertiesTable.getRowCount(); row++) {
        if (propertiesTable.getValueAt(row, col) != null) {
            int temp = propertiesTable.getCellRenderer(row, col).getTableCellRendererComponent(propertiesTable, propertiesTable.getValueAt(row, col), false, false, 0, col).getPreferredSize().width;
            max = Math.max(max, temp);
        }
    }
    max = Math.max(max+4, 30);
    propertiesTable.getColumnModel().getColumn(col).setPreferredWidth(max);
    propertiesTable.getColumnModel().getColumn(col).setWidth(max);
    propertiesTable.getColumnModel().getColumn(col).setMinWidth(max);

    col = 1;
    // The two value columns are sized from their header text alone, with the same 4-pixel padding
    // and 30-pixel floor.
    max = propertiesTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(propertiesTable, propertiesTable.getColumnModel().getColumn(col).getHeaderValue(), false, false, 0, col).getPreferredSize().width;
    max = Math.max(max+4, 30);
    propertiesTable.getColumnModel().getColumn(col).setMinWidth(max);
    propertiesTable.getColumnModel().getColumn(col).setWidth(max);
    propertiesTable.getColumnModel().getColumn(col).setMinWidth(max);

    col = 2;
    max = propertiesTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(propertiesTable, propertiesTable.getColumnModel().getColumn(col).getHeaderValue(), false, false, 0, col).getPreferredSize().width;
    max = Math.max(max+4, 30);
    propertiesTable.getColumnModel().getColumn(col).setMinWidth(max);
    propertiesTable.getColumnModel().getColumn(col).setWidth(max);
    propertiesTable.getColumnModel().getColumn(col).setMinWidth(max);

    jScrollPane2.getViewport().setPreferredSize(this.propertiesTable.getPreferredSize());
    // The assignment area's height is capped at 400 pixels, so a table wanting 600 pixels scrolls
    // in a 400-pixel viewport while its width is kept.
    jScrollPane1.getViewport().setPreferredSize(new Dimension(assignmentTable.getPreferredSize().width, Math.min(400, assignmentTable.getPreferredSize().height)));

    // The paragraph width is set to the panel's preferred width, so the HTML label wraps the
    // instruction text to fit the panel instead of widening it.
    instructionLabel.setText("<HTML><P width=\""+this.getPreferredSize().width + "\">"+
            KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Import_view_assignment_instruction") + "</P><HTML>");
  }

  /**
   * Whether the dialog ended some other way than through the Cancel button.
   */
  public boolean getWasConfirm() {
    return wasConfirm;
  }

  private void updatePropertiesForSelection() {
    // The row's current channel (column 0) is shown in properties column 1 and its assigned
    // imported channel (column 1) in properties column 2.
    showChannelProperties(assignmentTable.getValueAt(assignmentTable.getSelectedRow(), 0), 1);
    showChannelProperties(assignmentTable.getValueAt(assignmentTable.getSelectedRow(), 1), 2);
  }

  /**
   * Writes one channel's properties into the given column of the properties table; anything that
   * is not a Channel, such as null or the "-" placeholder, fills all five rows with "-".
   */
  private void showChannelProperties(Object value, int columnIndex) {
      if (value != null && value instanceof Channel) {
          Channel ch = (Channel) value;
          this.propertiesTable.setValueAt(ch.getAliasName(), 0, columnIndex);
          this.propertiesTable.setValueAt(ch.getUnit(), 1, columnIndex);

          // Only TransformedChannel carries transformation data; a plain Channel shows "-" in the
          // transformation, factor and offset rows.
          if (ch instanceof TransformedChannel) {
              this.propertiesTable.setValueAt(((TransformedChannel)ch).isTransformed()?KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Yes"):KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("No"), 2, columnIndex);
              this.propertiesTable.setValueAt(((TransformedChannel)ch).getFactor(), 3, columnIndex);
              this.propertiesTable.setValueAt(((TransformedChannel)ch).getOffset(), 4, columnIndex);
          } else {
              this.propertiesTable.setValueAt("-", 2, columnIndex);
              this.propertiesTable.setValueAt("-", 3, columnIndex);
              this.propertiesTable.setValueAt("-", 4, columnIndex);


          }
      } else {
          this.propertiesTable.setValueAt("-", 0, columnIndex);
          this.propertiesTable.setValueAt("-", 1, columnIndex);
          this.propertiesTable.setValueAt("-", 2, columnIndex);
          this.propertiesTable.setValueAt("-", 3, columnIndex);
          this.propertiesTable.setValueAt("-", 4, columnIndex);
      }
  }

/**
 * Shows the assignment dialog if needed and returns the mapping from imported to current channels;
 * the call blocks until OK or Cancel hides the modal dialog.
 */
public HashMap<Channel, Channel> showAssignmentDialog() {
    boolean needToShow = false;
    // The loop stops at the first imported channel whose data-type group in the table holds at
    // least one channel; with no imported channels the dialog is skipped and the empty mapping is
    // returned.
    for (int i=0; i<this.imported.size() && !needToShow; i++) {
        switch(this.imported.get(i).getDataType()) {
            case 2 : if (((AssignmentTable)this.assignmentTable).logicalChannelsForAssigning > 0) needToShow = true; break;
            case 3 : if (((AssignmentTable)this.assignmentTable).triggerhannelsForAssigning > 0) needToShow = true; break;
            default:  if (((AssignmentTable)this.assignmentTable).analogChannelsForAssigning > 0) needToShow = true; break;
        }
    }
    if (needToShow) {


    	// A parent that is a Dialog or Frame becomes the dialog's owner; otherwise the framework's
    	// main frame window is used.
    	if (parent != null && (parent instanceof Dialog || parent instanceof Frame)) {
                dialog = FrameWork.getInstance().createDialog(true, parent);
        }
        else {
        	dialog = FrameWork.getInstance().createDialog(true, FrameWork.getInstance()!=null?FrameWork.getInstance().getFrameWindow():null);
        }
    	

    	// The panel itself becomes the dialog's content, so the OK and Cancel buttons inside it
    	// control this dialog.
    	dialog.getContentPane().add(this);    
        WinSTHelpService.setHelpIDString(dialog.getContentPane(), "meadad_viewimport");
        if (FrameWork.getInstance() != null) {
          dialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
        }
        dialog.setModal(true); 
        dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Import_view"));
        dialog.pack();
        // Modal, so this call returns only after onOk or onCancel hides the dialog; it is then
        // disposed and the field cleared.
        dialog.setVisible(true);
        dialog.dispose();
        dialog = null;
    }

    return this.mapping;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    jSplitPane1 = new JSplitPane();
    assignPanel = new JPanel();
    jScrollPane1 = new JScrollPane();
    assignmentTable = new AssignmentTable();
    propertiesPanel = new JPanel();
    jScrollPane2 = new JScrollPane();
    propertiesTable = new JTable();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    jPanel1 = new JPanel();
    instructionLabel = new JLabel();

    setLayout(new BorderLayout());

    jSplitPane1.setBorder(null);
    jSplitPane1.setDividerSize(8);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setOneTouchExpandable(true);
    assignPanel.setLayout(new GridBagLayout());

    jScrollPane1.setBorder(null);
    // Placeholder 4x4 model; the constructor replaces it with the real assignment model.
    assignmentTable.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String [] {
        "1", "2", "3", "4"
      }
    ));
    jScrollPane1.setViewportView(assignmentTable);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    assignPanel.add(jScrollPane1, gridBagConstraints1);

    // Vertical split: the assignment table goes on top and the properties table below.
    jSplitPane1.setLeftComponent(assignPanel);

    propertiesPanel.setLayout(new GridBagLayout());

    jScrollPane2.setBorder(null);
    // Placeholder model, likewise replaced in the constructor by the fixed property rows.
    propertiesTable.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String [] {
        "1", "2", "3", "4"
      }
    ));
    jScrollPane2.setViewportView(propertiesTable);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    propertiesPanel.add(jScrollPane2, gridBagConstraints1);

    jSplitPane1.setRightComponent(propertiesPanel);

    add(jSplitPane1, BorderLayout.CENTER);

    buttonPanel.setLayout(new GridBagLayout());

    okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onOk(evt);
      }
    });

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(okButton, gridBagConstraints2);

    cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onCancel(evt);
      }
    });

    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(cancelButton, gridBagConstraints2);

    add(buttonPanel, BorderLayout.SOUTH);

    jPanel1.setLayout(new GridBagLayout());

    instructionLabel.setText("jLabel1");
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
    jPanel1.add(instructionLabel, gridBagConstraints2);

    add(jPanel1, BorderLayout.NORTH);

  }//GEN-END:initComponents

    /**
     * Marks the dialog as cancelled and hides it, which lets showAssignmentDialog return without
     * adding anything to the mapping.
     */
    private void onCancel(ActionEvent evt) {//GEN-FIRST:event_onCancel
      this.wasConfirm = false;
        dialog.setVisible(false);
    }//GEN-LAST:event_onCancel

    /**
     * Collects every row whose column 1 holds a Channel as imported-to-current entries; rows left
     * at or set back to the "-" string are skipped.
     */
    private void onOk(ActionEvent evt) {//GEN-FIRST:event_onOk
        for (int i=0; i<this.assginmentTableModel.getRowCount(); i++) {
            Object iO = this.assginmentTableModel.getValueAt(i, 1);
            Object cO = this.assginmentTableModel.getValueAt(i, 0);
            if (iO != null && cO != null && (iO instanceof Channel)) {
                this.mapping.put((Channel)iO, (Channel)cO);
            }
        }
        dialog.setVisible(false);
    }//GEN-LAST:event_onOk

  /**
   * Draws channel cells using the alias name; other values such as "-" are drawn by the default
   * renderer.
   */
  private class AssignmentTableCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (value instanceof Channel) {
        comp.setText(((Channel) value).getAliasName());
      }
      return comp;
    }
  }

  /**
   * Combo-box editor bound to one data-type group of imported channels; the same instance serves
   * every row of that type.
   */
  private class AssignmentTableCellEditor extends DefaultCellEditor {

    private Vector<Channel> channels = new Vector<Channel>();

    public AssignmentTableCellEditor(Vector<Channel> channels) {
      super(new JComboBox());

      this.channels = channels;

      JComboBox comp = (JComboBox) getComponent();
      comp.setRenderer(new AssignmentTableCellEditorRenderer());
    }

    public java.awt.Component getTableCellEditorComponent(final JTable table, java.lang.Object value, boolean isSelected, int row, int column) {
      JComboBox comp = (JComboBox) getComponent();
      // The item list is rebuilt each time editing starts, beginning with "-" so an assignment can
      // be undone.
      comp.removeAllItems();
      comp.setEditable(false);
      comp.addItem("-");
      for (Object o : this.channels) {
        comp.addItem(o);
      }

      // Channels already assigned in any other row are removed from the choices, so one imported
      // channel can be assigned to at most one current channel; the edited row keeps its own
      // value.
      for (int i=0; i<table.getRowCount(); i++) {
        if (i != row) {
          if (table.getValueAt(i, 1) instanceof Channel) {
            comp.removeItem(table.getValueAt(i, 1));
          }
        }
      }
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
  }

  /**
   * Shows channel entries in the combo-box list by alias name.
   */
  private class AssignmentTableCellEditorRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof Channel) {
        comp.setText(((Channel)value).getAliasName());
      }
      return comp;

    }
  }

  private class AssignmentTableModel extends DefaultTableModel {

    public AssignmentTableModel(Object[][] data, Object[] columnNames) {
      super(data, columnNames);
    }

    /**
     * Only the imported-channel column can be edited; the current channels in column 0 stay fixed.
     */
    public boolean isCellEditable(int row, int column) {
      return (column == 1);
    }


  }

  /**
   * Assignment table that splits the imported channels into three editors by data type and counts
   * each group for showAssignmentDialog.
   */
  private class AssignmentTable extends JTable {
    private AssignmentTableCellRenderer renderer = new AssignmentTableCellRenderer();
    private AssignmentTableCellEditor triggerEditor = null;
    private AssignmentTableCellEditor analogEditor = null;
    private AssignmentTableCellEditor logicalEditor = null;
    private int analogChannelsForAssigning = 0;
    private int logicalChannelsForAssigning = 0;
    private int triggerhannelsForAssigning = 0;

    public AssignmentTable() {
      super();

      Vector<Channel> analog = new Vector<Channel>();
      Vector<Channel> logical = new Vector<Channel>();
      Vector<Channel> trigger = new Vector<Channel>();
      // Data types 2 and 3 go to the logical and trigger groups; any other value goes to the
      // analog group.
      for (Channel ch : imported) {
        switch(ch.getDataType()) {
          case 2: logical.add(ch); break;
          case 3: trigger.add(ch); break;
          default: analog.add(ch); break;
        }
      }
      this.analogEditor = new AssignmentTableCellEditor(analog);
      this.triggerEditor = new AssignmentTableCellEditor(trigger);
      this.logicalEditor = new AssignmentTableCellEditor(logical);

      this.analogChannelsForAssigning = analog.size();
      this.logicalChannelsForAssigning = logical.size();
      this.triggerhannelsForAssigning = trigger.size();
    }

    /**
     * Chooses the editor from the data type of the row's current channel in column 0, defaulting
     * to the analog editor, so a row offers only imported channels of the matching group.
     */
    public TableCellEditor getCellEditor(int row, int column) {
      Channel ch = (Channel)this.getValueAt(row, 0);
      TableCellEditor editor = this.analogEditor;
      switch(ch.getDataType()) {
          case 2: editor = this.logicalEditor; break;
          case 3: editor = this.triggerEditor; break;
      }
      return editor;
    }

    /**
     * All cells share one renderer so channels appear by alias name in both columns.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
      return this.renderer;
    }


    /**
     * Refreshes the properties table after a combo choice is committed, since the row selection
     * did not change and the selection listener would not fire.
     */
    public void editingStopped(ChangeEvent e) {
      super.editingStopped(e);
      updatePropertiesForSelection();
    }
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JPanel assignPanel;
  private JTable assignmentTable;
  private JPanel buttonPanel;
  private JButton cancelButton;
  private JLabel instructionLabel;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JSplitPane jSplitPane1;
  private JButton okButton;
  private JPanel propertiesPanel;
  private JTable propertiesTable;
  // End of variables declaration//GEN-END:variables


}

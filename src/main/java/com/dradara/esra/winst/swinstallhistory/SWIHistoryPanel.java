/*
 * Shows a software installation history in a vertical split pane: an upper events table with
 * buttons, and a lower read-only HTML pane with the details of one history entry. The constructor
 * builds the widgets and stores the history and level. populateHistory then picks the mode: at
 * level 4 or above each entry becomes a table row and selecting a row fills the details through
 * HistorySelectionListener, while below level 4 the table is hidden and only the first entry is
 * shown. Columns 2 and 3 hold each entry's index, which toHistoryIndex reads back so that the
 * renderer, the row-height code and the listener all look up the same entry.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.DateConverter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This panel is used to show details for the software initializers selected in<br>
 * the initializers table.<br>
 */
public class SWIHistoryPanel extends JPanel
{
    /**
     * Only HISTORY_LEVEL_4 is compared against in this class: a level at or above it shows the
     * events table, and any lower level shows just the first entry's details.
     */
    public static final int HISTORY_LEVEL_0=0;
    public static final int HISTORY_LEVEL_1=1;
    public static final int HISTORY_LEVEL_2=2;
    public static final int HISTORY_LEVEL_3=3;
    public static final int HISTORY_LEVEL_4=4;
    
    /**
     * Read by the table renderer, the row-height code and the selection listener, which index it
     * with the values returned by toHistoryIndex; setHistory replaces it.
     */
    private Vector<SWIHistoryDetails> history;
    private StateTableCellRenderer stateTableCellRenderer = new StateTableCellRenderer();
    /**
     * Stays null below level 4, where the placeholder model from initComponents remains; at level
     * 4 or above the first populateHistory call creates it once and later calls only empty and
     * refill it.
     */
    private SorterTableModel tableModel;
    private int level;
    /**
     * Set to false when an entry's validity lies outside 1 to 7, after which setSaveEnabled keeps
     * the save button disabled whatever it is passed.
     */
    private boolean sIHValid = true;
    private JPanel InitializerButtonPanel;
    private JPanel buttonPanel;
    private JButton closeButton;
    private JPanel historyButtonPanel;
    private JEditorPane historyDetails;
    private JScrollPane historyPane;
    private JPanel historyPanel;
    private JSplitPane historySplit;
    private JScrollPane initializerPane;
    private JPanel initializerPanel;
    private JTable initializerTable;
    private JButton printButton;
    private JButton printPrivew;
 
    private JButton releaseButton;
    private JButton saveButton;
   
    /** Creates the panel for the given history and level. */
    public SWIHistoryPanel(Vector<SWIHistoryDetails> history, int level)
    {
        // initComponents must run before anything else, since every widget field used below,
        // including the table whose selection model gets the listener, is created there.
        super();
        initComponents();
        this.history = history;
        this.level = level;
        
        initializerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // The listener is registered before populateHistory runs, so the initial selection of row
        // 0 made there already fills the details pane.
        initializerTable.getSelectionModel().addListSelectionListener(new HistorySelectionListener());
        initializerTable.getTableHeader().getColumnModel().setColumnSelectionAllowed(false);
        initializerTable.getTableHeader().setReorderingAllowed(false);
        // At level 4 or above initTableModel later switches this to AUTO_RESIZE_LAST_COLUMN, so
        // this mode remains only below level 4, where the table is hidden.
        initializerTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        
        historyDetails.setEditable(false);
        historyDetails.setContentType("text/html");
        populateHistory();
        
        // The release button starts disabled in table mode; the state renderer enables it when it
        // paints the icon cell of the selected row and that entry is releasable.
        if (level >= HISTORY_LEVEL_4 ){
            releaseButton.setEnabled(false);
        }
    }

    /**
     * Save is enabled only when the caller asks for it and no corrupt record has been seen; for
     * example, setSaveEnabled(true) after a record with validity 9 was shown still leaves it
     * disabled.
     */
    public void setSaveEnabled(boolean visible) {	
		saveButton.setEnabled(visible && sIHValid);
	}
    
    /**
     * Each add method attaches a caller's action to one button; the action runs in addition to any
     * listener the panel registered itself, such as the internal save handler.
     */
    public void addExitListener(final SWIHistoryCreateAction.SWIHistoryExitAction action)
    {
        closeButton.addActionListener(action);
    }
    
    public void addSaveListener(final SWIHistoryCreateAction.SWIHistorySaveAction action)
    {
        saveButton.addActionListener(action);
    }

    public void addReleaseListener(final SWIHistoryCreateAction.SWIHistoryReleaseAction action)
    {
        releaseButton.addActionListener(action);
    }
    
    public void addPrintListener(final SWIHistoryCreateAction.SWIHistoryPrintAction action)
    {
        printButton.addActionListener(action);
    }
    
    public void addPrintPreviewListener(final SWIHistoryCreateAction.SWIHistoryPrintPreviewAction action)
    {
        printPrivew.addActionListener(action);
    }
    
    

    /**
     * Returns the history index of the selected row rather than its view position; with no
     * selection the table reports -1, and this returns 0, the first entry.
     */
    public int getSelectedRow()
    {
        int selected = initializerTable.getSelectedRow();
        return selected < 0 ? 0 : toHistoryIndex(selected);
    }

    /**
     * Column 2 of each row holds the entry's index as an Integer, read here through the view; when
     * the cell holds anything else, such as the placeholder model's empty cells, the view row
     * itself is used. For example, if the rows are ordered so that entry 5 is shown first,
     * toHistoryIndex(0) returns 5.
     */
    private int toHistoryIndex(int viewRow)
    {
        Object value = initializerTable.getValueAt(viewRow, 2);
        return (value instanceof Integer) ? ((Integer) value).intValue() : viewRow;
    }

    private void initTableModel()
    {
        // The four titles are the install date column name from the settings, followed by the
        // bundle's user name, state icon and state description texts; their order must match the
        // row layout built in populateHistory.
        tableModel = new SorterTableModel(new String[] { WinstContext.getInstance().getSettings().getInstallDateColumnName(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                getString("User_Name"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                getString("State_icon"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                getString("State_description") });
       
         
        initializerTable.setModel(tableModel);

        // Widths are derived from the header font. Column 2 is fixed to its title width plus 20
        // pixels, so a 40-pixel title gives a 60-pixel column that cannot be resized.
        FontMetrics font = initializerTable.getTableHeader().getFontMetrics(initializerTable.getTableHeader().getFont());
        initializerTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        initializerTable.getColumnModel().getColumn(2).setPreferredWidth(
                font.stringWidth(initializerTable.getColumnName(2)) + 20);
        initializerTable.getColumnModel().getColumn(2).setMinWidth(
                font.stringWidth(initializerTable.getColumnName(2)) + 20);
        initializerTable.getColumnModel().getColumn(2).setMaxWidth(
                font.stringWidth(initializerTable.getColumnName(2)) + 20);
       
        // User name and install date columns get extra room beyond their header text
        initializerTable.getColumnModel().getColumn(1).setPreferredWidth(
                font.stringWidth(initializerTable.getColumnName(1)) + 120);
        initializerTable.getColumnModel().getColumn(1).setMaxWidth(
                font.stringWidth(initializerTable.getColumnName(1)) + 120);
        // The date column is sized from the width of the current time formatted for display, plus
        // 120 pixels, as a sample of how wide an install date text will be.
        initializerTable.getColumnModel().getColumn(0).setPreferredWidth(
                font.stringWidth(DateConverter.Date2uiTimeFormat(new Date())) + 120);
        initializerTable.getColumnModel().getColumn(0).setMaxWidth(
                font.stringWidth(DateConverter.Date2uiTimeFormat(new Date())) + 120);
        // The look is refreshed after the model and widths change, and then the header gets the
        // model's sorting mouse listener.
        initializerTable.updateUI();
        tableModel.addMouseListenerToHeaderInTable(initializerTable);
    }

    /**
     * In table mode the model is created or emptied and refilled with one row per entry, in
     * history order; otherwise the panel is rearranged into a details-only layout for the first
     * entry.
     */
    private void populateHistory()
    {
        
    	if (level >= HISTORY_LEVEL_4) {
            // A new history refills the model, so the header keeps a single sort listener.
            if (tableModel == null) {
                initTableModel();
            } else {
                tableModel.removeAll();
            }
            
            // The date and user columns are filled, and columns 2 and 3 hold the history index.
            // The state icon and description are drawn by StateTableCellRenderer from history at that index.
            Object[] row = new Object[4];
            // An empty history gives an empty table, no selection and an empty details pane.
            for (int i = 0; i < history.size(); i++) {
                InitializerInfo ii = history.get(i).getInitializer();
                row[1] = ii.getUserName();
                row[2] = Integer.valueOf(i);
                row[3] = Integer.valueOf(i);
                
                row[0] = ii.getInstallDateText();
                               
                ((SorterTableModel) initializerTable.getModel()).addRow(row);
            }
            
            // Selecting row 0 fires HistorySelectionListener, which loads that row's details; with
            // no rows there is nothing to select.
            if (!(history.isEmpty())){
                ListSelectionModel lsm = initializerTable.getSelectionModel();
                lsm.setSelectionInterval(0,0);
            }
            
        } else {
        	/* Below level 4 the save and release buttons move to the details button panel */
        	InitializerButtonPanel.remove(saveButton);
        	// The save and release buttons leave the events panel and take grid rows 3 and 4 of
        	// the details button panel, below print at row 0 and preview at row 1; the constraints
        	// object is reused with only gridy changed.
        	InitializerButtonPanel.remove(releaseButton);
        	
        	 GridBagConstraints gridBagConstraints = new GridBagConstraints();
             gridBagConstraints.gridx = 0;
             gridBagConstraints.gridy = 3;
             gridBagConstraints.fill = GridBagConstraints.BOTH;
             gridBagConstraints.anchor = GridBagConstraints.NORTH;
             gridBagConstraints.insets = new Insets(0, 0, 2, 0);
             historyButtonPanel.add(saveButton, gridBagConstraints);
           
             gridBagConstraints.gridy = 4;
             historyButtonPanel.add(releaseButton, gridBagConstraints);
             // The minimum height of the details button panel is raised from 50 to 100 scaled
             // units now that it holds four buttons.
             historyButtonPanel.setMinimumSize(new Dimension(
                     ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(100)));             
             
            // The divider is moved to the top and locked, and the events panel is detached, so the
            // details pane fills the split pane.
            historySplit.setDividerLocation(0);
            historySplit.setEnabled(false);
            historySplit.setLeftComponent(null);
            initializerTable.setVisible(false);

            // Validity values from 1 to 7 are accepted. For example, 0 or 8 shows the
            // corrupt-record message, disables print and preview and marks the history invalid for
            // saving, while 3 shows the formatted details.
            if (!history.isEmpty()) {
            	if ((history.firstElement().getValidity() < 1)
                        || (history.firstElement().getValidity() > 7)) {
                    historyDetails.setText("<html><p>" + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                            getString("Corrupt_software_installation_history_record")+ "</p></html>");
                    printButton.setEnabled(false);
                    printPrivew.setEnabled(false);
                    sIHValid = false;
                } else {
					historyDetails.setText(history.firstElement().getFormattedHistoryDetails());
                }
                history.firstElement().getStatus();
                // The release button follows the first entry's releasable flag, and the caret is
                // moved to 0 so the pane opens scrolled to the top.
                releaseButton.setEnabled(history.firstElement().isReleasable());
                historyDetails.setCaretPosition(0);
            }
        }
    }
    
    /**
     * Each row's height is measured on a scratch label: the label gets the state description as
     * HTML wrapped to column 3's current width, and the row takes the label's preferred height
     * plus 4 pixels. For example, a description that wraps onto two 16-pixel lines gives a
     * 36-pixel row.
     */
    private void updateRowHeights() {
        JLabel testLabel = new JLabel();
        testLabel.setHorizontalAlignment( SwingConstants.LEFT );
        for (int row = 0; row < history.size(); row++) {
            // Clearing the preferred size makes the label compute it from the new text each time.
            testLabel.setPreferredSize(null);
            testLabel.setText("<html><p width='" + initializerTable.getColumnModel().getColumn(3).getWidth() + "' >" + history.get(toHistoryIndex(row)).getStatus().getDescription() + "</p></html>");
            initializerTable.setRowHeight(row, testLabel.getPreferredSize().height + 4);
        }
    }

    
    /**
     * Below level 4 only the release button is updated from the new first entry, while in table
     * mode the rows are rebuilt; if the history is not empty, the details pane then shows the
     * first entry's formatted text, scrolled to the top.
     */
    public void setHistory(Vector<SWIHistoryDetails> history)
    {
        this.history = history;
        if (level < HISTORY_LEVEL_4){
            history.firstElement().getStatus();
            releaseButton.setEnabled(history.firstElement().isReleasable());
        } else {
            populateHistory();
        }
        initializerTable.updateUI();
        if (!history.isEmpty()){
			historyDetails.setText(history.firstElement().getFormattedHistoryDetails());
            historyDetails.setCaretPosition(0);
        }

    }
    
    /**
     * The value is a proportion of the split pane's size, as taken by JSplitPane's double
     * overload, so 0.5 puts the divider in the middle.
     */
    public void setDividerLocation(double newLocation)
    {
        historySplit.setDividerLocation(newLocation);
    }

    /**
     * Builds the table with cell rendering and editing overridden, plus a resize listener that
     * recomputes row heights so that wrapped descriptions keep fitting when column 3 changes
     * width.
     */
    private JTable createInitializerTable(){
        JTable table = new JTable(){
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                // The two state columns share one StateTableCellRenderer. Every other column gets
                // the table's default renderer set to centre its text, and the cast requires that
                // renderer to be a DefaultTableCellRenderer.
                if((column == 2) || (column == 3)){
                    return stateTableCellRenderer;
                }else{
                    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) super.getCellRenderer(row, column);
                    renderer.setHorizontalAlignment(SwingConstants.CENTER);
                    return renderer;
                }
            }
            
            @Override
            public boolean isCellEditable(int row, int column) {
                // No cell is editable, so clicking a row only selects it and never opens an
                // editor.
                return(false);
            }

        };
        
        table.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent e){
                try{
                    updateRowHeights();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    
        return table;
    }    
//GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        // Builds the layout. The upper side of the split pane holds the events table with the save
        // and release buttons in a column beside it. The lower side holds the details pane with
        // the print and preview buttons. The close button sits in a row below the split pane, at
        // its bottom-right corner.
        historySplit = new JSplitPane();
        initializerPanel = new JPanel();
        initializerPane = new JScrollPane();
        initializerTable =createInitializerTable();
        InitializerButtonPanel = new JPanel();
        saveButton = new JButton();
        releaseButton = new JButton();
        historyPanel = new JPanel();
        historyPane = new JScrollPane();
        historyDetails = new JEditorPane();
        historyButtonPanel = new JPanel();
        printButton = new JButton();
        printPrivew = new JButton();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setLayout(new GridBagLayout());

        historySplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
        initializerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Software_installation_events")));
        initializerPanel.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(76), ResolutionHandler.calcSizeForResolution(130)));
        initializerPanel.setPreferredSize(null);
        initializerPanel.setLayout(new GridBagLayout());

        initializerPane.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(76), ResolutionHandler.calcSizeForResolution(100)));
        initializerPane
                .setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(76), ResolutionHandler.calcSizeForResolution(100)));
        // A placeholder model with four empty rows and generic titles; in table mode
        // initTableModel replaces it, and below level 4 it stays on the hidden table.
        initializerTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null },
                { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
        initializerPane.setViewportView(initializerTable);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 1);
        initializerPanel.add(initializerPane, gridBagConstraints);

        InitializerButtonPanel.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler
                .calcSizeForResolution(50)));
        InitializerButtonPanel.setOpaque(false);
        InitializerButtonPanel.setPreferredSize(null);
        InitializerButtonPanel.setLayout(new GridBagLayout());

        // Button icons are loaded from the classpath and resized for the screen resolution; each
        // button's minimum and maximum sizes are both 25 by 25 scaled units.
        saveButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Save.gif"))));
        saveButton.setToolTipText(bundle.getString("Save"));
        saveButton.setMargin(new Insets(0, 0, 0, 0));
        saveButton.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        saveButton.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        saveButton.setPreferredSize(null);
        saveButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                onSaveClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        InitializerButtonPanel.add(saveButton, gridBagConstraints);

        releaseButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/green_tick16.gif"))));
        releaseButton.setToolTipText(bundle.getString("SWI_Release"));
        releaseButton.setMargin(new Insets(0, 0, 0, 0));
        releaseButton.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        releaseButton.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        releaseButton.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        InitializerButtonPanel.add(releaseButton, gridBagConstraints);

        // The button column sits at gridx 1 next to the table, stretched only horizontally and
        // anchored to the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 1, 2, 1);
        initializerPanel.add(InitializerButtonPanel, gridBagConstraints);

        historySplit.setLeftComponent(initializerPanel);

        historyPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Details")));
        historyPanel.setPreferredSize(null);
        historyPanel.setLayout(new GridBagLayout());

        historyPane.setViewportView(historyDetails);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 1);
        historyPanel.add(historyPane, gridBagConstraints);

        historyButtonPanel.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler
                .calcSizeForResolution(50)));
        historyButtonPanel.setPreferredSize(null);
        historyButtonPanel.setLayout(new GridBagLayout());

        printButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Print16.GIF"))));
        printButton.setToolTipText(bundle.getString("Print"));
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        printButton.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        printButton.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        historyButtonPanel.add(printButton, gridBagConstraints);

        printPrivew.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Preview16.GIF"))));
        printPrivew.setToolTipText(bundle.getString("Print_Preview"));
        printPrivew.setMargin(new Insets(0, 0, 0, 0));
        printPrivew.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        printPrivew.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(25), ResolutionHandler.calcSizeForResolution(25)));
        printPrivew.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        historyButtonPanel.add(printPrivew, gridBagConstraints);

        // With no weights, the details button panel keeps its size and stays at the top beside the
        // editor pane, which takes all the extra space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 1, 2, 1);
        historyPanel.add(historyButtonPanel, gridBagConstraints);

        historySplit.setRightComponent(historyPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The split pane takes all spare space in the panel, and the close button row below it
        // gets none.
        add(historySplit, gridBagConstraints);

        buttonPanel.setLayout(new GridBagLayout());

        closeButton.setText(bundle.getString("Close"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(closeButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        add(buttonPanel, gridBagConstraints);
    }

    // </editor-fold>
//GEN-END:initComponents
 
    private void onSaveClicked(ActionEvent evt)
    {
    }
  
    /**
     * Loads the details of the selected entry into the lower pane whenever the table selection
     * changes.
     */
    class HistorySelectionListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            
            // The pane is cleared first, so that no stale details remain when the selection
            // becomes empty.
            historyDetails.setText(""); 

            // With single selection, the minimum index is the selected view row, which
            // toHistoryIndex turns into the entry's index.
            if (!lsm.isSelectionEmpty()){
                //Find out which indexes are selected.
                int minIndex = toHistoryIndex(lsm.getMinSelectionIndex());
                lsm.getMaxSelectionIndex();

                // An entry with validity outside 1 to 7 shows the corrupt-record message and
                // disables print, preview and saving; a valid entry shows its details and
                // re-enables print and preview.
                if ((history.get(minIndex).getValidity() < 1)
                        || (history.get(minIndex).getValidity() > 7)) {
                    historyDetails.setText("<html><p>" + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                            getString("Corrupt_software_installation_history_record") + "</p></html>");
                    printButton.setEnabled(false);
                    printPrivew.setEnabled(false);
                    sIHValid = false;
                } else {
                    historyDetails.setText(history.get(minIndex).getFormattedHistoryDetails());
                    printButton.setEnabled(true);
                    printPrivew.setEnabled(true);
                }

                historyDetails.setCaretPosition(0);
            }
        }
    }
    /**
     * Draws the two state columns: column 2 shows only the entry's status pictogram, and column 3
     * shows its status description as HTML wrapped to the column's width, the same wrapping that
     * updateRowHeights measures.
     */
    private class StateTableCellRenderer extends DefaultTableCellRenderer
    {
        public StateTableCellRenderer()
        {
            setHorizontalAlignment(CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            JLabel cell = null;

            cell = (JLabel) super.getTableCellRendererComponent(table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column);

            // Cells take their icon and description from the history entry whose index the model
            // rows hold in columns 2 and 3, so they follow the row when the table is sorted.
            int index = toHistoryIndex(row);
            // Painting the icon cell of the selected row also sets the release button from that
            // entry's releasable flag, which is how the button follows the selection in table
            // mode.
            if (column == 2){
                cell.setText("");
                cell.setIcon(history.get(index).getStatus().getPictogram());
                cell.setHorizontalAlignment(SwingConstants.CENTER);

                if (initializerTable.getSelectedRow() == row){
                    releaseButton.setEnabled(history.get(index).isReleasable());
                }
            }else if(column == 3){
                cell.setIcon(null);
                
                // The wrap width is the current width of column 3 in pixels, so a wider column
                // gives fewer wrapped lines and, after updateRowHeights, lower rows.
                cell.setText("<html><p width='" + initializerTable.getColumnModel().getColumn(3).getWidth() + "' >" + history.get(index).getStatus().getDescription() + "</HTML>");
                cell.setHorizontalAlignment( SwingConstants.LEFT );
            }

            return (cell);
        }
    }
}

/*
 * Shows details of one unit in a panel: a fixed four-row table of property labels and values,
 * plus, for access rights of 4 or more, a read-only text area with program info below it. The
 * constructor builds both components, writes the localized labels into column 0 and, for lower
 * access rights, re-adds only the table so it takes all the space. showUnitInfo fills column 1 and
 * the text area from a DcuV3Info, and clearUIOnEventThread blanks them on the Swing event thread.
 * Actions passed to addPopupAction form one popup menu that a right-click on the table or the text
 * area opens.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DcuV3UnitInfoPanel extends javax.swing.JPanel {

    /**
     * Row indices into the table model, which initComponents creates with exactly four rows;
     * column 0 holds each label and column 1 its value, so a new property needs both a constant
     * here and a row in the model.
     */
    private static final int ROW_CAR_TYPE_NUMBER = 0;
    private static final int ROW_LOCAL_NETWORK_ADDRESS = 1;
    private static final int ROW_DCU_IDENTIFIER = 2;
    private static final int ROW_SOFTWARE_VERSION = 3;
    /** The popup menu for this panel. */
    private KBJPopupMenu panelPopupMenu;
    /**
     * Access level fixed at construction: 4 or more keeps the program-info text area in the layout
     * and filled, below 4 leaves only the table.
     */
    private final int accessRight;

    /** Creates new form DcuV3UnitInfoPanel */
    public DcuV3UnitInfoPanel(final int access) {
        this.accessRight = access;
        initComponents();
        gridJTable.setValueAt(getLocalizedString("Car_Type_Number"), ROW_CAR_TYPE_NUMBER, 0);
        gridJTable.setValueAt(getLocalizedString("Local_network_address"), ROW_LOCAL_NETWORK_ADDRESS, 0);
        gridJTable.setValueAt(getLocalizedString("DCU_Identifier"), ROW_DCU_IDENTIFIER, 0);
        gridJTable.setValueAt(getLocalizedString("Software_number_and_version"), ROW_SOFTWARE_VERSION, 0);
        // The pane asks for a height of five times the value ResolutionHandler returns for 20; if
        // that value is 20, the preferred height is 100.
        jScrollPane2.setPreferredSize(new Dimension(getWidth(), 5 * ResolutionHandler.calcSizeForResolution(20))); //Calculate size of table dynamic
        jScrollPane2.getViewport().setBackground(Color.WHITE);
        // GridBagLayout copies the constraints when a component is added, so changing gridConst
        // alone would not affect the table; both panes are removed and the table pane is re-added
        // with weighty 1 so it fills the height the text area had.
        if (accessRight < 4) {
            remove(jScrollPane1);
            remove(jScrollPane2);
            gridConst.weighty = 1.;
            add(jScrollPane2, gridConst);
            setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(100),
                    ResolutionHandler.calcSizeForResolution(100)));
        }
    }

    private String getLocalizedString(final String key) {
        // The bundle is looked up again on every call, which happens once for each row label and
        // column header.
        final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
        return bundle.getString(key);
    }

    /**
     * Adds an action to use as context sensitive menu item.
     * 
     * @param poppedUpAction The action to add to the popup.
     */
    public void addPopupAction(KBAbstractAction poppedUpAction)
            throws IllegalArgumentException {
        /* check if popup menu exists. If not create one */
        if (panelPopupMenu == null) {
            // Created with the first added action; until then right-clicks open no menu and
            // hidePopupMenu does nothing.
            panelPopupMenu = new KBJPopupMenu();
        }
        /*
         * try to add the action to the popup menu
         * errors are handled in the menu
         */
        panelPopupMenu.addAction(poppedUpAction);
    }

    /** 
     * Shows information on the unit.
     * 
     * @param info The DcuV3Info instance containing the required information.
     */
    public void showUnitInfo(DcuV3Info info) {
        // The text area is only written when the access right keeps it in the layout; clearUI uses
        // the same check.
        if (accessRight >= 4) {
            dcuInfo.setText(info.getProgramInfo());
        }
        // Values go into column 1, beside the labels the constructor wrote in column 0 under the
        // same row constants.
        gridJTable.setValueAt(info.getCarTypeNumber(), ROW_CAR_TYPE_NUMBER, 1);
        gridJTable.setValueAt(info.getLocalNetworkAddress(), ROW_LOCAL_NETWORK_ADDRESS, 1);
        gridJTable.setValueAt(info.getDcuIdentifier(), ROW_DCU_IDENTIFIER, 1);
        gridJTable.setValueAt(info.getSwNumberAndVersion(), ROW_SOFTWARE_VERSION, 1);
    }

    public void hidePopupMenu() {
        if (panelPopupMenu != null) {
            if (panelPopupMenu.isVisible()) {
                panelPopupMenu.setVisible(false);
            }
        }
    }

    /**
     * Runs clearUI at once when already on the event dispatch thread; otherwise it is queued there
     * and this call returns before the panel is cleared.
     */
    public void clearUIOnEventThread() {
        /* to prevent incorrect access of non thread-safe methods, they
        are accessed only on the event dispatch thread */
        if (SwingUtilities.isEventDispatchThread()) {
            clearUI();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    clearUI();
                }
            });
        }
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        dcuInfo = new javax.swing.JTextArea();
        jScrollPane2 = new javax.swing.JScrollPane();
        gridJTable = new javax.swing.JTable();

        // The panel takes the look-and-feel table background so it matches the table it holds.
        setBackground(UIManager.getDefaults().getColor("Table.background"));
        setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setBorder(null);
        jScrollPane1.setViewportBorder(javax.swing.BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.LOWERED));
        dcuInfo.setEditable(false);
        dcuInfo.setColumns(20);
        dcuInfo.setRows(5);
        dcuInfo.setBorder(null);
        dcuInfo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showPopupAtInfo(evt);
            }
        });

        jScrollPane1.setViewportView(dcuInfo);

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints1);

        jScrollPane2.setBackground(UIManager.getDefaults().getColor("Table.background"));
        jScrollPane2.setOpaque(false);
        // Four empty rows, one per row constant, and two localized headers; a row index of 4 or
        // more would fail in this model.
        gridJTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null}
                },
                new String[]{
                    getLocalizedString("Property"), getLocalizedString("Value")
                })
        );
        // A disabled table lets the user neither select nor edit cells; values change only through
        // the setValueAt calls in this class.
        gridJTable.setEnabled(false);
        gridJTable.setOpaque(false);
        gridJTable.setPreferredSize(null);
        gridJTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showPopupAtTable(evt);
            }
        });

        jScrollPane2.setViewportView(gridJTable);

        gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        add(jScrollPane2, gridBagConstraints1);
        // Keeps the table pane's constraints so the constructor can raise weighty and add the pane
        // again.
        gridConst = gridBagConstraints1;
    }//GEN-END:initComponents

    //////////////////////////////////////////////////////////////////////////
    // handles mouse events 
    //////////////////////////////////////////////////////////////////////////
    private void showPopupAtInfo(java.awt.event.MouseEvent evt) {
        // Only a click whose modifiers equal exactly the button-3 mask opens the menu, so a
        // right-click with Shift or Ctrl held does nothing.
        if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {
            /* check if popup menu exists */
            if (panelPopupMenu != null) {
                // The menu opens at the click point, in the text area's coordinates.
                panelPopupMenu.show(dcuInfo, evt.getX(), evt.getY());
            }
        }
    }

    /** Method that handles mouse events on the table.
     */
    private void showPopupAtTable(java.awt.event.MouseEvent evt) {
        if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {
            /* check if popup menu exists */
            if (panelPopupMenu != null) {
                // Same rule as for the text area, but the menu is placed in the table's
                // coordinates.
                panelPopupMenu.show(gridJTable, evt.getX(), evt.getY());
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea dcuInfo;
    private javax.swing.JTable gridJTable;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration//GEN-END:variables
    private GridBagConstraints gridConst = null;

    /**
     * Empty strings, not null, are written so the value cells show blank; the text area is cleared
     * only when it is part of the layout.
     */
    private void clearUI() {
        gridJTable.setValueAt("", ROW_CAR_TYPE_NUMBER, 1);
        gridJTable.setValueAt("", ROW_LOCAL_NETWORK_ADDRESS, 1);
        gridJTable.setValueAt("", ROW_DCU_IDENTIFIER, 1);
        gridJTable.setValueAt("", ROW_SOFTWARE_VERSION, 1);
        if (accessRight >= 4) {
            dcuInfo.setText("");
        }
    }
}

/*
 * Base Swing panel that shows a block of memory as a table of 16 cells per row, with a progress
 * bar below it. The constructor builds the progress area and then routes table mouse and key
 * events to onCellActivated and property changes to onPropertyChanged, both empty hooks here.
 * setMemoryInfo works out the table's geometry from the start address and size, while showTable
 * and showPlaceholder swap the table's scroll pane with an empty one in the centre. The last panel
 * constructed can be reached through getInstance, and the progress methods report read progress in
 * hexadecimal.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.IProgressPanel;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.KBJTable;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class ReadWriteMemoryPanel extends JPanel implements IProgressPanel, ReadWriteMemoryListener {
    /**
     * Overwritten by each constructor call; getInstance returns the last panel built, or null
     * before any has been built.
     */
    private static ReadWriteMemoryPanel current;

    public String RWMemoryPanelTitle;
    /**
     * Number of blank cells before the start address in the first 16-cell row; it equals the last
     * hex digit of the start address.
     */
    protected int emptyCells;
    protected int memoryAddressSize;
    protected String addressStart;
    protected int fullAddress;
    protected short nodeNumber;
    protected int rowNumber;

    protected JTextField cellJTextField = new JTextField();
    protected int firstAddressCell;
    protected int lastAddressCell;

    protected boolean tableEditable;  //contains the information whether the memory in the table can be written

    protected KBJPopupMenu panelPopupMenu;
    /**
     * 1 when emptyCells is odd, otherwise 0.
     */
    protected int startWithNULL;
    /**
     * emptyCells modulo 4; for example, 6 blank cells give 2.
     */
    protected int startWith;

    /**
     * Address column; the table's changeSelection skips it, so clicks and keys never select an
     * address cell.
     */
    protected final int ADDRESS_COL = 0;
    
    private int pMax = 0;
    private int pMin = 0;

    protected KBJTable rwMemoryTable = new KBJTable() {
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
            if (columnIndex != ADDRESS_COL) super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
    };
    protected MouseAdapter mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent evt) {
            handleMousePress(evt);
        }
    };
    protected JScrollPane scrollPane = null;
    /**
     * True while the placeholder is shown and false while the table is; it starts out true.
     */
    protected boolean removed = true;


    protected KBAbstractAction writeSelectedAction = null;

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JProgressBar jProgressBar1;
    private JPanel progressBarPanel;

    /**
     * initComponents must run before init, because init adds the progress panel that
     * initComponents creates.
     */
    public ReadWriteMemoryPanel() {
        initComponents();
        init();     //Initialization

        current = this;

    }

    public static ReadWriteMemoryPanel getInstance() {
      return current;
    }

    private void handleMousePress(MouseEvent evt) {
        // The comparison is exact, so only a plain left click with no modifier keys counts; it
        // reports the table's currently selected cell.
        if (evt.getModifiers() == MouseEvent.BUTTON1_MASK) {
            onCellActivated(rwMemoryTable.getSelectedRow(), rwMemoryTable.getSelectedColumn());
        }

        // A plain right click opens the popup menu at the click point, but only once
        // setPopupActions has created that menu.
        if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {
                  if (panelPopupMenu != null) panelPopupMenu.show(rwMemoryTable, evt.getX(), evt.getY());
        }
    }

    protected void onPropertyChanged() {
    }

    protected void onCellActivated(int row, int col) {
    }

    /**
     * Focus goes to the table rather than to the panel itself whenever the table exists.
     */
    public void requestFocus() {
        if (rwMemoryTable != null) {
            rwMemoryTable.requestFocus();
        } else {
            super.requestFocus();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        progressBarPanel = new JPanel();

        jPanel1 = new JPanel();

        jPanel2 = new JPanel();
        jProgressBar1 = new JProgressBar();
        GridBagConstraints gridBagConstraints;

        progressBarPanel.setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        progressBarPanel.add(jPanel1, gridBagConstraints);

        jPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel2.setLayout(new GridBagLayout());

        // Sizes are scaled by ResolutionHandler from a base of 200 x 18.
        jProgressBar1.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(200), ResolutionHandler.calcSizeForResolution(18)));
        jProgressBar1.setRequestFocusEnabled(false);
        jProgressBar1.setString("");
        jProgressBar1.setStringPainted(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jProgressBar1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weighty = 1.0;
        progressBarPanel.add(jPanel2, gridBagConstraints);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

    }



    private void init() {
        rwMemoryTable.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                onPropertyChanged();
            }
        });

        rwMemoryTable.addMouseListener(mouseListener);
        rwMemoryTable.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyReleased(KeyEvent e) {
               onCellActivated(rwMemoryTable.getSelectedRow(), rwMemoryTable.getSelectedColumn());
           }
        });
        add(progressBarPanel, BorderLayout.SOUTH);
    }

    /**
     * Sets new memory data to the panel.
     *
     * @param data Memory data to set
     */
    @Override
    public void setData(short[] data) {
    }

    /**
     * Sets information about displayed Memory.
     * <p>
     * This method reads size, node and start address from the memory info and
     * computes the layout of the memory table from them.
     * </p>
     *
     * @param info Information being displayed
     */
    @Override
    public void setMemoryInfo(MemoryInfo info) {
        //Handling the case of the address not starting at the 0 of the Address
        emptyCells = 0;
        
        memoryAddressSize = info.getSize();
        fullAddress = info.getStartAddress();
        nodeNumber = info.getNode();
        // Upper-case hex of the start address; for example, 0x1A5 gives "1A5", whose last digit
        // "5" sets emptyCells.
        addressStart = Integer.toHexString(fullAddress).toUpperCase(Locale.ENGLISH);
        String addressStartLastValue = addressStart.substring(addressStart.length() - 1);

        // Runs as many times as that hex digit's value, so emptyCells ends between 0 and 15.
        for (int i = 0; i < Integer.parseInt(addressStartLastValue, 0x10); i++) {
            emptyCells = emptyCells + 1;
        }
        
        // Example: start 0x1234 with size 0x20 gives emptyCells 4 and (0x20 + 4) % 16 = 4, so rows
        // = (16 - 4 + 36) / 16 = 3; with size 0x1C the sum 0x20 fills exactly 2 rows.
        rowNumber = (memoryAddressSize + emptyCells) % 0x10;


        if (rowNumber == 0x0) { //the cells fill complete rows
            rowNumber = (memoryAddressSize + emptyCells) / 0x10;
        } else {
            //round up to complete rows of 16 cells
            rowNumber = (0x10 - rowNumber + memoryAddressSize + emptyCells) / 0x10;
        }


        // Example: start 0x1235 gives emptyCells 5, so startWithNULL is 1 and startWith is 5 % 4 =
        // 1.
        if ((emptyCells % 2) == 1) {
            startWithNULL = 1;
        } else {
            startWithNULL = 0;
        }

        startWith = emptyCells % 0x4;
    }

    /**
     * Returns Memory with User Data.
     *
     * @return Memory
     */
    public Memory getWriteMemory() {
        return null;
    }

    /**
     * Returns last Memory sent to panel.
     *
     * @return Read Memory
     */
    public Memory getReadMemory() {
        return null;
    }

    /**
     * Actions are added to one menu that is created on the first call. actions needs at least
     * three entries, or reading index 2 throws ArrayIndexOutOfBoundsException.
     */
    public void setPopupActions(KBAbstractAction[] actions) {
        if (panelPopupMenu == null) {
            panelPopupMenu = new KBJPopupMenu();
        }
        panelPopupMenu.addActions(actions);

        //The third action is the "write selected" action
        writeSelectedAction = actions[2];
    }

    /**
     * sets the table to editable, if application is to use this function;
     * default is false
     */
    public void setEditable(boolean editable) {
        tableEditable = editable;
    }

    /**
     * found out if the table is in editable state e.g. for mouse events
     * @return true if the table is in editable state
     */
    public boolean isEditable() {
        return tableEditable;
    }

    /**
     * Removes the mouse listener from the old scroll pane before dropping it, then puts in an
     * empty pane painted in the window background colour.
     */
    protected void showPlaceholder() {
        removed = true;
        scrollPane.removeMouseListener(mouseListener);
        remove(((java.awt.Container) scrollPane));
        scrollPane = new JScrollPane();
        scrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new java.awt.Color(SystemColor.window.getRGB()));
        add(scrollPane, BorderLayout.CENTER);
    }

    void hidePopupMenu() {
        if (panelPopupMenu != null && panelPopupMenu.isVisible()) {
            panelPopupMenu.setVisible(false);
        }
    }

    /**
     * Wraps the table in a fresh scroll pane and listens for mouse presses on the pane as well as
     * on the table.
     */
    protected void showTable() {
        removed = false;

        remove(((java.awt.Container) scrollPane));
        scrollPane = new JScrollPane(rwMemoryTable);
        scrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new java.awt.Color(SystemColor.window.getRGB()));
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.addMouseListener(mouseListener);
    }

    class AddressCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
        public AddressCellRenderer() {
            // Uses the table header colour so address cells look like a header; selection and
            // focus never change it.
            setBackground((Color) UIManager.get("TableHeader.background"));
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // One renderer instance serves every cell, so a null value leaves the text it painted
            // last.
            if (value != null) {
                setText(value.toString());
            }
            return this;
        }
    }
    
    public void setProgressMax(int max) {
      pMax = max;
      jProgressBar1.setMaximum(max);
    }

    public void setProgress(int p) {
      // The label is in hex; for example, p = 0x40 with a maximum of 0x100 reads "0x40 / 0x100".
      // setProgressMax has to come first for the total to be right.
      jProgressBar1.setString("0x" + Integer.toHexString(p) + " / 0x" + Integer.toHexString(pMax));
      jProgressBar1.setValue(p);
    }

    public void setProgressMin(int min) {
      // pMin is stored here only; the bar's own minimum is what limits the value.
      pMin = min;
      jProgressBar1.setMinimum(min);
    }
}

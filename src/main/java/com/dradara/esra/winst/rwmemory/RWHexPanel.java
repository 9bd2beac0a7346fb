/*
 * Shows a block of memory as a hex-dump table and turns the table back into memory requests. Each
 * row holds an address column, 16 byte columns and an ASCII column. setData lays the bytes out
 * from fullAddress, padding the start of the first row with emptyCells blanks and the end of the
 * last row from lastAddressCell on. The table model locks those padding cells against editing.
 * While a cell is edited, onPropertyChanged turns the typed text into a two-digit hex byte, and
 * the renderer copies each shown byte into the row's ASCII string. getReadMemory returns the
 * selected byte with its address, and getWriteMemory gathers the filled byte cells into one array.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.celleditors.NumericJTextField;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Class provides the hexadecimal editor
 */
public class RWHexPanel extends ReadWriteMemoryPanel {
    
    /**
     * Punctuation that the ASCII column shows as itself; any other character that is not a digit
     * or letter is shown as a dot.
     */
    private String patternString = ".:;?!+-*/=()%{}\\<>\"'#_[] ,";
    
    /**
     * Editor field shared by all byte cells; onPropertyChanged reads and rewrites its text.
     */
    JTextField cellJTextField = new NumericJTextField(16, 0, 255);
    private int cellValue = 0;/*the value of the cell from the VisibleTable*/
    private String previousCellContent = "";/*remains stored the previous value if last time the value from selected cell was not OK */
    private DefaultTableModel hexTableModel = null;

    /**
     * Row and column of the cell being edited, taken from the table when an edit is checked.
     */
    private int row = 0;
    private int column = 0;
    /**
     * Alternates on each onPropertyChanged call after the first: when true the current text is
     * stored as the fallback, when false the edited text is checked and written back.
     */
    private boolean setCell = true;
    /**
     * Makes the very first onPropertyChanged call only clear this flag.
     */
    private boolean firstClick = true;
    /**
     * Index of the column whose renderer is being built in initTable; the TextRenderer constructor
     * reads it to choose its style.
     */
    int columnNumberByFill = 0;
    
    /** Creates a new instance of RWHexPanel */
    public RWHexPanel(short[] data, MemoryInfo range) {
        // The superclass version is called because the override below uses hexTableModel, which is
        // still null until initTable creates it with the current rowNumber rows.
        super.setMemoryInfo(range);
        initTable();
    }
    
    public RWHexPanel() {
        initTable();
    }
    
    /**
     * Renders the byte and ASCII columns and keeps each row's ASCII string matching the hex bytes
     * shown.
     */
    class TextRenderer extends DefaultTableCellRenderer {
        
        public TextRenderer() {
            // Relies on initTable setting columnNumberByFill just before each renderer is built:
            // the ASCII column gets a monospaced font so characters line up, and byte columns are
            // right-aligned.
            if (columnNumberByFill == 17) {
                setFont(new Font("Monospaced", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
            }else {
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
            setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        
        /**
         * Builds the display text one character at a time, so the result keeps the input length
         * and each position still matches its byte column; null gives an empty string.
         */
        private String convertString(String s) {
            String returnString = "";
            if (s == null) {
                return returnString;
            }
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isDigit(c) || Character.isLetter(c) || patternString.indexOf(c) >= 0) {
                    returnString += c;
                }else {
                    returnString += ".";
                }
            }
            return returnString;
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, final int row,
        int column) {
            String valueString = value == null ? "" : value.toString();
            if (column == 17) {
                setText(value == null ? "" : convertString(value.toString()));
            }else {
                setText(value == null ? "" : value.toString());
            }
            // When the table is editable, each non-empty byte cell writes its value as a character
            // into the ASCII string at position column - 1. For example, "41" in column 1 puts 'A'
            // at index 0, so an edited byte shows up in the ASCII column on the next repaint.
            if (tableEditable && column < 17 && column > 0 && getText().length() != 0) {
                char[] chars = ((String) table.getValueAt(row, 17)).toCharArray();
                chars[column - 1] = (char) Integer.parseInt(valueString, 16);
                table.setValueAt(String.valueOf(chars), row, 17);
            }
            
            // The focused cell takes the table's selection colours, because row selection is
            // turned off and focus is the only highlight.
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                setBackground(rwMemoryTable.getSelectionBackground());
                setForeground(rwMemoryTable.getSelectionForeground());
            }else {
                setBorder(null);
                setBackground(UIManager.getColor("Table.background"));
                setForeground(UIManager.getColor("Table.foreground"));
            }
            return this;
        }
    }
    
    @Override
    public void setMemoryInfo(MemoryInfo range) {
        
        // The model is resized only when the superclass call changes rowNumber, which leaves the
        // existing rows in place otherwise.
        int oldRow = rowNumber;
        
        super.setMemoryInfo(range);
        
        if (rowNumber != oldRow)
        {
            hexTableModel.setRowCount(rowNumber);
        }
    }
    
    private void initTable() {
        rwMemoryTable.setPreferredScrollableViewportSize(new Dimension(ResolutionHandler.calcSizeForResolution(500), ResolutionHandler.calcSizeForResolution(70)));
        
        scrollPane = new JScrollPane(rwMemoryTable);
     
        Color back = new Color(SystemColor.window.getRGB());
        
        scrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(back);
        
        add(scrollPane, BorderLayout.CENTER);
        
        // Columns are address, the byte offsets 0 to F, and ASCII, with rowNumber rows at the
        // start. Only the 16 byte columns can ever be edited.
        hexTableModel = new DefaultTableModel(new String[]{KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Address"), "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "ASCII"}, rowNumber) {
            Class[] types = new Class[] {
                String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean[] {
                false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false
            };
            
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
            
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // In row 0, column 0 and the emptyCells padding cells after it are never editable.
                if (rowIndex == 0 && columnIndex <= emptyCells) {
                    return false;
                }else if (rowIndex == rowNumber-1 && columnIndex >= lastAddressCell ) {
                    return false;
                }else {
                    if (tableEditable) {
                        return canEdit[columnIndex];
                    }else
                    {
                        return false;
                    }
                }
            }
        };
        
        rwMemoryTable.setModel(hexTableModel);
        rwMemoryTable.setShowHorizontalLines(true);
        rwMemoryTable.setShowVerticalLines(true);
        rwMemoryTable.setRowSelectionAllowed(false);
        
        TableColumn column = null;
        // The address column is made as wide as the localized header text plus one extra
        // character.
        int addressTextWidth = (int) getFontMetrics(getFont()).getStringBounds(KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Address") + "_", getGraphics()).getWidth();
        
        rwMemoryTable.getColumnModel().getColumn(0).setMinWidth(addressTextWidth);
        rwMemoryTable.getColumnModel().getColumn(0).setPreferredWidth(addressTextWidth);
        rwMemoryTable.getColumnModel().getColumn(0).setCellRenderer(new AddressCellRenderer());
        
        for (int i = 1; i < 18; i++) {
            // Must be set before the TextRenderer is constructed, because its constructor reads
            // it.
            columnNumberByFill = i;
            
            column = rwMemoryTable.getColumnModel().getColumn(i);
            if (i == 17) {
                /*Get width of ASCII text*/
                int asciiTextWidth = (int) getFontMetrics(getFont()).getStringBounds("ASCII_", getGraphics()).getWidth();
                column.setMinWidth(asciiTextWidth);
                column.setPreferredWidth(asciiTextWidth);
                column.setCellRenderer(new TextRenderer());
            }else {
                column.setPreferredWidth(ResolutionHandler.calcSizeForResolution(70));
                column.setCellRenderer(new TextRenderer());
            }
        }
        
        cellJTextField.setHorizontalAlignment(cellJTextField.RIGHT);
        // Registered for Object.class, so the String columns use this editor: JTable looks up
        // editors by walking up the column class hierarchy.
        rwMemoryTable.setDefaultEditor(Object.class, new DefaultCellEditor(cellJTextField));
        scrollPane.addMouseListener(mouseListener);
        removed = false;
        rwMemoryTable.getTableHeader().setReorderingAllowed(false);
    }
    
    @Override
    protected void onPropertyChanged() {
        String data = cellJTextField.getText();
        cellJTextField.selectAll();
        // The first notification only arms the toggle and checks nothing.
        if (firstClick) {
            firstClick = false;
        }else {
            // On this half of the cycle the text is kept as the value to restore if the next check
            // fails.
            if (setCell) {
                previousCellContent = data;
            }else
            {
                cellJTextField.selectAll();
                row = rwMemoryTable.getEditingRow();
                column = rwMemoryTable.getEditingColumn();
                
                if (row != -1 && column != -1) {
                    try {
                        // The text is read as hex. For example "a" becomes "0A" and "1F" becomes
                        // "1F", while "1FF" (511) or "zz" brings back previousCellContent.
                        cellValue = Integer.parseInt(data, 16);
                        if (cellValue > 255) {
                            rwMemoryTable.setValueAt(previousCellContent, row, column);
                        }else{
                            // Single digits get a leading zero so every byte cell holds two
                            // uppercase hex digits.
                            previousCellContent = Integer.toHexString(cellValue);
                            if (previousCellContent.length() < 2) {
                                previousCellContent = "0" + previousCellContent;
                                rwMemoryTable.setValueAt(previousCellContent.toUpperCase(Locale.ENGLISH), row, column);
                            }else
                            {
                                rwMemoryTable.setValueAt(previousCellContent.toUpperCase(Locale.ENGLISH), row, column);
                            }
                        }
                    }catch (NumberFormatException e) {
                        rwMemoryTable.setValueAt(previousCellContent, row, column);
                    }
                }
            }
            // Flips between storing and checking for the next notification.
            setCell = !setCell;
        }
        cellJTextField.grabFocus();
    }
    
    @Override
    public void setData(short[] data) {
        // Empty data swaps the table for the placeholder, and non-empty data brings the table back
        // if it was removed.
        if (data.length != 0) {
            if (removed) {
                showTable();
            }
            
            // Address label of the current row; the first row lowers it by emptyCells, and each
            // later row adds 16.
            int hexFullAddress = fullAddress;
            
            char[] ASCIIcod = new char[16];
            
            int counter = 0;
            
            String cellContent = "";
            
            for (int j = 0; j < rowNumber; j++) {
                for (int i = 0; i < 17; i++) {
                    // For the first row, the label is fullAddress - emptyCells and the first
                    // emptyCells byte columns are blanked. For example, with fullAddress 0x1005
                    // and emptyCells 5, row 0 is labelled 1000 and data[0] lands in column 6, byte
                    // offset 5.
                    if (i == 0 && j == 0) 
                    {
                        rwMemoryTable.setValueAt(Integer.toHexString(hexFullAddress - emptyCells).toUpperCase(Locale.ENGLISH), 0, 0);
                        hexFullAddress -= emptyCells;
                        
                        i++;
                        for (int k = 0; k < emptyCells; k++, i++) 
                        {
                            rwMemoryTable.setValueAt("", 0, i);
                            ASCIIcod[k] = ' ';
                        }
                        
                        // i now points at the first column that holds data, which is emptyCells +
                        // 1.
                        firstAddressCell = i;
                    }
                    // Every later row starts by writing its address label and moving on to byte
                    // column 1.
                    if (i == 0) {
                        hexFullAddress = hexFullAddress + 16;
                        rwMemoryTable.setValueAt(Integer.toHexString(hexFullAddress).toUpperCase(Locale.ENGLISH), j, 0);
                        i++;
                    }
                    
                    // Each byte is shown as two uppercase hex digits, with a leading zero for
                    // values below 0x10.
                    cellContent = Integer.toHexString(data[counter]).toUpperCase(Locale.ENGLISH);
                    if ( cellContent.length() < 2) {
                        cellContent = "0" + cellContent;
                    }
                    if (counter != memoryAddressSize - 1) {
                        rwMemoryTable.setValueAt(cellContent, j, i);
                        ASCIIcod[i - 1] = (char) data[counter];
                        counter++;
                    }else {
                        // On the last byte, the remaining columns of this row are blanked and
                        // lastAddressCell marks where the padding begins. The isCellEditable check
                        // on the last row uses that mark.
                        rwMemoryTable.setValueAt(cellContent, j, i);
                        ASCIIcod[i - 1] = (char) data[counter];
                        
                        i++;
                        this.lastAddressCell = i;
                        while (i < 17) {
                            rwMemoryTable.setValueAt("", j, i);
                            ASCIIcod[i - 1] = ' ';
                            i++;
                        }
                        break;
                    }
                }
                // ASCIIcod is reused across rows; each row rewrites all 16 positions before it is
                // stored.
                rwMemoryTable.setValueAt(String.valueOf(ASCIIcod), j, 17);
            }
        }else {
            
            if (!removed) {
                showPlaceholder();
            }
        }
    }
    
    @Override
    public Memory getReadMemory() {
        int selectedMemorySize = 1;
        int selectedRow = rwMemoryTable.getSelectedRow();
        int selectedColunm = rwMemoryTable.getSelectedColumn();
        
        // A running edit is stopped first so the value read below is the committed cell text.
        if (rwMemoryTable.isEditing() && rwMemoryTable.getEditorComponent() != null) {
            rwMemoryTable.getCellEditor().stopCellEditing();
        }
        // The byte address is the row's hex label plus the byte offset of the column. For example,
        // row label "1000" in column 3 gives 0x1002.
        int selctedAddress = Integer.parseInt((String) rwMemoryTable.getValueAt(selectedRow, 0), 16) + (selectedColunm - 1);
        
        /*Creates array holding the 8bit value of the selected cell*/
        short[] readData = new short[]{(short) Integer.parseInt((String) rwMemoryTable.getValueAt(selectedRow, selectedColunm), 16)};
        
        return new Memory(readData, selctedAddress, 1, nodeNumber);
    }
    
    @Override
    public Memory getWriteMemory() {
        if (removed) {
            // When the placeholder is shown, the request keeps the range but carries no data.
            return new Memory(new short[0], fullAddress, memoryAddressSize, nodeNumber);
        }
        else
        {
            int counter = 0;
            short[] memoryData = new short[memoryAddressSize];
            for (int j = 0; j < rowNumber; j++) {
                // Walks the byte columns row by row and stops once memoryAddressSize bytes are
                // collected, so the write starts at fullAddress.
                for (int i = 1; i < 17 && counter < memoryAddressSize; i++) {
                    try {
                        // Blank padding cells fail to parse and are skipped without advancing
                        // counter, so padding never takes up a slot in memoryData.
                        if (rwMemoryTable.getValueAt(j, i) != null) {
                            memoryData[counter] = (short) Integer.parseInt((String) rwMemoryTable.getValueAt(j, i), 16);
                            counter++;
                        }
                    }catch (NumberFormatException nfe) {}
                }
            }
            
            return new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber);
        }
    }
    
    @Override
    protected void onCellActivated(int row, int col) {
        // The action is changed only for a valid, non-null cell while the table is editable;
        // otherwise it keeps its current state.
        if (row != -1 && col != -1 && rwMemoryTable.getValueAt(row, col) != null && tableEditable) {
            // The address and ASCII columns never allow writing one byte; among the byte columns,
            // only non-empty cells do.
            if ((col == 0) || (col == 17)) {
                writeSelectedAction.setEnabled(false);
            }else
            {
                if (((String) rwMemoryTable.getValueAt(row, col)).length() == 0) {
                    writeSelectedAction.setEnabled(false);
                }else
                {
                    writeSelectedAction.setEnabled(true);
                }
            }
        }
    }
}

/*
 * Shows a block of device memory as little-endian 16-bit words in decimal, with a hex address
 * column followed by eight word cells per table row, and converts between that table and the byte
 * arrays carried by Memory. setMemoryInfo sets the column headers and the row count, and setData
 * fills the cells from bytes. getWriteMemory reads every cell back into bytes, and getReadMemory
 * builds a request for the selected cell only. Each word cell holds a five-digit zero-padded
 * number with a space after the second digit, so 258 shows as "00 258", and every parse first
 * drops the character at index 2. setData records lastAddressCell, and the model combines it with
 * the inherited emptyCells to lock the blank cells before and after the data. Edits pass through
 * one shared cellJTextField, and onPropertyChanged formats what is typed into the cell.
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
import java.awt.SystemColor;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RWDecimalWordPanel extends ReadWriteMemoryPanel {
  
  /**
   * Last number read from the editor in onPropertyChanged before it is formatted back into the
   * cell.
   */
  private int cellValue = 0;
  /**
   * Cell text saved on one onPropertyChanged call and written back on the next call if the editor
   * value fails to parse.
   */
  private String previousCellContent = "";
  private String cellContentAfterModification = "";
  private DefaultTableModel wordTableModel = null;
  /**
   * Editing position read on the committing call of onPropertyChanged; -1 means no cell is being
   * edited and skips the write.
   */
  private int row = 0;
  private int column = 0;
  /**
   * Alternates on every onPropertyChanged call after the first: true saves the current text, false
   * formats and commits the value.
   */
  private boolean setCell = true;
  /**
   * The first onPropertyChanged call only clears this flag, so the alternation of setCell starts
   * with the second call.
   */
  private boolean firstClick = true;
  /**
   * One editor field shared by every data cell through the table's default editor for Object.
   */
  private NumericJTextField cellJTextField = new NumericJTextField(10, 0, 65535);

  /**
   * Creating new panel for Read Memory Block with data
   * 
   * @param data SHORT array selected memory data.
   * @param inf MemoryInfo which is representing details for selected node.
   */
  public RWDecimalWordPanel(short[] data, MemoryInfo inf) {
    super();
    // initTable must run first because setMemoryInfo sets header values on the nine columns and
    // the row count of the model that initTable creates.
    initTable();
    setMemoryInfo(inf);
  }

  public RWDecimalWordPanel() {
    initTable();
  }

  /**
   * Right-aligned renderer for the eight word columns; it highlights only the cell that has focus.
   */
  class TextRenderer extends DefaultTableCellRenderer {
    public TextRenderer() {
      super();
      this.setHorizontalAlignment(SwingConstants.RIGHT);
      this.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      setText((value == null) ? "" : value.toString());
      /* If cell in focus */
      if (hasFocus) {
        // isSelected is ignored and initTable turns row selection off, so the selection colors
        // mark just the focused cell.
        this.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        this.setBackground(rwMemoryTable.getSelectionBackground());
        this.setForeground(rwMemoryTable.getSelectionForeground());
      } else {
        // The border and colors are reset because one renderer instance draws every cell of its
        // column.
        this.setBorder(null);
        this.setBackground(UIManager.getColor("Table.background"));
        this.setForeground(UIManager.getColor("Table.foreground"));
      }
      return this;
    }
  }

  @Override
  public void setMemoryInfo(MemoryInfo info) {
    // rowNumber is read before the super call so that the model's row count changes only when the
    // new info gives a different count.
    int oldRow = rowNumber;
    super.setMemoryInfo(info);
    String leftHandTitle = KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
        .getString("Address");
    String headerTitles[] = new String[9];

    // A startWithNULL of 0 labels the columns by even byte pairs, 0-1 through E-F; any other value
    // shifts every label by one byte, 1-2 through F-0.
    switch (startWithNULL) {
      case 0:
        headerTitles[0] = leftHandTitle;
        headerTitles[1] = "0-1";
        headerTitles[2] = "2-3";
        headerTitles[3] = "4-5";
        headerTitles[4] = "6-7";
        headerTitles[5] = "8-9";
        headerTitles[6] = "A-B";
        headerTitles[7] = "C-D";
        headerTitles[8] = "E-F";
        break;
      default:
        headerTitles[0] = leftHandTitle;
        headerTitles[1] = "1-2";
        headerTitles[2] = "3-4";
        headerTitles[3] = "5-6";
        headerTitles[4] = "7-8";
        headerTitles[5] = "9-A";
        headerTitles[6] = "B-C";
        headerTitles[7] = "D-E";
        headerTitles[8] = "F-0 ";
        break;
    }

    TableColumn wordColumn = null;
    for (int i = 0; i < 9; i++) {
      wordColumn = rwMemoryTable.getColumnModel().getColumn(i);
      wordColumn.setHeaderValue(headerTitles[i]);
    }

    if (rowNumber != oldRow) {
      // Growing adds empty rows and shrinking drops trailing rows; setData fills in the contents
      // later.
      wordTableModel.setRowCount(rowNumber);
    }

    updateUI();
  }

  private void initTable() {
    /* Make table bigger for bigger resolutions */
    rwMemoryTable.setPreferredScrollableViewportSize(new Dimension(ResolutionHandler.calcSizeForResolution(500), ResolutionHandler
        .calcSizeForResolution(70)));

    /* Scroll pane for table */
    scrollPane = new JScrollPane(rwMemoryTable);
    scrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new Color(SystemColor.window.getRGB()));
    add(scrollPane, BorderLayout.CENTER);

    // Nine columns, the address plus eight words, created with null names; setMemoryInfo sets the
    // headers.
    wordTableModel = new DefaultTableModel(new String[9], 0) {

      Class[] types = new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,
          java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class };
      boolean[] canEdit = new boolean[] { false, true, true, true, true, true, true, true, true };

      // Every column reports String, and no String editor is registered, so JTable falls back to
      // the Object editor set below.
      @Override
      public Class getColumnClass(int columnIndex) {
        return types[columnIndex];
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Locks the address column and the leading blank cells of the first row; e.g. an
        // emptyCells of 4 leaves columns 1 and 2 blank, so columns 0 to 2 are locked.
        if (rowIndex == 0 && columnIndex <= emptyCells / 2) {
          return false;
        }
        // Locks the blank cells of the final row from lastAddressCell onward; setData sets it to
        // one past the last data cell.
        if (rowIndex == (rowNumber - 1) && columnIndex >= lastAddressCell) {
          return false;
        }

        // Everywhere else only the data columns are editable, and only while tableEditable is set.
        return (tableEditable ? canEdit[columnIndex] : false);
      }

    };
    rwMemoryTable.setModel(wordTableModel);

    rwMemoryTable.setShowHorizontalLines(true);
    rwMemoryTable.setShowVerticalLines(true);
    // With row selection off, a click picks out a single cell, and getReadMemory reads that cell's
    // row and column.
    rwMemoryTable.setRowSelectionAllowed(false);

    TableColumn wordColumn = null;

    /* Set Address column attributes */
    rwMemoryTable.getColumnModel().getColumn(0).setPreferredWidth(ResolutionHandler.calcSizeForResolution(130));
    rwMemoryTable.getColumnModel().getColumn(0).setCellRenderer(new AddressCellRenderer());

    /* Set data columns attributes */
    for (int i = 1; i < 9; i++) {
      wordColumn = rwMemoryTable.getColumnModel().getColumn(i);
      wordColumn.setPreferredWidth(ResolutionHandler.calcSizeForResolution(80));
      wordColumn.setCellRenderer(new TextRenderer());
    }

    cellJTextField.setSkipWS(true);
    cellJTextField.setHorizontalAlignment(SwingConstants.RIGHT);

    rwMemoryTable.setDefaultEditor(java.lang.Object.class, new DefaultCellEditor(cellJTextField));

    /* All table columns are NOT reordering */
    rwMemoryTable.getTableHeader().setReorderingAllowed(false);

    scrollPane.addMouseListener(mouseListener);
    // Marks the table as shown; setData and getWriteMemory both branch on this flag.
    removed = false;
    rwMemoryTable.getTableHeader().setReorderingAllowed(false);
  }

  @Override
  protected void onPropertyChanged() {
    // The text is read before selectAll, and the toggle below then decides whether it is saved or
    // the value is committed.
    String data = cellJTextField.getText();
    cellJTextField.selectAll();

    if (firstClick) {
      firstClick = false;
    } else {
      if (setCell) {
        previousCellContent = data;
      } else {
        row = rwMemoryTable.getEditingRow();
        column = rwMemoryTable.getEditingColumn();
        if (row != -1 && column != -1) {
          try {
            cellValue = cellJTextField.getValue();
            previousCellContent = Integer.toString(cellValue);
            // Pads to five digits and puts a space after the first two, e.g. 7 becomes "00007" and
            // then "00 007", the same format that setData writes.
            for (int i = previousCellContent.length(); i < 5; i++) {
              previousCellContent = "0" + previousCellContent;
            }
            previousCellContent = previousCellContent.substring(0, 2) + " " + previousCellContent.substring(2);
            rwMemoryTable.setValueAt(previousCellContent, row, column);
          } catch (NumberFormatException nfe) {
            rwMemoryTable.setValueAt(previousCellContent, row, column);
          }
        }
      }
      setCell = !setCell;
    }
    cellJTextField.grabFocus();
  }

  /**
   * Collect memory data from table for selected area.
   * 
   * @return Memory containing memory data , and memory details for selected node.
   * @see com.dradara.esra.service.rwmemory.data.Memory
   */
  @Override
  public Memory getWriteMemory() {

    // While removed is set, an empty byte array is returned together with the block's address and
    // size.
    if (removed) {
      return new Memory(new short[0], fullAddress, memoryAddressSize, nodeNumber);
    }
    String cellContent = "";
    String cellContentFirst = "";
    int value;
    int counter = 0;
    // The array is sized by the block rather than by the cells, so any byte that no cell supplies
    // stays 0.
    short[] memoryData = new short[memoryAddressSize];

    for (int j = 0; j < rowNumber; j++) {
      // Column 0 holds the address and is skipped; the bound on counter stops the loop once the
      // block's byte count is reached.
      for (int i = 1; i < 9 && counter < memoryAddressSize; i++) {
        try {
          // Null and empty cells, such as the leading and trailing blanks, add no bytes.
          if ((cellContent = (String) rwMemoryTable.getValueAt(j, i)) != null && cellContent.compareTo("") != 0) {
            cellContent = cellContent.substring(0, 2) + cellContent.substring(3);
            // A cell that fails to parse is caught below and adds no bytes, so the bytes after it
            // move up by two places.
            value = Integer.parseInt(cellContent);
            // A word above 255 is split low byte first, e.g. 258 gives 2 then 1; if the block ends
            // after the low byte, the high byte is dropped.
            if (value > 255) {
              memoryData[counter] = (short) (value & 0x00ff);
              counter++;

              if (counter == memoryAddressSize) {
                return new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber);
              }

              memoryData[counter] = (short) ((value & 0xff00) >> 8);
              counter++;
            }

            else {
              if (counter == memoryAddressSize) {
                return new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber);
              }
              // A word up to 255 gives its value and a 0 high byte, unless the block ends right
              // after the value, as in an odd-sized block.
              memoryData[counter] = (short) value;
              counter++;

              if (counter != memoryAddressSize) {
                memoryData[counter] = (short) 0;
                counter++;
              } else {
                return new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber);
              }
            }

          }
        } catch (NumberFormatException e) {
        }
      }
    }
    return new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber);
  }
  
  /**
   * Generate Memory (read memory block) with address of the first byte in selected cell and size of the selected
   * word (number > 255 is encoded as LSB,MSB).
   * 
   * @return Memory containing memory details (<code>int</code> memory start address, <code>int</code> memory
   *         size) for the next read memory service reguest to prepare reading memory data on the device for selected
   *         node.
   * 
   * @see com.dradara.esra.service.rwmemory.data.Memory
   * @see #setData(short[]).
   */
  @Override
  public Memory getReadMemory() {
    // The request covers one word by default; only the last-byte case below narrows it to 1.
    int selectedMemorySize = 2;
    int selectedRow = rwMemoryTable.getSelectedRow();
    int selectedColunm = rwMemoryTable.getSelectedColumn();

    // Ends any edit first so that the model value of the selected cell holds the typed text.
    if ((rwMemoryTable.isEditing()) && (rwMemoryTable.getEditorComponent() != null)) {
      rwMemoryTable.getCellEditor().stopCellEditing();
    }
    short[] selectedMemoryData = null;
    String selectedCellContent = (String) rwMemoryTable.getValueAt(selectedRow, selectedColunm);
    // Removes the space at index 2 of the "NN NNN" format before parsing.
    selectedCellContent = selectedCellContent.substring(0, 2) + selectedCellContent.substring(3, selectedCellContent.length());

    int value = Integer.parseInt(selectedCellContent);
    // Column 0 holds the start address of the row in hex.
    int selectedAddress = Integer.parseInt((String) rwMemoryTable.getValueAt(selectedRow, 0), 16);

    // Each data column spans two bytes, and with an odd block start the words begin one byte
    // later; e.g. row address 0x10 and column 3 give 0x14 for an even start and 0x15 for an odd
    // one.
    if (fullAddress % 2 == 1) {
      selectedAddress += (selectedColunm * 2 - 1);
    } else {
      selectedAddress += (selectedColunm * 2 - 2);
    }

    // A word above 255, or a cell at the block's first byte, is requested as two bytes, low byte
    // first.
    if ((value > 255) || (selectedAddress == fullAddress)) {
      selectedMemoryData = new short[2];
      selectedMemoryData[0] = (short) (value & 0x00ff);
      selectedMemoryData[1] = (short) ((value & 0xff00) >> 8);
      return new Memory(selectedMemoryData, selectedAddress, selectedMemorySize, nodeNumber);
    }

    else if (selectedAddress == fullAddress + (memoryAddressSize - 1)) {
      // The block's last address holds one unpaired byte, so the request shrinks to a single byte.
      selectedMemorySize = 1;
      selectedMemoryData = new short[1];
      selectedMemoryData[0] = (short) (value & 0x00ff);
      return new Memory(selectedMemoryData, selectedAddress, selectedMemorySize, nodeNumber);
    }

    else {
      // In every other case the value fills the low byte and the high byte is 0.
      selectedMemoryData = new short[2];
      selectedMemoryData[0] = (short) value;
      selectedMemoryData[1] = (short) 0;
      return new Memory(selectedMemoryData, selectedAddress, selectedMemorySize, nodeNumber);
    }
  }

  /**
   * From an SHORT array creates text in text format (in case of array it is a data destination), which will be
   * shown in Read Mamory Block Panel .
   * 
   * @param data SHORT array data to isplay text format in Read Mamory Block Panel.
   * @see #getReadMemory().
   */
  @Override
  public void setData(short data[]) {
    // An empty array switches to the placeholder unless removed is already set; non-empty data
    // brings the table back first if removed is set.
    if (data.length == 0) {
      if (!removed)
        showPlaceholder();
      return;
    }
    if (removed) {
      showTable();
    }

    int wordFullAddress = fullAddress;
    int wordData;
    short counter = 0;
    String cellContent = "";
    short nextData;
    int lengt;

    int j, k, i;
    for (j = 0; j < rowNumber; j++) {

      k = 0;
      for (i = 0; i < 9;) {
        if (i == 0 && j == 0) {
          // The first row starts emptyCells bytes before fullAddress, shown in uppercase hex; e.g.
          // fullAddress 0x1234 with emptyCells 4 shows 1230.
          rwMemoryTable.setValueAt(Integer.toHexString(wordFullAddress - emptyCells).toUpperCase(Locale.ENGLISH), 0, 0);
          wordFullAddress -= emptyCells;
          i++;

          // Blanks one cell for each two leading empty bytes, and firstAddressCell then marks the
          // first data column.
          for (k = 0; k < emptyCells / 2; k++) {
            rwMemoryTable.setValueAt("", 0, i);
            i++;
          }
          firstAddressCell = i;
        }

        if (i == 0) {
          /* Add address to first cell in the row */
          wordFullAddress += 16;
          // Each later row starts 16 bytes after the one before, matching eight two-byte cells.
          rwMemoryTable.setValueAt(Integer.toHexString(wordFullAddress).toUpperCase(Locale.ENGLISH), j, 0);
          i++;
        }

        // wordData is the low byte, and nextData reads one byte ahead, giving 0 where the array is
        // shorter than the block.
        wordData = data[counter];
        counter++;
        nextData = (counter < (data.length)) ? data[counter] : (short) 0;

        /* The last two bytes of data form the last word cell */
        if (counter == memoryAddressSize - 1) {
          // Here the byte just read is the block's second-to-last, so it pairs with the last byte
          // to end the block; e.g. bytes 2 and 1 give 258, shown as "00 258".
          wordData += nextData << 8;
          cellContent = Integer.toString(wordData);
          lengt = cellContent.length();
          for (k = lengt; k < 5; k++) {
            cellContent = "0" + cellContent;
          }
          cellContent = cellContent.substring(0, 2) + " " + cellContent.substring(2);
          rwMemoryTable.setValueAt(cellContent, j, i);

          i++;
          // lastAddressCell becomes one past the final data column; the rest of the row is blanked
          // and isCellEditable locks it.
          lastAddressCell = i;

          for (; i < 9; i++) {
            rwMemoryTable.setValueAt("", j, i);
          }
          break;
        }

        /* More bytes follow, the cell takes a full word */
        if (counter != memoryAddressSize) {
          // Pairs the byte with the next one, and counter then skips past that byte so the next
          // cell starts on the byte after it.
          nextData = (counter < (data.length)) ? data[counter] : (short) 0;
          wordData += nextData << 8;
          cellContent = Integer.toString(wordData);
          lengt = cellContent.length();
          for (k = lengt; k < 5; k++) {
            cellContent = "0" + cellContent;
          }
          cellContent = cellContent.substring(0, 2) + " " + cellContent.substring(2);

          rwMemoryTable.setValueAt(cellContent, j, i);
          counter++;
          i++;

        }
        /* There are data in last row and some cells after data should be blocked for entering data */
        else {
          // Reached when the byte just read is the block's last and has no partner, so the cell
          // shows that byte alone.
          cellContent = Integer.toString(wordData);
          lengt = cellContent.length();
          for (k = lengt; k < 5; k++) {
            cellContent = "0" + cellContent;
          }
          cellContent = cellContent.substring(0, 2) + " " + cellContent.substring(2);
          rwMemoryTable.setValueAt(cellContent, j, i);

          i++;
          lastAddressCell = i;
          for (; i < 9; i++) {
            rwMemoryTable.setValueAt("", j, i);
          }
          break;
        }
      }
    }
  }

  @Override
  protected void onCellActivated(int row, int column) {
    // The write-selected action changes only while the table is editable; otherwise it keeps its
    // current state.
    if (tableEditable) {
      if (row != -1 && column != -1 && rwMemoryTable.getValueAt(row, column) != null) {
        if (column == 0) {
          // Address cells and blank cells hold no writable word, so the action is disabled for
          // them.
          writeSelectedAction.setEnabled(false);
        } else {
          String cellText = (String) rwMemoryTable.getValueAt(row, column);
          if (((String) rwMemoryTable.getValueAt(row, column)).length() == 0) {
            writeSelectedAction.setEnabled(false);
          } else {
            writeSelectedAction.setEnabled(true);
          }
        }
      }
    }
  }
}

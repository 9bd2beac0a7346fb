/*
 * Shows a block of memory as a table of decimal bytes, sixteen per row, with each row's start
 * address in hexadecimal in the first column, and turns edits back into byte arrays. setData fills
 * the grid from a short array, blanking the cells before the start address in the first row and
 * after the last byte in the final row. isCellEditable keeps those cells and the address column
 * read-only. Edits go through one shared numeric text field, and onPropertyChanged alternately
 * remembers and commits the cell text. getWriteMemory collects parsed cells up to the range size
 * into a Memory, while getReadMemory returns the single selected byte with its address.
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
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class RWDecimalBytePanel extends ReadWriteMemoryPanel {
	private DefaultTableModel byteTableModel = null;
	/**
	 * Cell content captured on the call before a commit; it is written back when the typed value
	 * is rejected.
	 */
	private String previousCellContent = "";
	private String cellContentAfterModification = "";
	private int row = 0;
	private int column = 0;
	private int cellValue = 0;
	/**
	 * Flips on every handled property change: while true the next call captures the current text,
	 * while false it commits the text to the editing cell.
	 */
	private boolean setCell = true;
	/**
	 * Turns the first property change after construction into a no-op, so the capture/commit
	 * alternation starts with the following call.
	 */
	private boolean firstClick = true;
	/**
	 * Single editor component shared by every byte cell through the default editor installed in
	 * initByteTable.
	 */
	private JTextField cellJTextField = new NumericJTextField(10, 0, 255);

	/**
	 * Right-aligns values and paints the focused cell with the table's selection colours and the
	 * focus border; other cells lose the border and take their colours from UIManager keys.
	 */
	class TextRenderer extends DefaultTableCellRenderer {
		public TextRenderer() {
			super();
			setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
			this.setBorder(new EmptyBorder(0, 0, 0, 0));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Null cells render as empty text rather than the word null.
			setText((value == null) ? "" : value.toString());
			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				setBackground(rwMemoryTable.getSelectionBackground());
				setForeground(rwMemoryTable.getSelectionForeground());
			} else {
				setBorder(null);
				setBackground(UIManager.getColor("Table.backgound"));
				setForeground(UIManager.getColor("Table.foreground"));
			}
			return this;
		}
	}

	/**
	 * Lets the base class recompute rowNumber and the other layout fields, then resizes the model
	 * only when the row count differs from before.
	 */
	@Override
	public void setMemoryInfo(MemoryInfo info) {
		int oldRow = rowNumber;
		super.setMemoryInfo(info);
		if (rowNumber != oldRow) {
			byteTableModel.setRowCount(rowNumber);
		}
	}

	public RWDecimalBytePanel(short[] data, MemoryInfo inf) {
		super();
		// the table model does not exist yet, so only the base implementation is used
		super.setMemoryInfo(inf);
		initByteTable();
		setData(data);
	}

	public RWDecimalBytePanel() {
		super();
		initByteTable();
	}

	/**
	 * Builds the scroll pane and a model with an address column plus sixteen byte columns headed 0
	 * to F, using the current rowNumber as the initial row count.
	 */
	private void initByteTable() {
		rwMemoryTable.setPreferredScrollableViewportSize(new Dimension(ResolutionHandler.calcSizeForResolution(500),
				ResolutionHandler.calcSizeForResolution(70)));

		scrollPane = new JScrollPane(rwMemoryTable);
		scrollPane.getViewport().getAccessibleContext().getAccessibleComponent()
				.setBackground(new Color(((SystemColor.window)).getRGB()));
		add(scrollPane, BorderLayout.CENTER);

		byteTableModel = new DefaultTableModel(new String[] {
				KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
						.getString("Address"), "0", "1", "2", "3", "4", "5",
				"6", "7", "8", "9", "A", "B", "C", "D", "E", "F" }, rowNumber) {
			Class[] types = new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class,
					java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,
					java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,
					java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,
					java.lang.String.class, java.lang.String.class };
			boolean[] canEdit = new boolean[] { false, true, true, true, true, true, true, true, true, true, true, true,
					true, true, true, true, true };

			@Override
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// In row 0 the address column and the emptyCells blanks before the start address
				// stay read-only; in the last row, so do the columns from lastAddressCell on,
				// which lie past the range.
				if (rowIndex == 0 && columnIndex <= emptyCells) 
					return false;
				if (rowIndex == rowNumber - 1 && columnIndex >= lastAddressCell) {
					return false;
				}
				if (tableEditable)
					return canEdit[columnIndex];
				else
					return false;
			}
		};

		rwMemoryTable.setModel(byteTableModel);
		rwMemoryTable.setShowHorizontalLines(true);
		rwMemoryTable.setShowVerticalLines(true);
		rwMemoryTable.setRowSelectionAllowed(false);
		TableColumn byetColumn = null;
		rwMemoryTable.getColumnModel().getColumn(0).setPreferredWidth(ResolutionHandler.calcSizeForResolution(130));
		rwMemoryTable.getColumnModel().getColumn(0).setCellRenderer(new AddressCellRenderer());
		for (int i = 1; i < 17; i++) {

			byetColumn = rwMemoryTable.getColumnModel().getColumn(i);
			byetColumn.setCellRenderer(new TextRenderer());
			byetColumn.setPreferredWidth(ResolutionHandler.calcSizeForResolution(80));
		}
		cellJTextField.setHorizontalAlignment(NumericJTextField.RIGHT);

		// JTable looks editors up by column class and then its superclasses, so registering for
		// Object also covers the String columns declared above.
		rwMemoryTable.setDefaultEditor(Object.class, new DefaultCellEditor(cellJTextField));
		scrollPane.addMouseListener(mouseListener);
		removed = false;
		rwMemoryTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Takes the content of cellJTextField into the edited cell, padded to three
	 * digits, or restores the previous content if the value is not valid.
	 */
	@Override
	protected void onPropertyChanged() {
		String actualCellContenet = "";
		String data = cellJTextField.getText();
		// Selecting all text lets the next keystroke replace the whole value.
		cellJTextField.selectAll();
		if (firstClick) {
			firstClick = false;
		} else {
			// Calls alternate: when setCell is true the current text is saved as
			// previousCellContent; on the next call it is parsed and written to the cell being
			// edited.
			if (!setCell) {
				row = rwMemoryTable.getEditingRow();
				column = rwMemoryTable.getEditingColumn();

				// getEditingRow and getEditingColumn give -1 when no cell is being edited; then
				// nothing is written, but the toggle still flips.
				if (row != -1 && column != -1) {
					try {
						cellValue = Integer.parseInt(data);

						// Values above 255 do not fit a byte and bring back the saved content.
						if (cellValue > 255) {
							rwMemoryTable.setValueAt(previousCellContent, row, column);
							return;
						}

						actualCellContenet = Integer.toString(cellValue);

						// Pads to three digits, so 7 becomes 007 and 42 becomes 042, matching the
						// format setData writes.
						switch (actualCellContenet.length()) {
						case 0: {
							rwMemoryTable.setValueAt(previousCellContent, row, column);
							break;
						}
						case 1: {
							rwMemoryTable.setValueAt("00" + actualCellContenet, row, column);

							break;
						}
						case 2: {
							rwMemoryTable.setValueAt("0" + actualCellContenet, row, column);

							break;
						}
						case 3: {
							rwMemoryTable.setValueAt(actualCellContenet, row, column);
							break;
						}
						default: {
							rwMemoryTable.setValueAt(previousCellContent, row, column);
						}
						}

					} catch (NumberFormatException e) {
						// Text that is not an integer, such as an empty field, restores the saved
						// content.
						rwMemoryTable.setValueAt(previousCellContent, row, column);
					}
				}
			} else
				previousCellContent = data;
			setCell = !setCell;
		}
		cellJTextField.grabFocus();
	}

	/**
	 * This method returns actual memory data to write as class <code>Memory</code>
	 */
	@Override
	public Memory getWriteMemory() {
		// When the table is removed the result carries no data, but it keeps the full address and
		// size.
		if (removed)
			return new Memory(new short[0], fullAddress, memoryAddressSize, nodeNumber);
		// counter advances only for cells that parse, so blank cells are skipped and the first
		// real byte lands at index 0; with three blank leading cells, column 4 of row 0 becomes
		// memoryData[0].
		int counter = 0;
		short[] memoryData = new short[memoryAddressSize];
		for (int j = 0; j < rowNumber; j++) {
			// Stops once memoryAddressSize bytes are collected; cells that fail to parse leave the
			// tail of memoryData at zero.
			for (int i = 1; i < 17 && counter < memoryAddressSize; i++) {
				try {
					if (rwMemoryTable.getValueAt(j, i) != null) {
						memoryData[counter] = Short.parseShort((String) rwMemoryTable.getValueAt(j, i));
						counter++;
					}
				} catch (NumberFormatException e) {

				}
			}
		}
		return new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber);
	}

	/**
	 * This method returns an address and data from selected cell.
	 */
	@Override
	public Memory getReadMemory() {
		int selctedAddress;
		short[] selectedMemoryData;
		int selectedRow = rwMemoryTable.getSelectedRow();
		int selectedColunm = rwMemoryTable.getSelectedColumn();
		// A cell still being edited is committed first, so the value read below is what was typed.
		if (rwMemoryTable.isEditing()) {
			if (rwMemoryTable.getEditorComponent() != null) {
				TableCellEditor editCell = rwMemoryTable.getCellEditor();
				editCell.stopCellEditing();
			}
		}
		// Row hex address plus column offset: row address 1A0 and column 3 give 0x1A2. Row 0
		// starts at fullAddress minus emptyCells, so the blank cells keep columns aligned with
		// addresses.
		selctedAddress = Integer.parseInt((String) rwMemoryTable.getValueAt(selectedRow, 0), 16) + (selectedColunm - 1);
		selectedMemoryData = new short[1];
		selectedMemoryData[0] = (short) Integer
				.parseInt((String) rwMemoryTable.getValueAt(selectedRow, selectedColunm));

		return new Memory(selectedMemoryData, selctedAddress, 1, nodeNumber);
	}

	/**
	 * This method sets data to JTable.
	 */
	@Override
	public void setData(short[] data) {
		// An empty array shows the placeholder instead of the grid, unless the table is already
		// removed.
		if (data.length == 0) {
			if (!removed)
				showPlaceholder();
			return;
		}
		if (removed) {
			showTable();
		}
		// Walks the rows, writing the address into column 0 and bytes into columns 1 to 16, with
		// counter indexing data.
		int byteFullAddress = fullAddress;
		short counter = 0;
		String cellContent = "";
		for (int j = 0; j < rowNumber; j++) {
			int i = 0;
			while (i < 17) {
				// Row 0 starts at fullAddress minus emptyCells: with fullAddress 0x103 and
				// emptyCells 3 its address reads 100, columns 1 to 3 stay blank, and
				// firstAddressCell becomes 4.
				if (i == 0 && j == 0) {
					rwMemoryTable.setValueAt(Integer.toHexString(byteFullAddress - emptyCells).toUpperCase(Locale.ENGLISH),
							0, 0);
					byteFullAddress -= emptyCells;
					i++;
					for (int k = 0; k < emptyCells; k++) {
						rwMemoryTable.setValueAt("", 0, i);
						i++;
					}
					firstAddressCell = i;
				}

				if (i == 0) {
					// Each later row starts 16 bytes after the previous one.
					byteFullAddress = byteFullAddress + 16;
					rwMemoryTable.setValueAt(Integer.toHexString(byteFullAddress).toUpperCase(Locale.ENGLISH), j, 0);
					i++;
				}
				cellContent = Short.toString(data[counter]);
				// Zero-pads to three digits, so 5 is shown as 005.
				if (cellContent.length() < 3) {
					for (int lengt = cellContent.length(); lengt < 3; lengt++) {
						cellContent = "0" + cellContent;
					}
				}
				// data must hold at least memoryAddressSize values, since counter runs up to
				// memoryAddressSize - 1.
				if (counter != memoryAddressSize - 1) {
					rwMemoryTable.setValueAt(cellContent, j, i);
					counter++;
					i++;
				} else {
					// The last byte ends the row: lastAddressCell is set to the column after it,
					// which isCellEditable then locks, and the remaining columns are blanked.
					rwMemoryTable.setValueAt(cellContent, j, i);
					i++;
					lastAddressCell = i;
					for (; i < 17; i++) {
						rwMemoryTable.setValueAt("", j, i);
					}
					break;
				}
			}
		}

	}

	/**
	 * This method enables "Write selected" button when table is editable and a cell
	 * has some content.
	 */
	@Override
	protected void onCellActivated(int row, int col) {
		// Write selected is enabled only for a non-empty data cell of an editable table; a null
		// cell leaves the action as it was.
		if (tableEditable) {
			if (row != -1 && col != -1) {
				if (rwMemoryTable.getValueAt(row, col) != null) {
					if (col == 0)
						writeSelectedAction.setEnabled(false);
					else if (((String) rwMemoryTable.getValueAt(row, col)).length() == 0)
						writeSelectedAction.setEnabled(false);
					else
						writeSelectedAction.setEnabled(true);
				}
			}
		}
	}
}

/*
 * Shows a block of memory as a table of 4-byte groups, four per row, beside each row's
 * 16-byte-aligned hexadecimal address. Each group is read little-endian and shown as a ten-digit
 * decimal number with space-separated thousands. setMemoryInfo derives the number of blank leading
 * groups, the row count and the column headers from the start address and size. It must run after
 * initLongTable, because it relabels columns that only exist once the model is installed. setData
 * fills the grid from a byte array, and edits pass through one shared LongTextField that
 * onPropertyChanged answers by alternately remembering and committing cell text. getWriteMemory
 * splits every group back into bytes for the whole range, and getReadMemory returns the four bytes
 * of the selected group with their address.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.celleditors.LongTextField;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class RWDecimalLongPanel extends ReadWriteMemoryPanel {
	/**
	 * Single editor component for every group cell, installed as the default editor in
	 * initLongTable.
	 */
	LongTextField cellJTextField = new LongTextField(10, 0L);
	private long cellValue = 0;
	/**
	 * Text captured before a commit; after a commit it holds the formatted value that was written.
	 */
	private String previousCellContent = "";
	private String cellContentAfterModification = "";
	private DefaultTableModel longTableModel = null;
	private int row = 0;
	private int column = 0;

	/**
	 * Alternates on each handled property change between capturing the text and committing it.
	 */
	private boolean setCell = true;

	/**
	 * Turns the first property change into a no-op.
	 */
	private boolean firstClick = true;

	// Remind cells to set in the last row of table
	private short remindCells = 0;
	/**
	 * Ten-digit zero-padded pattern; initLongTable adds space grouping by three, so 305419896 is
	 * shown as 0 305 419 896 and parsed back the same way.
	 */
	private DecimalFormat longDataFormater = new DecimalFormat("0000000000");

	/**
	 * Right-aligns group values and paints the focused cell with selection colours and the focus
	 * border.
	 */
	class TextRenderer extends DefaultTableCellRenderer {
		public TextRenderer() {
			super();
			setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
			this.setBorder(new EmptyBorder(0, 0, 0, 0));
		}

		/**
		 * This method highlights selected cell.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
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
	 * Recomputes the layout itself rather than through the base class, counting positions in
	 * 4-byte groups. With start 0x1236 and size 10, the last hex digit 6 gives emptyCells 1 and
	 * startWith 2. 10/4 plus emptyCells gives 3, the leftover 2 bytes add 1, so numberOfCells is 4
	 * and rowNumber 1, and the headers read 2-5, 6-9, A-D, E-1.
	 */
	@Override
	public void setMemoryInfo(MemoryInfo info) {
		int oldRow = rowNumber;
		emptyCells = 0;
		memoryAddressSize = info.getSize();
		fullAddress = info.getStartAddress();
		nodeNumber = info.getNode();
		addressStart = Integer.toHexString(fullAddress).toUpperCase(Locale.ENGLISH);
		// Only the last hex digit matters, as it is the offset within the 16-byte row.
		String addressStartLastValue = addressStart.substring(addressStart.length() - 1);
		emptyCells = Integer.parseInt(addressStartLastValue, 16) / 4;
		int numberOfCells = memoryAddressSize / 4 + emptyCells;
		if (memoryAddressSize % 4 > 0)
			numberOfCells++;

		rowNumber = numberOfCells / 4;
		if (numberOfCells % 4 > 0) {
			rowNumber++;
		}
		// startWith is the offset within a 4-byte group and selects which header set labels the
		// columns.
		startWith = Integer.parseInt(addressStartLastValue, 16) % 4;

		// The model is null before initLongTable has run, so only an existing model is resized.
		if (longTableModel != null && rowNumber != oldRow) {
			longTableModel.setRowCount(rowNumber);
		}
		String[] headers;
		switch (startWith) {
		case 0: {
			headers = new String[] { KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("Address"), "0-3", "4-7", "8-B", "C-F" };
			break;
		}
		case 1: {
			headers = new String[] { KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("Address"), "1-4", "5-8", "9-C", "D-0" };
			break;
		}
		case 2: {
			headers = new String[] { KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("Address"), "2-5", "6-9", "A-D", "E-1" };
			break;
		}
		default: {
			headers = new String[] { KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("Address"), "3-6", "7-A", "B-E", "F-2" };
		}

		}

		// Header labels are written into the existing column objects, which is why the table model
		// must already be installed.
		for (int i = 0; i < 5; i++) {
			TableColumn wordColumn = rwMemoryTable.getColumnModel().getColumn(i);
			wordColumn.setHeaderValue(headers[i]);
		}
		updateUI();
	}

	/**
	 * initLongTable runs first so that setMemoryInfo finds the model and columns it resizes and
	 * relabels.
	 */
	public RWDecimalLongPanel(short[] data, MemoryInfo inf) {
		super();
		initLongTable();
		setMemoryInfo(inf);
	}

	public RWDecimalLongPanel() {
		super();
		initLongTable();
	}

	/**
	 * Sets up the formatter, the scroll pane and a five-column model with no rows; headers and row
	 * count come later from setMemoryInfo.
	 */
	private void initLongTable() {

		// long data formatter
		longDataFormater.setGroupingSize(3);
		DecimalFormatSymbols symbols = longDataFormater.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(' ');
		longDataFormater.setDecimalFormatSymbols(symbols);
		longDataFormater.setGroupingUsed(true);

		rwMemoryTable.setPreferredScrollableViewportSize(new Dimension(ResolutionHandler.calcSizeForResolution(500),
				ResolutionHandler.calcSizeForResolution(70)));

		scrollPane = new JScrollPane(rwMemoryTable);
		add(scrollPane, BorderLayout.CENTER);

		// Rounds emptyCells up to whole 4-byte groups, so 5 becomes 2 and 8 becomes 2.
		if (emptyCells % 4 == 0)
			emptyCells = emptyCells / 4;
		else
			emptyCells = emptyCells / 4 + 1;

		// Null column names stand until setMemoryInfo writes the headers; the types and canEdit
		// arrays are longer than the five columns, so only their first five entries are read.
		longTableModel = new DefaultTableModel(new String[5], 0) {
			Class[] types = new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class,
					java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,
					java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class };
			boolean[] canEdit = new boolean[] { false, true, true, true, true, true, true, true, true };

			@Override
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// The address column and the emptyCells blank groups in row 0, and the groups from
				// lastAddressCell on in the last row, stay read-only.
				if (rowIndex == 0 && columnIndex <= emptyCells) {
					return false;
				}
				if (rowIndex == rowNumber - 1 && columnIndex >= lastAddressCell) {
					return false;
				}
				if (tableEditable)
					return canEdit[columnIndex];
				else
					return false;
			}
		};

		rwMemoryTable.setModel(longTableModel);
		rwMemoryTable.setShowHorizontalLines(true);
		rwMemoryTable.setShowVerticalLines(true);
		rwMemoryTable.setRowSelectionAllowed(false);
		TableColumn tableColumn = null;
		rwMemoryTable.getColumnModel().getColumn(0).setPreferredWidth(ResolutionHandler.calcSizeForResolution(130));
		rwMemoryTable.getColumnModel().getColumn(0).setCellRenderer(new AddressCellRenderer());
		for (int i = 1; i < 5; i++) {
			tableColumn = rwMemoryTable.getColumnModel().getColumn(i);
			tableColumn.setCellRenderer(new TextRenderer());
			tableColumn.setPreferredWidth(ResolutionHandler.calcSizeForResolution(80));
		}

		cellJTextField.setSkipWS(true);
		cellJTextField.setHorizontalAlignment(LongTextField.RIGHT);

		// Registered for Object so that JTable's superclass lookup also applies it to the String
		// columns.
		rwMemoryTable.setDefaultEditor(Object.class, new DefaultCellEditor(cellJTextField));

		rwMemoryTable.getTableHeader().setReorderingAllowed(false);
		scrollPane.getViewport().getAccessibleContext().getAccessibleComponent()
				.setBackground(new Color(((SystemColor.window)).getRGB()));
		scrollPane.addMouseListener(mouseListener);
		removed = false;
		rwMemoryTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Takes the value of cellJTextField into the edited cell in the long data
	 * format, or zero if the value is not valid.
	 */
	@Override
	protected void onPropertyChanged() {

		String data = cellJTextField.getText();
		cellJTextField.selectAll();
		if (firstClick) {
			firstClick = false;
		} else {
			// When setCell is true the text is only saved; on the next call the field's value is
			// formatted and written to the editing cell, and that formatted text becomes the saved
			// content.
			if (!setCell) {
				row = rwMemoryTable.getEditingRow();
				column = rwMemoryTable.getEditingColumn();
				if (row != -1 && column != -1) {
					try {
						cellValue = cellJTextField.getValue();
						previousCellContent = longDataFormater.format(cellValue);
						rwMemoryTable.setValueAt(previousCellContent, row, column);
					} catch (NumberFormatException e) {
						// If getValue throws NumberFormatException, the cell gets zero, shown as 0
						// 000 000 000.
						previousCellContent = longDataFormater.format(0L);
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
	 * This method parse table data to a byte array and return instance of
	 * <code>Memory</code> class with parsed data, actual adddress and memory size.
	 */
	@Override
	public Memory getWriteMemory() {
		if (removed)
			return new Memory(new short[0], fullAddress, memoryAddressSize, nodeNumber);
		short[] memoryData = new short[memoryAddressSize];

		int row = 0, col = 0;
		// Walks model cells left to right and top to bottom from column 1 until memoryAddressSize
		// bytes are filled.
		int rowMax = longTableModel.getRowCount();
		int colMax = longTableModel.getColumnCount();
		int counter = 0;

		for (row = 0; row < rowMax && counter < memoryAddressSize; row++) {
			for (col = 1; col < colMax && counter < memoryAddressSize; col++) {
				Object o = longTableModel.getValueAt(row, col);
				if (o != null)
					try {
						// The formatter parses the space-grouped text back to a Long; blank cells
						// raise ParseException and are skipped without advancing counter, so
						// leading blanks take no bytes.
						Long l = (Long) longDataFormater.parse((String) o);
						long value = l.longValue();
						// Splits little-endian, lowest byte first: 0 305 419 896 (0x12345678)
						// gives 0x78, 0x56, 0x34, 0x12. The counter check cuts the last group
						// short when the size is not a multiple of four.
						for (int i = 0; i < 4 && counter < memoryAddressSize; ++i) {
							memoryData[counter++] = (short) ((value >> (i * 8)) & 0xFF);
						}
					} catch (ParseException e) {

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
		// Commits an edit in progress so the parsed text is current.
		if (rwMemoryTable.isEditing()) {
			if (rwMemoryTable.getEditorComponent() != null) {
				TableCellEditor editCell = rwMemoryTable.getCellEditor();
				editCell.stopCellEditing();
			}
		}
		selectedMemoryData = new short[4];
		int counter = 0;
		long value = 0;
		try {
			Long l = (Long) longDataFormater
					.parse((String) longTableModel.getValueAt(selectedRow, selectedColunm));
			// A cell that does not parse leaves value 0, so four zero bytes are returned.
			value = l.longValue();
		} catch (ParseException e) {
		}
		// Byte offset from fullAddress, 4 per column and 16 per row. For example, column 2 in row
		// 0 gives 4. Each blank leading cell means the data starts one group later, so 4 is
		// subtracted per blank cell.
		int offset = (selectedColunm - 1) * 4 + selectedRow * 16;
		// The blank-group correction applies only when the first data cell of row 0 is null or
		// blank.
		String cell = (String) longTableModel.getValueAt(0, 1);
		if (cell == null || 0 == cell.trim().length()) {
			offset -= 4 * emptyCells;
		}
		// Bytes come out little-endian, matching getWriteMemory.
		for (int i = 0; i < 4; ++i) {
			selectedMemoryData[counter++] = (short) ((value >> (i * 8)) & 0xFF);
		}
		selctedAddress = fullAddress + offset;
		return new Memory(selectedMemoryData, selctedAddress, 4, nodeNumber);
	}

	/**
	 * This method sets data to JTable.
	 */
	@Override
	public void setData(short[] data) {
		// An empty array shows the placeholder unless the table is already removed; a non-empty
		// one brings the table back first.
		if (data.length == 0) {
			if (!removed)
				showPlaceholder();
			return;
		}
		if (removed) {
			showTable();
		}
		remindCells = 0;
		int lastGroup = 0;
		int setRow = 0;
		int setColumn = 1 + emptyCells;
		// Blanks the leading groups through the data vector directly, so no table change event is
		// fired for these cells.
		for (int i = 1; i < emptyCells + 1; i++) {
			longTableModel.getDataVector().elementAt(0).setElementAt("", i);
		}
		String formatedData = new String();
		// Row addresses are aligned down to 16, so start 0x1236 labels row 0 as 1230.
		rwMemoryTable.setValueAt(
				Integer.toHexString(fullAddress & ~0xf).toUpperCase(Locale.ENGLISH), 0, 0);
		// The loop runs only while i + 4 is less than data.length, so the final group, complete or
		// not, is left to the code below. With 10 bytes, bytes 0-3 and 4-7 are written here and
		// bytes 8-9 after the loop.
		for (int i = 0; i + 4 < data.length; i += 4) {
			long newData = data[i] + ((long) data[i + 1] << 8) + ((long) data[i + 2] << 16)
					+ ((long) data[i + 3] << 24);
			formatedData = longDataFormater.format(newData);
			rwMemoryTable.setValueAt(formatedData, setRow, setColumn);
			setColumn++;
			lastGroup = i + 4;
			// After column 4 the next row begins and gets an address 16 more than the previous
			// row.
			if (setColumn == 5) {
				setColumn = 1;
				setRow++;
				rwMemoryTable.setValueAt(Integer.toHexString((fullAddress & ~0xf) + (setRow << 4))
						.toUpperCase(Locale.ENGLISH), setRow, 0);
			}
		}
		long lastData = 0;
		// Packs the remaining one to four bytes into the last group, counting them in remindCells.
		for (int i = 0; i < 4 && lastGroup < data.length; i++) {
			lastData += (long) data[lastGroup] << (i << 3);
			lastGroup++;
			remindCells++;
		}
		formatedData = longDataFormater.format(lastData);
		rwMemoryTable.setValueAt(formatedData, setRow, setColumn);

		// Marks the columns after the last group as past the range, so isCellEditable locks them,
		// and blanks them in the model's last row.
		lastAddressCell = setColumn + 1;
		for (int i = setColumn + 1; i < 5; i++) {
			longTableModel.getDataVector().lastElement().setElementAt("", i);
		}

	}

	/**
	 * This method enables "Write selected" button when table is editable and a cell
	 * has some content.
	 */
	@Override
	protected void onCellActivated(int row, int col) {
		// Write selected is enabled only for a non-empty group cell in an editable table; a null
		// cell leaves the action unchanged.
		if (tableEditable) {
			if (row != -1 && col != -1) {
				if (rwMemoryTable.getValueAt(row, col) != null)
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

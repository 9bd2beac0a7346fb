package com.dradara.esra.winst.ui;

import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;
import com.dradara.util.type.TwoStateNumber;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * This is an extended version of AbstractTableModel which is able to sort rows.
 * <p>
 * A {@link java.lang.String} must contain a name for each column (So number of columns is determined by names.length). Default cell value methods should be
 * implemented to achieve desired behaviour.
 * </p>
 *
 *
 */
public abstract class AbstractSorterTableModel<M> extends AbstractTableModel {

	protected M data;

	protected String[] names;

	// Since model access does not always take place through the table,
	// we
	// use an extra array, that makes a one-to-one mapping,
	// when the table rows are sorted.
	protected int[] indexes;

	// when the user clicks on a column head, we sort the content of that
	// column in an alphanumeric or numeric order.
	protected int lastColumnSorted;

	// to support sorting in ascending or descending order
	// we use a default ascending sort order
	protected boolean ascendingSort;

	// Using an array which provides the relation between the absolute index of a certain row and its
	// corresponding index in the given Jtable+ which is effected by any sorting
	protected int[] viewIndex;

	/**
	 * ---------------------------- CONSTRUCTOR -------------------- *
	 */

	/**
	 * constructor.
	 */
	public AbstractSorterTableModel() {
		// -1 means no column is sorted yet; insertItemSorted relies on this value.
		lastColumnSorted = -1;
		ascendingSort = true;
	}

	/**
	 * constructor.
	 */
	public AbstractSorterTableModel(String[] header) {
		names = header;
		lastColumnSorted = -1;
		ascendingSort = true;
	}

	/**
	 * Sets the currently sorted column and sort direction without resorting the rows.
	 *
	 * @param column currently sorted column index
	 * @param asc true if sorted ascending
	 */
	public void setSortState(int column, boolean asc) {
		if (column >= names.length || column < 0) {
			throw new IllegalArgumentException("illegal column argument: " + column);
		}
		lastColumnSorted = column;
		ascendingSort = asc;
	}

	public boolean isAscendingSort() {
		return ascendingSort;
	}

	public int getLastColumnSorted() {
		return lastColumnSorted;
	}

	public void setColumnNames(String[] header) {
		names = header;
		// Listeners rebuild all columns, because the column count comes from names.length.
		this.fireTableStructureChanged();
	}

	// Needs implementation as need to be set during run time
	public abstract void setData(M newData);

	/**
	 * Should be called when a number of total rows is determined. The relations of absolute index and corresponding index in the Jtable are initialized with same
	 * numbers since no sorting happened yet.
	 *
	 * @param rows number of rows to allocate
	 * @param columns number of columns. Actually not used now.
	 */
	public void initIndexes(int rows, int columns) {
		// initialize index array
		indexes = new int[rows];
		// indexes maps view row to model row and viewIndex maps model row to view row. Both must
		// stay inverse permutations of the current row count. For example indexes {2,0,1} goes
		// with viewIndex {1,2,0}.
		viewIndex = new int[rows];

		// By default we keep the original table row order
		for (int i = 0; i < rows; i++) {
			indexes[i] = i;
			viewIndex[i] = i;
		}
	}

	public void addIndexSlot() {
		// initialize index array
		int rows = getRowCount();
		// Call this before the data grows, since getRowCount must still return the old count. With
		// 3 rows the arrays become length 4 and slot 3 maps to itself, so the new row is shown
		// last.
		int[] indexTemp = new int[rows + 1];
		int[] viewIndexTemp = new int[rows + 1];

		// By default we keep the original table row order
		for (int i = 0; i < rows; i++) {
			indexTemp[i] = indexes[i];
			viewIndexTemp[i] = viewIndex[i];
		}
		indexTemp[rows] = rows;
		viewIndexTemp[rows] = rows;
		indexes = indexTemp;
		viewIndex = viewIndexTemp;

	}

	public String getColumnName(int column) {
		return names[column];
	}

	public Class getColumnClass(int col) {
		// The class comes from view row 0 only, so other rows' types are not considered. An empty
		// table gives Object.class.
		if (getValueAt(0, col) == null) {
			return Object.class;
		}
		return getValueAt(0, col).getClass();
	}

	/*
	 * Method for accessing the row index in the model from the corresponding index in the Jtable
	 */
	public int getIndex(int viewRowIndex) {
		// Out-of-range rows, including a -1 selection anchor, give -1 instead of throwing.
		if (viewRowIndex < 0 || viewRowIndex >= indexes.length) {
			return -1;
		}
		return indexes[viewRowIndex];
	}

	/*
	 * Method for accessing the row index in the Jtable which is corresponding to a certain index in the Model
	 */

	public int toViewRow(int absoluteIndex) {

		if (absoluteIndex < 0 || absoluteIndex >= java.lang.reflect.Array.getLength(viewIndex)) {
			return -1;
		}
		return viewIndex[absoluteIndex];
	}

	/**
	 * Fix in this method the default cell editable status. Normally, FALSE in simple tables
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Calculate real values of the cells from model data.
	 *
	 * @param row the row in the model data
	 * @param col the column in the model data
	 * @return object in the cell
	 */
	public abstract Object getCellValue(int row, int col);

	/**
	 * Set a new value to the cell in the model data. This is a no-op as default implementation. It must be implemented in subclasses to use cell editors on
	 * particular cells.
	 *
	 * @param aValue the value to enter
	 * @param row the row in the model data
	 * @param col the column in the model data
	 */
	void setCellValue(Object aValue, int row, int col) {

	}

	/**
	 *
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return names == null ? 0 : names.length;
	}

	/**
	 * Removes all items from the table and rows from data.
	 */
	public abstract void removeAll();

	/**
	 *
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {

		// Rows beyond the index arrays read as null instead of throwing.
		if (row >= indexes.length) {
			return null;
		}

		return this.getCellValue(indexes[row], col);
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object,
	 * int, int)
	 */
	@Override
	public void setValueAt(Object o, int row, int col) {
		// Writes to rows beyond the index arrays are dropped.
		if (row < indexes.length) {
			this.setCellValue(o, indexes[row], col);
		}
	}

	public int compareRows(int row1, int row2, int column) {
		// Takes model rows, not view rows; sortRows passes indexes[i].
		Object value1 = this.getCellValue(row1, column);
		Object value2 = this.getCellValue(row2, column);

		return compareValues(value1, value2, this.getColumnClass(column));
	}

	/**
	 * Compare values before sort
	 *
	 * @param value1 is a first value
	 * @param value2 is a second value
	 * @param type is a types of from compare field
	 * @return 1 if value1 is greater, -1 if value1 is smaller, 0 if equal
	 */
	protected int compareValues(Object value1, Object value2, Class type) {
		// Null sorts before any value in ascending order.
		if (value1 == null && value2 == null) {
			return 0;
		}
		if (value1 == null) { // null is smaller than any other value
			return -1;
		}
		if (value2 == null) {
			return 1;
		}

		/*
		 * After this point neither value1 nor value2 is null
		 */

		if (value1.getClass() != value2.getClass()) {
			// Different runtime classes compare by toString. For example Long 10 against Double
			// 9.5 compares "10" with "9.5", so 10 sorts first.
			return compareAsStrings(value1, value2);
		}

		/*
		 * After this point value1 and value2 are of the same type
		 */
		// The type is the values' own class: the column class passed in comes from view row 0,
		// which may be null or change while sortRows swaps rows.
		type = value1.getClass();
		if (value1 instanceof ItemField && value2 instanceof ItemField) {
			// An ItemField value overrides the class taken above.
			type = ItemField.class;
		}

		if (type == ItemField.class) {
			ItemField item1 = (ItemField) value1;
			ItemField item2 = (ItemField) value2;
			/*
			 * two-state double (5) and two-state long (7) can be sorted against each other
			 */
			if (item1.getType() != item2.getType() && (!(item1.getType() == ItemField.TWO_STATE_DOUBLE && item2.getType() == ItemField.TWO_STATE_LONG) && !(item1
					.getType() == ItemField.TWO_STATE_LONG && item2.getType() == ItemField.TWO_STATE_DOUBLE))) {
				// Different type codes order by code number, except that 5 and 7 compare by value.
				if (item1.getType() > item2.getType()) {
					return 1;
				}
				return -1;
			}
			if (item1.getType() == ItemField.STRING) {
				type = String.class;
			} else if (item1.getType() == ItemField.LONG) {
				type = Long.class;
			} else if (item1.getType() == ItemField.DOUBLE) {
				type = Double.class;
			} else if (item1.getType() == ItemField.BOOLEAN) {
				type = Boolean.class;
			} else if (item1.getType() == ItemField.PHYSICAL_DOUBLE) {
				double doubleValue1 = ((PhysicalDouble) item1.getValue()).getValue();
				double doubleValue2 = ((PhysicalDouble) item2.getValue()).getValue();

				if (doubleValue1 < doubleValue2) {
					return -1;
				} else if (doubleValue1 > doubleValue2) {
					return 1;
				} else {
					return 0;
				}
			} else if (item1.getType() == ItemField.TWO_STATE_DOUBLE || item1.getType() == ItemField.TWO_STATE_LONG) {
				// A true state sorts after false whatever the number; equal states then compare
				// numerically.
				boolean booleanValue1 = ((TwoStateNumber) item1.getValue()).getState();
				boolean booleanValue2 = ((TwoStateNumber) item2.getValue()).getState();
				if (booleanValue1 != booleanValue2) {
					if (booleanValue1) {
						return 1;
					} else {
						return -1;
					}
				} else {
					double doubleValue1 = 0.0;
					double doubleValue2 = 0.0;
					if (item1.getType() == ItemField.TWO_STATE_DOUBLE) {
						doubleValue1 = ((TwoStateDouble) item1.getValue()).getValue();
					} else {
						doubleValue1 = ((TwoStateLong) item1.getValue()).getValue();
					}
					if (item2.getType() == ItemField.TWO_STATE_LONG) {
						doubleValue2 = ((TwoStateLong) item2.getValue()).getValue();
					} else {
						doubleValue2 = ((TwoStateDouble) item2.getValue()).getValue();
					}

					if (doubleValue1 < doubleValue2) {
						return -1;
					} else if (doubleValue1 > doubleValue2) {
						return 1;
					} else {
						return 0;
					}
				}
			}
			// Codes 0 to 3 compare the inner values with the mapped class. Any other code keeps
			// ItemField and ends in the string fallback.
			value1 = item1.getValue();
			value2 = item2.getValue();

		}
		// This matches only direct Number subclasses such as Long or Double. The comparison goes
		// through double, so longs above 2^53 may compare equal, and NaN compares equal to
		// everything.
		if (type.getSuperclass() == Number.class) {
			double d1 = ((Number) value1).doubleValue();
			double d2 = ((Number) value2).doubleValue();
			if (d1 < d2) {
				return -1;
			}
			if (d1 > d2) {
				return 1;
			}
			return 0;
		}

		if (type == Date.class) {
			long n1 = ((Date) value1).getTime();
			long n2 = ((Date) value2).getTime();
			if (n1 < n2) {
				return -1;
			}
			if (n1 > n2) {
				return 1;
			}
			return 0;
		}

		if (type == String.class) {
			String s1 = value1 == null ? "" : value1.toString();
			String s2 = value2 == null ? "" : value2.toString();
			// String.compareTo is case-sensitive by UTF-16 unit, so "Z" sorts before "a".
			int result = s1.compareTo(s2);
			if (result < 0) {
				return -1;
			}
			if (result > 0) {
				return 1;
			}
			return 0;
		}

		if (type == Boolean.class) {
			boolean b1 = ((Boolean) value1).booleanValue();
			boolean b2 = ((Boolean) value2).booleanValue();
			if (b1 == b2) {
				return 0;
			}
			// true sorts after false.
			if (b1) {
				return 1;
			}
			return -1;
		}

		/*
		 * fallback: compare the string representations
		 */
		return compareAsStrings(value1, value2);

	}

	/**
	 * Callers guarantee both arguments are non-null.
	 */
	private int compareAsStrings(Object value1, Object value2) {
		String s1 = value1.toString();
		String s2 = value2.toString();
		int result = s1.compareTo(s2);
		if (result < 0) {
			return -1;
		}
		if (result > 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * Helper method to sort rows ascending by the given column.
	 *
	 * @param column the column on which to sort
	 */
	public void sortAscending(int column) {
		this.sortRows(column, true);
	}

	/**
	 * This can be also used to make a fast resorting.
	 *
	 * @param column the column on which to sort
	 * @param ascending true if ascending, false for descending
	 */
	public synchronized void sortRows(int column, boolean ascending) {
		int rowCount = getRowCount();
		// Exchange sort with O(n²) compareRows calls, each of which also calls getColumnClass. It
		// is not stable: [B1, B2, A] ends as [A, B2, B1].
		for (int i = 0; i < (rowCount - 1); i++) {
			for (int j = i + 1; j < rowCount; j++) {
				int booleanValue = compareRows(indexes[i], indexes[j], column);
				// Only exactly 1 or -1 causes a swap, so compareValues overrides must return -1, 0
				// or 1.
				if (booleanValue == (ascending ? 1 : -1)) {
					// swap table rows
					int temp1 = viewIndex[indexes[i]];
					viewIndex[indexes[i]] = viewIndex[indexes[j]];
					viewIndex[indexes[j]] = temp1;
					int temp = indexes[i];
					indexes[i] = indexes[j];
					indexes[j] = temp;
				}
			}
		}
		// Every view row may now show another model row, so the table repaints them all. An update
		// event keeps the selection, which sortAndKeepSelection then moves along with the rows.
		this.fireTableRowsUpdated(0, rowCount - 1);
	}

	/**
	 * This can be used to add listeners to a table to force sorting if column header is clicked.
	 *
	 * @param table to register listeners for
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
				// Only single clicks count, so the second click of a double click does not flip
				// the order again. -1 means the click was past the last column.
				if (e.getClickCount() == 1 && column != -1) {
					// Clicking the same column flips the direction; a different column starts
					// ascending.
					if (column == AbstractSorterTableModel.this.lastColumnSorted) {
						AbstractSorterTableModel.this.ascendingSort = !AbstractSorterTableModel.this.ascendingSort;
					} else {
						AbstractSorterTableModel.this.ascendingSort = true;
					}
					AbstractSorterTableModel.this.sortAndKeepSelection(tableView, column, AbstractSorterTableModel.this.ascendingSort);
					// Both fields are updated even when sortAndKeepSelection returns early during
					// a resize.
					AbstractSorterTableModel.this.lastColumnSorted = column;
				}
			}
			@Override
			public void mousePressed(MouseEvent evt) {
				if (tableView.isEditing()) {
					 // editCellAt first asks the active editor to stop, so its pending value
					 // reaches the model before the header click sorts.
					 tableView.editCellAt(tableView.getEditingRow(), tableView.getEditingColumn());
				}
			}
		};
		JTableHeader th = tableView.getTableHeader();
		th.addMouseListener(listMouseListener);
	}

	/**
	 * This can be used to add listeners to a table to force sorting if key "s" is released.
	 *
	 * @param table to register listeners for
	 */
	public void addSortKeyListener(JTable table) {
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		KeyAdapter listKeyListener = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// An open editor keeps the "s" key, so typing into a cell never sorts.
				if (tableView.isEditing()) {
					return;
				}
				// The column comes from the column selection anchor; -1 when nothing is selected.
				int viewColumn = tableView.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
				int column = tableView.convertColumnIndexToModel(viewColumn);
				if ((e.getKeyCode() == KeyEvent.VK_S) && column != -1) {
					if (column == AbstractSorterTableModel.this.lastColumnSorted) {
						AbstractSorterTableModel.this.ascendingSort = !AbstractSorterTableModel.this.ascendingSort;
					} else {
						AbstractSorterTableModel.this.ascendingSort = true;
					}
					AbstractSorterTableModel.this.sortAndKeepSelection(tableView, column, AbstractSorterTableModel.this.ascendingSort);
					AbstractSorterTableModel.this.lastColumnSorted = column;
				}
			}
		};
		tableView.addKeyListener(listKeyListener);
	}

	/**
	 * Sorts the given column in the given direction and keeps selection persistent. Nothing happens while a column is being
	 * resized.
	 *
	 * @param currentTable
	 * @param column
	 * @param ascending
	 */
	public void sortAndKeepSelection(JTable currentTable, int column, boolean ascending) {
		// The header shows this cursor while a column border is dragged, so a click that ends a
		// resize does not sort.
		if (currentTable.getTableHeader().getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
			return;
		}
		// Selection is recorded per model row, because view rows move during the sort.
		boolean[][] selectedAbsoluteCells = new boolean[getRowCount()][getColumnCount()];
		// We need to store the selection state because the user
		// might want to select another cell area after sorting now
		int rowAnchorIndex = this.getIndex(currentTable.getSelectionModel().getAnchorSelectionIndex());
		int columnAnchorIndex = currentTable.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
		for (int i = 0; i < getRowCount(); i++) {
			for (int j = 0; j < getColumnCount(); j++) {
				int relativeIndex = this.toViewRow(i);
				selectedAbsoluteCells[i][j] = (currentTable.isCellSelected(relativeIndex, j));
			}
		}
		this.sortRows(column, ascending);
		for (int i = 0; i < getRowCount(); i++) {
			for (int j = 0; j < getColumnCount(); j++) {
				int relativeIndex = this.toViewRow(i);
				if (selectedAbsoluteCells[i][j]) {
					currentTable.getSelectionModel().addSelectionInterval(relativeIndex, relativeIndex);
					currentTable.getColumnModel().getSelectionModel().addSelectionInterval(j, j);
				} else {
					currentTable.getSelectionModel().removeSelectionInterval(relativeIndex, relativeIndex);
					currentTable.getColumnModel().getSelectionModel().removeSelectionInterval(j, j);
				}
			}
		}
		currentTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(columnAnchorIndex);
		// With no previous anchor this passes -1.
		currentTable.getSelectionModel().setAnchorSelectionIndex(this.toViewRow(rowAnchorIndex));
	}
}

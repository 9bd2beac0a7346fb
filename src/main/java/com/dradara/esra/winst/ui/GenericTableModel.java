package com.dradara.esra.winst.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;

/**
 * This simple table model can be used for any type of data which needs to be represented in a {@link javax.swing.JTable}.
 * <p>
 * The generic type must correspond exactly to the type in the {@link List} given as a data container.
 * </p>
 * <p>
 * The implementation just needs the column names as {@link String}s and a implementation of {@link #getColumnValue(Object, int)} which describes how to access an
 * object's attributes as by specifying the column.
 * </p>
 *
 *
 */
public abstract class GenericTableModel<E> extends AbstractSorterTableModel {

	/**
	 * If set to true a counter will be added in front of the first column.
	 */
	protected boolean useCounter;

	public GenericTableModel() {
	}

	/**
	 * constructor.
	 */
	public GenericTableModel(String[] header) {
		super(header);
	}

	public E getSortedItem(int i) {
		// i is a view row; getItem takes a model row.
		return ((List<E>) this.data).get(indexes[i]);
	}

	public E getItem(int i) {
		return (E) ((List) this.data).get(i);
	}

	@Override
	public void setData(Object o) {
		// The object must be a List of E; it is cast without a check.
		this.setItems((List) o);
	}

	public void setItems(List<E> eventdata) {
		// The caller's list is kept, not copied. Later changes to it reach the table only through
		// a fire call.
		this.data = eventdata;

		// Indexes return to identity, which drops any sort order, but lastColumnSorted keeps its
		// value.
		initIndexes(getRowCount(), getColumnCount());

		this.fireTableDataChanged();
	}

	public void setItemsCopy(List<? extends E> eventdata) {

		this.data = new ArrayList(eventdata.size());
		((List) this.data).addAll(eventdata);

		initIndexes(getRowCount(), getColumnCount());

		this.fireTableDataChanged();
	}

	/**
	 * Appends the item as the last row without sorting it.
	 */
	public synchronized void addItem(E e) {
		// The slot is added before the item, while getRowCount still returns the old count.
		super.addIndexSlot();
		// Append the new item at the end
		((List) this.data).add(e);

		this.fireTableDataChanged();
	}

	/**
	 * Inserts the item at its position according to the last sorted column. If no column is sorted
	 * (lastColumnSorted == -1) the new row is simply added as last.
	 */
	public synchronized void insertItemSorted(E e) {
		if (this.lastColumnSorted == -1) {
			this.addItem(e);
			return;
		}
		int rowCountBeforeInsert = getRowCount();
		int[] indexTemp = new int[rowCountBeforeInsert + 1];
		int[] viewIndexTemp = new int[rowCountBeforeInsert + 1];

		// The search runs before the add, so it covers only the existing rows and the new item
		// gets model index rowCountBeforeInsert. With view order {2,0,1} and insertAt 1, indexes
		// and viewIndex both become {2,3,0,1}.
		int insertAt = findInsertIndex(e, 0, rowCountBeforeInsert);
		((List) this.data).add(e);

		int i;
		for (i = 0; i < insertAt; i++) {
			indexTemp[i] = indexes[i];
			viewIndexTemp[indexTemp[i]] = i;
		}
		indexTemp[i] = rowCountBeforeInsert;
		viewIndexTemp[rowCountBeforeInsert] = i;

		i++;
		for (; i <= rowCountBeforeInsert; i++) {
			indexTemp[i] = indexes[i - 1];
			viewIndexTemp[indexTemp[i]] = i;
		}

		indexes = indexTemp;
		viewIndex = viewIndexTemp;

		// Only the one inserted view row is announced.
		this.fireTableRowsInserted(insertAt, insertAt);
	}

	/**
	 * Binary search for the view row at which the given item has to be inserted, according to the last sorted column.
	 *
	 * @param e
	 * @param lowerIndex
	 * @param higherIndex
	 * @return the view row index, not the absolute index
	 */
	protected int findInsertIndex(E e, int lowerIndex, int higherIndex) {
		int retVal;
		// Searches displayed order through getValueAt, and depends on compareValues returning
		// exactly -1, 0 or 1.
		if (higherIndex <= lowerIndex) {
			return lowerIndex;
		}

		int middleIndex = (lowerIndex + higherIndex) / 2;
		int comVal = compareValues(
				getColumnValue(e, this.lastColumnSorted),
				getValueAt(middleIndex, this.lastColumnSorted),
				getColumnClass(this.lastColumnSorted));

		if (!this.ascendingSort) {
			comVal = -1 * comVal;
		}
		if (comVal == -1) {
			retVal = findInsertIndex(e, lowerIndex, middleIndex);
		} else if (comVal == 1) {
			retVal = findInsertIndex(e, middleIndex + 1, higherIndex);
		} else {
			// On a tie in ascending order it steps past the run of equal rows, so the new item
			// goes after them.
			do {
				if (this.ascendingSort) {
					middleIndex++;
				} else {
					middleIndex--;
				}
			} while ((middleIndex >= lowerIndex)
					&& (middleIndex < higherIndex)
					&& 0 == compareValues(
							getColumnValue(e, this.lastColumnSorted),
							getValueAt(middleIndex, this.lastColumnSorted),
							getColumnClass(this.lastColumnSorted)));
			retVal = this.ascendingSort ? middleIndex : middleIndex + 1;
		}

		return retVal;
	}

	public void removeRow(int index) {
		((List) this.data).remove(index);
		initIndexes(getRowCount(), getColumnCount());
		this.fireTableDataChanged();
	}

	@Override
	public Object getCellValue(int row, int col) {
		E e = (E) ((List) this.data).get(row);
		return getColumnValue(e, col);
	}

	/**
	 * Returns the value of the given column for the given item.
	 */
	public abstract Object getColumnValue(E o, int col);

	@Override
	public int getRowCount() {
		// Null data counts as zero rows.
		return data == null ? 0 : ((List) data).size();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * This implementation will replace data (one of the same type!) with the given list.
	 * <p>
	 * This implementation will check the new items for changes.
	 * </p>
	 *
	 * @param es list with items to be used
	 */
	public synchronized void updateItems(List<? extends E> es) {
		// The old list is kept only for comparison; the new data is a copy of es.
		List oldValues = (this.data != null ? (List) this.data : new ArrayList());

		this.data = new ArrayList<E>(es.size());
		((List) this.data).addAll(es);

		// Rows are compared by position, and at most one full data-changed event is fired.
		for (int i = 0; i < ((List) this.data).size() && i < oldValues.size(); i++) {
			if (this.isValueChanged((E) (((List) this.data).get(i)), (E) oldValues.get(i))) {
				this.fireTableDataChanged();
				break;
			}
		}
		if (oldValues.size() > ((List) this.data).size()) {
			// Re-init the indexes (we don't support any real indexation stuff
			initIndexes(getRowCount(), ((List) this.data).size());
			// For example 5 old rows and 3 new rows give rowsDeleted(3, 4).
			this.fireTableRowsDeleted(Math.min(oldValues.size(), ((List) this.data).size()), Math.max(oldValues.size(), ((List) this.data).size()) - 1);
		}
		if (oldValues.size() < ((List) this.data).size()) {
			// Re-init the indexes (we don't support any real indexation stuff
			initIndexes(getRowCount(), ((List) this.data).size());
			// For example 3 old rows and 5 new rows give rowsInserted(3, 4).
			this.fireTableRowsInserted(Math.min(oldValues.size(), ((List) this.data).size()), Math.max(oldValues.size(), ((List) this.data).size()) - 1);
		}

	}

	protected boolean isValueChanged(E newValue, E oldValue) {
		// Always true, so any overlapping row triggers a full refresh unless a subclass narrows
		// it.
		return true;
	}

	public void configureColumns(TableColumnModel tcm) {
	}

	/**
	 * @see com.dradara.esra.winst.ui.AbstractSorterTableModel#removeAll()
	 */
	@Override
	public synchronized void removeAll() {
		// The size is taken before clear, because the event needs the old count.
		int size = this.getRowCount();
		((List) this.data).clear();
		initIndexes(0, 0);
		this.fireTableRowsDeleted(0, size);
	}
}

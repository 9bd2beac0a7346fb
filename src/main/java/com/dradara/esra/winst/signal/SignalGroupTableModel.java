/*
 * Backs a Swing table with a list of signal group rows, and each row is read as a BoardSignalGroup
 * whenever a cell is shown or its edit rights are checked. Rows are added, removed and cleared
 * only through the model's own methods. Each of those fires a full data-changed event, so the
 * table redraws every row. Both the cell values and whether a cell can be edited depend on whether
 * the row's group is custom.
 */
package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignalGroup;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

public class SignalGroupTableModel extends AbstractTableModel {
	private LinkedList<Object> data = new LinkedList<Object>();
	
	static final int OBJECT_COLUMN = 0;
	static final int CUSTOM_COLUMN = 1;
	static final int VALUE_COLUMN  = 2;
	static final int DELETE_COLUMN = 3;
	static final int EXTRA_COLUMN  = 4;
	
	
	SignalGroupTableModel() {
		super();
	}

	public void clear() {
		data.clear();
		fireTableDataChanged();
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return 4;
	}

	/**
	 * Non-custom rows show an empty string in every column except the first. Custom rows show true
	 * in the custom, value and delete columns.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		BoardSignalGroup to=(BoardSignalGroup)data.get(rowIndex);
		Object o = "";
		switch(columnIndex) {
		case OBJECT_COLUMN:
			o = to;
			break;
		case CUSTOM_COLUMN:
			if (to.isCustomSignalGroup()) {
				o = true;
			}
			break;
		case VALUE_COLUMN:
		case DELETE_COLUMN:
			if (to.isCustomSignalGroup()) {
				o = to.isCustomSignalGroup();
			}
			break;
		}
		return o;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public void add(Object o) {
		data.add(o);
		this.fireTableDataChanged();
	}

	public void changed() {
		this.fireTableDataChanged();
	}
	
	public void remove(Object o) {
		data.remove(o);
		this.fireTableDataChanged();
	}
	
	/**
	 * removes item at the specified index
	 * @param row - the index
	 */
	public void removeRow(int row) {
		data.remove(row);
		this.fireTableDataChanged();
	}
	
	/**
	 * returns Item at the specified index
	 * @param row - the index
	 * @return Item at index
	 */
	public Object getItemAt(int row) {
		// Clamps the index into range: with three rows, -1 reads row 0 and 5 reads row 2.
		return data.get(row < 0 ? 0 : row >= data.size() ? data.size() - 1 : row);
	}
	
	/**
	 * returns index of the specified object
	 * @param o - object
	 * @return int - index, -1 if not found
	 */
	public int indexOf(Object o) {
		// Returns the position of the first stored element whose equals accepts o, or -1 if none
		// does.
		int row = -1;
		int i = 0;
		for (Object to : data) {
			if (to.equals(o)) {
				row = i;
				break;
			}
			i++;
		}
		
		return row;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// The group column is never editable. The custom, value and delete columns are editable
		// only for custom groups, and any other index is editable.
		switch (columnIndex) {
		case OBJECT_COLUMN:
			return false;
		case CUSTOM_COLUMN:
		case VALUE_COLUMN:
		case DELETE_COLUMN:
			if (((BoardSignalGroup) getItemAt(rowIndex))
					.isCustomSignalGroup()) {
				return true;
			}
			return false;
		default:
			return true;
		}
	}
}

/*
 * Table model that keeps a CellAttribute of the same rows and columns as its data. Each override
 * that adds rows or columns, replaces the column set, clears or sorts the rows first lets
 * DefaultTableModel change the data and then extends or resizes the attribute to match.
 */
package com.dradara.util.multispantable;

import java.awt.Dimension;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells have attributes: spans over several cells, colours and fonts.
 */
public class AttributiveCellTableModel extends DefaultTableModel {

	/**
	 * Null while the superclass constructor runs, which is why the overrides check it before use.
	 */
	protected CellAttribute cellAtt;

	public AttributiveCellTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		// Created after super, so it takes the row and column count of the data just set.
		cellAtt = new DefaultCellAttribute(getRowCount(), getColumnCount());
	}

	public CellAttribute getCellAttribute() {
		return cellAtt;
	}

	@Override
	public void addRow(Vector rowData) {
		// Goes to super.insertRow rather than this class's insertRow, which would add a second
		// attribute row.
		super.insertRow(getRowCount(), rowData);
		if (cellAtt != null) {
			cellAtt.addRow();
		}
	}

	@Override
	public void insertRow(int row, Vector rowData) {
		super.insertRow(row, rowData);
		if (cellAtt != null) {
			cellAtt.insertRow(row);
		}
	}

	@Override
	public void addColumn(Object columnName, Vector columnData) {
		super.addColumn(columnName, columnData);
		if (cellAtt != null) {
			cellAtt.addColumn();
		}
	}

	@Override
	public void setColumnIdentifiers(Vector columnIdentifiers) {
		super.setColumnIdentifiers(columnIdentifiers);
		if (cellAtt != null) {
			// Dimension takes width then height, so columns then rows, here and in removeAll and
			// sortByColumn.
			cellAtt.setSize(new Dimension(getColumnCount(), getRowCount()));
		}
	}

	/**
	 * Removes all rows and their attributes.
	 */
	public void removeAll() {
		setRowCount(0);
		// The attribute keeps the current columns and drops to zero rows, matching the emptied
		// data.
		cellAtt.setSize(new Dimension(getColumnCount(), 0));
	}

	/**
	 * Sorts the rows by the texts of the column; the attributes are reset.
	 */
	public void sortByColumn(final int column) {
		// The Collator compares by the rules of the default locale rather than by char codes.
		final Collator collator = Collator.getInstance();
		Collections.sort(getDataVector(), new Comparator<Vector>() {
			@Override
			public int compare(Vector a, Vector b) {
				// String.valueOf turns a null cell into "null", which sorts as that text.
				return collator.compare(String.valueOf(a.get(column)), String.valueOf(b.get(column)));
			}
		});
		// Only the data rows are moved, so attributes are not carried along with their rows; the
		// attribute is sized anew to the sorted data.
		cellAtt.setSize(new Dimension(getColumnCount(), getRowCount()));
		// The sort went straight to the data vector without model events, so the views are told
		// that all data changed.
		fireTableDataChanged();
	}
}

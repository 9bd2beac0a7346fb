/*
 * A GenericTableModel of BoardSummary rows whose columns are defined by subclasses through
 * configureColumns and getValueAt. updateData hands a new board list to the base model and then
 * reports every row as updated, while isValueChanged is the test the base model uses to compare an
 * old and a new summary.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.winst.ui.GenericTableModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Table of the boards read from the event memory with their state.
 */
public abstract class AbstractSummaryTableModel extends GenericTableModel<BoardSummary> {

	/**
	 * header gives the column names and is passed unchanged to GenericTableModel.
	 */
	public AbstractSummaryTableModel(String[] header) {
		super(header);
	}

	/** sets the widths of the columns */
	@Override
	public abstract void configureColumns(TableColumnModel tcm);

	/** the value of a column for the row's board */
	public abstract Object getValueAt(Object row, int col);

	/**
	 * Routes the base model's typed lookup to the abstract getValueAt, so a subclass implements
	 * only that one method.
	 */
	@Override
	public Object getColumnValue(BoardSummary o, int col) {
		return getValueAt(o, col);
	}

	/** the board shown in the view row */
	public BoardSummary getRowAt(int row) {
		return getSortedItem(row);
	}

	/** shows this model in the table with its column widths */
	public void initTable(JTable table) {
		table.setModel(this);
		configureColumns(table.getColumnModel());
	}

	/**
	 * The view changes the states of the summaries it passed before in place, so their rows are
	 * shown again on every update.
	 */
	public void updateData(List<BoardSummary> boards) {
		updateItems(boards);
		if (getRowCount() > 0) {
			// Guarded because an empty table would give the range 0 to -1.
			fireTableRowsUpdated(0, getRowCount() - 1);
		}
	}

	/**
	 * A row changes when its board state changes.
	 */
	@Override
	protected boolean isValueChanged(BoardSummary newValue, BoardSummary oldValue) {
		// A board with no previous summary, where oldValue is null, always counts as changed.
		return oldValue == null || newValue.getBoardState() != oldValue.getBoardState();
	}
}

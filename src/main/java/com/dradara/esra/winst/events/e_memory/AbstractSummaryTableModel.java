package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.winst.ui.GenericTableModel;

import javax.swing.table.TableColumnModel;

/**
 * Table of the boards read from the event memory with their state.
 */
public abstract class AbstractSummaryTableModel extends GenericTableModel<BoardSummary> {

	public AbstractSummaryTableModel(String[] header) {
		super(header);
	}

	/** sets the widths of the columns */
	public abstract void configureColumns(TableColumnModel tcm);

	/**
	 * A row changes when its board state changes.
	 */
	@Override
	protected boolean isValueChanged(BoardSummary newValue, BoardSummary oldValue) {
		return oldValue == null || newValue.getBoardState() != oldValue.getBoardState();
	}
}

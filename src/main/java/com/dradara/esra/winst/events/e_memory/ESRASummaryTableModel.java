/*
 * Shows board summaries as three columns (display name, node number and status text), with widths
 * scaled through the resolution handler.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.table.TableColumnModel;

public class ESRASummaryTableModel extends AbstractSummaryTableModel {

	public ESRASummaryTableModel() {
		super(new String[]{
				WinstContext.getResourceBundle().getString("Board_Name"),
				WinstContext.getResourceBundle().getString("Node"),
				WinstContext.getResourceBundle().getString("Status"),
		});
	}

	@Override
	public void configureColumns(TableColumnModel tcm) {
		// Name and node columns get scaled minimum widths but no maximum, so they can widen while
		// the status column starts widest at 400.
		tcm.getColumn(0).setPreferredWidth(ResolutionHandler.calcSizeForResolution(100));
		tcm.getColumn(0).setMinWidth(ResolutionHandler.calcSizeForResolution(100));
		tcm.getColumn(1).setPreferredWidth(ResolutionHandler.calcSizeForResolution(50));
		tcm.getColumn(1).setMinWidth(ResolutionHandler.calcSizeForResolution(50));
		tcm.getColumn(2).setPreferredWidth(ResolutionHandler.calcSizeForResolution(400));
	}
	
	public Object getRowValue(BoardSummary e, int col) {
		
		switch (col) {
			case 0:
				// Takes the summary's own display name rather than the board name used in the
				// two-column summary.
				return e.getDisplayName();
			case 1:
				return e.getBoard().getNodeNumber();
			case 2:
				return e.getBoardState().getStatusText();
			}
			
			
			// Columns other than 0 to 2 give null.
			return null;
		}


	@Override
	public Object getValueAt(Object row, int col) {
		// Rows must be BoardSummary instances; any other type throws ClassCastException.
		return getRowValue((BoardSummary) row, col);
	}
}

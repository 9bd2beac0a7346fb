/*
 * Shows board summaries as a two-column table of board name and status text, and sizes the columns
 * through the resolution handler so the widths scale with the screen.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.table.TableColumnModel;

public class DCUSummaryTableModel extends AbstractSummaryTableModel {

	public DCUSummaryTableModel() {
		super(new String[]{
				WinstContext.getResourceBundle().getString("Board_Name"),
				WinstContext.getResourceBundle().getString("Status"),
		});
	}

	@Override
	public void configureColumns(TableColumnModel tcm) {
		// Equal preferred, max and min widths fix column 0 at 75 scaled units, so the status
		// column takes any extra width.
		tcm.getColumn(0).setPreferredWidth(ResolutionHandler.calcSizeForResolution(75));
		tcm.getColumn(0).setMaxWidth(ResolutionHandler.calcSizeForResolution(75));
		tcm.getColumn(0).setMinWidth(ResolutionHandler.calcSizeForResolution(75));
		tcm.getColumn(1).setPreferredWidth(ResolutionHandler.calcSizeForResolution(400));
	}
	
	public Object getRowValue(BoardSummary e, int col) {
		
		switch (col) {
			case 0:
				return e.getBoard().getName();
			case 1:
				return e.getBoardState().getStatusText();
			}
			
			
			// Columns other than 0 and 1 give null.
			return null;
		}


	@Override
	public Object getValueAt(Object row, int col) {
		// Rows must be BoardSummary instances; any other type throws ClassCastException.
		return getRowValue((BoardSummary) row, col);
	}
}

/*
 * Turns each event state into a seven-column row of code, display name, board, node, status,
 * counter and priority. The header labels come from the resource bundle in the same order as the
 * switch cases below.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.WinstContext;

public class ESRAEventTableModel extends AbstractEventTableModel {
	
	public ESRAEventTableModel(){
		super(new String[]{
				WinstContext.getResourceBundle().getString("MMI_code"),
				WinstContext.getResourceBundle().getString("Event_name"),
				WinstContext.getResourceBundle().getString("Board_Name"),
				WinstContext.getResourceBundle().getString("Node"),
				WinstContext.getResourceBundle().getString("Event_status"),
				WinstContext.getResourceBundle().getString("Counter"),
				WinstContext.getResourceBundle().getString("Priority")});
	}


	@Override
	public int getEventNameColumn() {
		// Must stay equal to the index of the Event_name header.
		return 1;
	}

	public Object getRowValue(EventState e, int col) {
	
		switch (col) {
		case 0:
			return e.getEvent().getEventCode();
		case 1:
			return getDisplayName(e.getEvent().getE());
		case 2:
			return e.getEvent().getBoard().getName();
		case 3:
			// Shows the event's absolute node number, which is taken from the event and not from
			// its board.
			return e.getEvent().getAbsoluteNodeNumber();
		case 4:
			return e.getState();
		case 5:
			// Counting switched off or a counter of -1 both show "-"; a counter of 3 with counting
			// on shows 3.
			if (useCounter && e.getCounter() != -1)
				return e.getCounter();
			else
				return "-";
		case 6:
			return e.getEvent().getPriorityAsString();
		}
		
		
		// Column indices outside 0 to 6 yield null.
		return null;
	}


	@Override
	public int getCounterColumn() {
		// Matches the position of the Counter header, which is the sixth header.
		return 5;
	}


	@Override
	public Object getValueAt(Object row, int col) {
		// Rows must be EventState instances; any other type throws ClassCastException.
		return getRowValue((EventState) row, col);
	}

}

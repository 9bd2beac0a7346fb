/*
 * Turns each event state into a five-column row of diagnostic code, display name, status, counter
 * and priority, with header labels read from the resource bundle in the same order as the switch
 * cases below.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.WinstContext;

public class DCUEventTableModel extends AbstractEventTableModel {
	
	public DCUEventTableModel(){
		super(new String[]{
				WinstContext.getResourceBundle().getString("Diagnostic_code"),
				WinstContext.getResourceBundle().getString("Event_name"),
				WinstContext.getResourceBundle().getString("Event_status"),
				WinstContext.getResourceBundle().getString("Counter"),
				WinstContext.getResourceBundle().getString("Priority")});
	}
	
	
	@Override
	public int getEventNameColumn() {
		return 1;
	}

	public Object getRowValue(EventState e, int col) {
	
		switch (col) {
		case 0:
			return e.getEvent().getEventCode();
		case 1:
			return getDisplayName(e.getEvent().getE());
		case 2:
			return e.getState();
		case 3:
			// Counting switched off or a counter of -1 both show "-", so this column mixes Integer
			// and String values; a counter of 7 with counting on shows 7.
			if (useCounter && e.getCounter() != -1)
				return e.getCounter();
			else
				return "-";
		case 4:
			return e.getEvent().getPriorityAsString();
		}
		
		
		// Column indices outside 0 to 4 yield null.
		return null;
	}


	@Override
	public int getCounterColumn() {
		// Must stay equal to the Counter header's index.
		return 3;
	}


	@Override
	public Object getValueAt(Object row, int col) {
		return getRowValue((EventState) row, col);
	}

}

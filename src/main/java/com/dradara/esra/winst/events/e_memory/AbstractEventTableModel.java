package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Event;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.events.common.EventDisplaySettings;
import com.dradara.esra.winst.ui.GenericTableModel;

import java.util.List;

import javax.swing.JTable;

public abstract class AbstractEventTableModel extends GenericTableModel<EventState> {

	public AbstractEventTableModel(String[] header) {
		super(header);
	}
	
	public abstract int getEventNameColumn();
	public abstract int getCounterColumn();

	/** the value of a column for the row's event state */
	public abstract Object getValueAt(Object row, int col);

	@Override
	public Object getColumnValue(EventState o, int col) {
		return getValueAt(o, col);
	}

	/** the event state shown in the view row */
	public EventState getRowAt(int row) {
		return getSortedItem(row);
	}

	/** shows this model in the table with its column widths */
	public void initTable(JTable table) {
		table.setModel(this);
		configureColumns(table.getColumnModel());
	}

	public void updateData(List<EventState> events) {
		updateItems(events);
	}
	
	/**
	 * The description is shown only when the setting is on and the description is non-empty. A
	 * null or empty description falls back to the event name.
	 */
	public static String getDisplayName(Event e) {
		if (EventDisplaySettings.isShowDescription() && e.getDescription() != null && e.getDescription().length() > 0) {
			return e.getDescription();
		} else {
			return e.getName();
		}
	}
	
	/**
	 * Sets the usage of the counter
	 * @param useCounter
	 */
	void setUseCounter(boolean useCounter){
		this.useCounter = useCounter;
	}
	
	public boolean isUseCounter() {
		return useCounter;
	}
	
	/**
	 * Any difference in state marks the row as changed. newValue must not be null, because equals
	 * is called on it.
	 */
	@Override
	protected boolean isValueChanged(EventState newValue, EventState oldValue) {
		return !newValue.equals(oldValue);
	}

}

package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Event;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.events.common.EventDisplaySettings;
import com.dradara.esra.winst.ui.GenericTableModel;

public abstract class AbstractEventTableModel extends GenericTableModel<EventState> {

	public AbstractEventTableModel(String[] header) {
		super(header);
	}
	
	public abstract int getEventNameColumn();
	public abstract int getCounterColumn();
	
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

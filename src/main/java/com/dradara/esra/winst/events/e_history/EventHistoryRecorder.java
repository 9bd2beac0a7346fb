/*
 * Buffers every event-history event it receives from the broadcaster, and while a data recording
 * is running also passes each incoming event to DataRecordingController at once. start and stop,
 * called through IDataRecordingState, switch that live writing on and off. writeTo replays the
 * whole buffer into a recording stream. The constructor registers with both the broadcaster and
 * the controller, so the owner must remove it from both when done.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.data.IData;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Collects the event history events and writes them to the data recording while recording is active.
 */
public class EventHistoryRecorder implements IDataRecordingState, EventListConsumer {

	/**
	 * Holds HSPEvent objects; writeTo casts each one to IData when writing.
	 */
	protected List eventList = new ArrayList();
	protected boolean recording = false;
	protected DataRecordingController dataController = DataRecordingController.getInstance();
	
	private EventHistoryBroadcaster broadcaster;
	
	public EventHistoryRecorder(){
		EventHistoryBroadcaster.getInstance().addListener(this);
		dataController.addRecordingState(this);
	}
	@Override
	public void refresh()
	{
		
	}
	
	@Override
	public void setEventList(List eventList) {
		// Replaces the buffer with copies of the elements, so later changes to the caller's list
		// do not reach it.
		this.eventList.clear();
		for(int i=0; i<eventList.size(); i++) {
			HSPEvent event = (HSPEvent) eventList.get(i);
			this.eventList.add(event);
			if(recording){
				dataController.writeData(event);
			}
		}
	}

	@Override
	public void addEventList(List<HSPEvent> eventList)
	{
		for(Iterator I=eventList.iterator(); I.hasNext(); )
		{
			HSPEvent newEvent=(HSPEvent)I.next();
			// Goes through addEvent so each event is buffered and, while recording, also written.
			addEvent(newEvent);
		}
	}

	@Override
	public void start() {
		recording=true;
	}

	@Override
	public void stop() {
		recording=false;
	}

	@Override
	public void writeTo(DataRecordingOutputStream outputStream) {
		IData data=null;
		for(Iterator eventIterator=eventList.iterator(); eventIterator.hasNext(); )
		{
			data=(IData)eventIterator.next();
			outputStream.writeData(data);
		}
	}

	@Override
	public void clearEventList() {
		eventList.clear();
	}

	@Override
	public void addEvent(HSPEvent newEvent) {
		eventList.add(newEvent);
		if(recording){
			dataController.writeData(newEvent);
		}
	}

}

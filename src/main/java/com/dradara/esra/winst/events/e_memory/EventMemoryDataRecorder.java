/*
 * Listens to the event memory notifier and feeds the data recording. While recording is on, each
 * read event and each erase is written live. writeTo dumps a snapshot of the previously gathered
 * events together with the latest board states. events and eventData hold the events gathered
 * since the last repeat, while previousEvents and previousEventData hold the set before it; each
 * pair is kept parallel by index. Erasing and the start of reading clear both pairs and drop the
 * board states.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Board;
import com.dradara.data.DummyBoard;
import com.dradara.data.IData;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.State;
import com.dradara.esra.winst.data.BoardData;
import com.dradara.esra.winst.data.EraseEventMemoryData;
import com.dradara.esra.winst.data.EventHolder;
import com.dradara.esra.winst.data.EventMemoryBoardData;
import com.dradara.esra.winst.data.EventMemoryData;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;
import com.dradara.esra.winst.events.e_memory.boardstates.BoardStateContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class EventMemoryDataRecorder implements IDataRecordingState, BoardStatusListener, EventMemoryListener{

	/**
	 * Parallel to eventData by index, holding the events seen since the last repeated event.
	 */
	protected Vector<EventState> events = new Vector<EventState>();
	protected Vector<EventMemoryData> eventData = new Vector<EventMemoryData>();

	private Vector<EventState> previousEvents = new Vector<EventState>();
	private Vector<EventMemoryData> previousEventData = new Vector<EventMemoryData>();

	protected boolean recording = false;
	protected DataRecordingController recordingController = DataRecordingController.getInstance();
	/**
	 * The latest map from updateBoardStates. It is null after an erase or when reading starts, and
	 * while it is null writeTo writes no board states.
	 */
	private HashMap<Board, BoardStateContext> boardStatusMap = new HashMap<Board, BoardStateContext>();
	/**
	 * Time of the latest updateBoardStates call, used to stamp the board states that writeTo
	 * writes.
	 */
	Date statusTime = new Date();
	
	/**
	 * Registers itself on the notifier and on the recording controller. EventMemoryRecorder
	 * removes both registrations once collect is done.
	 */
	public EventMemoryDataRecorder()
	{
		EventMemoryNotifier.getInstance().addListener(this);
		recordingController.addDataRecordingState(this);
	}
	
	@Override
	public void notifyEventRead(EventState event) {
		EventMemoryData eventData = new EventMemoryData(event.getState(), event.getCounter(), new Date());
		
		
		// contains relies on EventState equality. A repeated event starts a new set: the current
		// lists are copied into the previous ones and restarted with this event. For example,
		// reading A, B and then A again moves [A, B] to previous and leaves [A].
		if(!events.contains(event))
		{
			events.addElement(event);
			this.eventData.addElement(eventData);
		}else{
			previousEvents = (Vector<EventState>) events.clone();
			previousEventData = (Vector<EventMemoryData>) this.eventData.clone();
			
			events.removeAllElements();
			this.eventData.removeAllElements();
			
			events.addElement(event);
			this.eventData.addElement(eventData);
		}
		
		// Live writing skips dummy boards, matching the filter in the controller.
		if(recording == true)
		{
			AbsoluteEvent absoluteEvent = event.getEvent();
			if(!(absoluteEvent.getBoard() instanceof DummyBoard))	// ignore DummyBoards
			{
				IData dataContainer = new DataContainer(eventData, 
						new EventHolder(absoluteEvent.getAbsoluteNodeNumber(),
								absoluteEvent.getBoard().getName(), absoluteEvent.getName(),
								absoluteEvent.getEventCode(),
								absoluteEvent.getPriorityAsString()));

				recordingController.writeData(dataContainer);
			}
		}
		
	}

	@Override
	public void notifyNodeErased(int node) {
		events.removeAllElements();
		eventData.removeAllElements();
		
		previousEvents.removeAllElements();
		previousEventData.removeAllElements();
		
		if(recording == true) {
			EraseEventMemoryData eraseEventData = new EraseEventMemoryData (node);
			recordingController.writeData (eraseEventData);
		}

		// Until updateBoardStates runs again, writeRecordedEvents writes no board states.
		boardStatusMap = null;
	}

	@Override
	public void setReading(boolean isReading) {
		
		// Only the start of reading clears the state. Stopping keeps the snapshot so it can still
		// be written.
		if(isReading){
			events.removeAllElements();
			eventData.removeAllElements();
			
			previousEvents.removeAllElements();
			previousEventData.removeAllElements();
			boardStatusMap = null;
		}
	}

	@Override
	public void start() {
		recording = true;
	}

	@Override
	public void stop() {
		recording = false;
	}

	@Override
	public void writeTo(DataRecordingOutputStream outputStream) {
		long firstTimeStamp = -1;
		for (int i = 0; i < previousEvents.size(); i++)
		{
			EventState event = previousEvents.elementAt(i);			
			EventMemoryData eventMemoryData = previousEventData.elementAt(i);
			firstTimeStamp = firstTimeStamp == -1 ? eventMemoryData.getTimeStamp().getTime()
					: Math.min(firstTimeStamp, eventMemoryData.getTimeStamp().getTime());
		}
		firstTimeStamp = firstTimeStamp == -1 ? System.currentTimeMillis() : firstTimeStamp;
		
		// Writes the previous set in its index order, skipping dummy boards.
		for (int i = 0; i < previousEvents.size(); i++)
		{
			EventState event = previousEvents.elementAt(i);			
			EventMemoryData eventMemoryData = previousEventData.elementAt(i);
			AbsoluteEvent absoluteEvent = event.getEvent();
			if(!(absoluteEvent.getBoard() instanceof DummyBoard))	// ignore DummyBoards
			{
				IData dataContainer = new DataContainer(eventMemoryData,
						new EventHolder(absoluteEvent.getAbsoluteNodeNumber(),
								absoluteEvent.getBoard().getName(), absoluteEvent.getName(),
								absoluteEvent.getEventCode(),
								absoluteEvent.getPriorityAsString()));

				outputStream.writeData(dataContainer);
			}
		}

		if (boardStatusMap != null) {
			for (Map.Entry<Board, BoardStateContext> entry : boardStatusMap.entrySet()) {
				outputStream.writeData(new EventMemoryBoardData(entry.getValue().getStatus(),new BoardData(entry.getKey().getName(),entry.getKey().getNodeNumber(), entry.getValue().getMasterNode()), statusTime.getTime()));
			}
		}
		
		
	}

	@Override
	public void addErrorMessage(String text) {
		// An error text is recorded as a volatile entry with counter 1.
		DataContainer container = new DataContainer(new EventMemoryData(State.VOLATILE, 1), text);
		recordingController.writeData(container);
	}

	@Override
	public void updateBoardStates(HashMap<Board, BoardStateContext> boardStatusMap, boolean finished) {
		this.boardStatusMap = boardStatusMap;
		statusTime = new Date();

		// Only the final update of a cycle writes board states, stamped with the current time.
		// Intermediate updates just refresh the snapshot for writeTo.
		if (finished) {

			for (Map.Entry<Board, BoardStateContext> entry : boardStatusMap.entrySet()) {

				Board board = entry.getKey();
				BoardStateContext boardStatus = entry.getValue();

				recordingController.writeData(new EventMemoryBoardData(boardStatus.getStatus(), new BoardData(board.getName(), board.getNodeNumber(), boardStatus.getMasterNode()),System.currentTimeMillis()));
			}
		}
	}

}

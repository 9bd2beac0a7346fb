/*
 * Fans out event memory updates as a singleton. Each call is forwarded to every registered element
 * that the inherited elements lookup returns for the matching listener interface. The controller
 * talks only to this notifier, while views and the data recorder register on it, so one call
 * reaches every listener of that type. A listener only receives the calls of the interfaces it
 * implements. For example, the data recorder gets updateBoardStates and event reads, but not
 * status text.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Board;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.events.e_memory.boardstates.BoardStateContext;
import com.dradara.util.IStatusView;
import com.dradara.util.Transmitter;

import java.util.HashMap;
import java.util.List;

public class EventMemoryNotifier extends Transmitter implements BoardStatusListener, EventMemoryListener, EventMemoryStateListener, IStatusView {

	/**
	 * Created when the class loads. The private constructor keeps it the only instance, so
	 * listeners added anywhere receive calls made from anywhere.
	 */
	private static EventMemoryNotifier INSTANCE = new EventMemoryNotifier();

	private EventMemoryNotifier()
	{
		
	}
	
	public static EventMemoryNotifier getInstance()
	{
		return INSTANCE;
	}
	
	@Override
	public void setStatusText(String newText) {
		// Status text goes to IStatusView elements rather than to the event memory listener types.
		for(IStatusView sv : elements(IStatusView.class))
		{
			sv.setStatusText(newText);
		}
	}

	@Override
	public void notifyListsChanged(EventListwithMasters E_List) {
		for(EventMemoryStateListener sv : elements(EventMemoryStateListener.class))
			sv.notifyListsChanged(E_List);
	}

	@Override
	public void setReadingState(boolean isReading) {
		for(EventMemoryStateListener sv : elements(EventMemoryStateListener.class))
			sv.setReadingState(isReading);
		
	}

	@Override
	public void notifyNodeErased(int node) {
		for(EventMemoryListener sv : elements(EventMemoryListener.class))
			sv.notifyNodeErased(node);
	}

	@Override
	public void notifyEventRead(EventState event) {
		for(EventMemoryListener sv : elements(EventMemoryListener.class))
			sv.notifyEventRead(event);
	}

	@Override
	public void setReading(boolean isReading) {
		for(EventMemoryListener sv : elements(EventMemoryListener.class))
			sv.setReading(isReading);
	}

	@Override
	public void addErrorMessage(String text) {
		for(EventMemoryListener sv : elements(EventMemoryListener.class))
			sv.addErrorMessage(text);
	}

	@Override
	public void notifyCountsChanged(boolean hidden, int sel, int all) {
		for(EventMemoryStateListener sv : elements(EventMemoryStateListener.class))
			sv.notifyCountsChanged(hidden, sel, all);
	}

	@Override
	public void updateBoardStates( HashMap<Board, BoardStateContext> boardStatus, boolean finished) {
		// Intermediate and final updates both pass through unchanged. Each listener decides what
		// to do with the finished flag.
		for(BoardStatusListener sv : elements(BoardStatusListener.class))
			sv.updateBoardStates(boardStatus, finished);		
	}

	@Override
	public void showMessage(String message) {
		for(EventMemoryStateListener sv : elements(EventMemoryStateListener.class))
			sv.showMessage(message);
	}

	@Override
	public void notifyBoardRead(Board board) {
		for(EventMemoryStateListener l : elements(EventMemoryStateListener.class))
			l.notifyBoardRead(board);
	}

	@Override
	public void notifyAllEvents(List<EventState> allErrors) {
		for(EventMemoryStateListener l : elements(EventMemoryStateListener.class))
			l.notifyAllEvents(allErrors);
	}
}

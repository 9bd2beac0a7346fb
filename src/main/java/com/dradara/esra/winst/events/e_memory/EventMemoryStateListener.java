/*
 * Callbacks that report the event lists with their masters, the reading flag, the filter counts
 * with a hidden flag, messages, each board read, and the complete list of EventState objects.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Board;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.service.eventmemory.EventState;

import java.util.List;

/**
 * Follows the event memory read as a whole: the event lists, the boards read, the events found
 * and the filter counts.
 */
public interface EventMemoryStateListener {

	void notifyListsChanged(EventListwithMasters eventLists);

	void setReadingState(boolean isReading);

	void notifyCountsChanged(boolean hidden, int selected, int all);

	void showMessage(String message);

	void notifyBoardRead(Board board);

	void notifyAllEvents(List<EventState> allErrors);
}

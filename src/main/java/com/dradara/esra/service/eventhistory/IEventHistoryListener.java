/*
 * Callback target of an event history read. It receives events as a replacing list, a clear,
 * appended lists or single events, and also progress, status text and error messages.
 */
package com.dradara.esra.service.eventhistory;

import java.util.List;

/**
 * Receives the events and the progress of an event history read.
 */
public interface IEventHistoryListener {

	void setEventList(List<HSPEvent> eventList);

	void clearEventList();

	void addEventList(List<HSPEvent> eventList);

	void addEvent(HSPEvent event);

	void startProgress();

	void setProgressPercent(int newPercent);

	void finishProgress();

	void setStatusText(String newText);

	void displayErrorMessage(String errorMessage, String title);

	void refresh();
}

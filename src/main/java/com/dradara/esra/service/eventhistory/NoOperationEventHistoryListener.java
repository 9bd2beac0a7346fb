/*
 * Implements every listener callback with an empty body. Events, progress, status and error
 * messages handed to it are dropped. A service can therefore run its calls without any receiver
 * having to exist.
 */
package com.dradara.esra.service.eventhistory;

import java.util.List;

/**
 * Listener for event history services that are used only to erase: it ignores everything.
 */
public class NoOperationEventHistoryListener implements IEventHistoryListener {

	/**
	 * The list is not stored, so nothing passed here can be retrieved later.
	 */
	@Override
	public void setEventList(List<HSPEvent> eventList) {
	}

	@Override
	public void clearEventList() {
	}

	@Override
	public void addEventList(List<HSPEvent> eventList) {
	}

	@Override
	public void addEvent(HSPEvent event) {
	}

	@Override
	public void startProgress() {
	}

	@Override
	public void setProgressPercent(int newPercent) {
	}

	@Override
	public void finishProgress() {
	}

	@Override
	public void setStatusText(String newText) {
	}

	@Override
	public void displayErrorMessage(String errorMessage, String title) {
	}

	@Override
	public void refresh() {
	}
}

/*
 * Acts as the single hub that spreads event-history traffic to whichever views and recorders are
 * registered on it. Event data calls (whole lists, added lists, single events, clearing) go to
 * each registered EventListConsumer, and progress, status and message calls go to each registered
 * EventProgressListener, both found through the inherited elements(...) lookup. Listeners join and
 * leave with the inherited addListener and removeListener, as EventHistoryRecorder and
 * EventHistoryView do. EventHistoryLoader passes this instance to EhlLogic.getEhlLogic as its
 * listener, so results of a read reach every registered listener through these methods.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.service.eventhistory.IEventHistoryListener;
import com.dradara.esra.winst.WinstMessages;
import com.dradara.util.Transmitter;

import java.util.List;

import javax.swing.Action;

/**Event history broadcaster routes the event history object to all the views and viewers.
*/
public class EventHistoryBroadcaster extends Transmitter implements IEventHistoryListener, EventListConsumer, EventProgressListener {

	/**
	 * Created eagerly and returned by getInstance; the private constructor keeps this the only
	 * instance, so every registration and every notification goes through one shared listener set.
	 */
	private static EventHistoryBroadcaster instance = new EventHistoryBroadcaster();

	private EventHistoryBroadcaster() {
	}

	/**
	 * Gives back a static access
	 */
	public static EventHistoryBroadcaster getInstance() {
		return instance;
	}

	@Override
	public void setEventList(List eventList) {
		// The same list reference goes to each consumer: EventHistoryRecorder copies the elements,
		// while EventHistoryView keeps the reference for later refresh and save.
		for (EventListConsumer ev : elements(EventListConsumer.class)) {
			ev.setEventList(eventList);
		}
	}

	@Override
	public void clearEventList() {
		for(EventListConsumer ehV:elements(EventListConsumer.class))
		{
			ehV.clearEventList();
		}
	}

	@Override
	public void startProgress() {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.startProgress();
		}
	}

	@Override
	public void setProgressPercent(int newPercent) {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.setProgressPercent(newPercent);
		}		
	}

	@Override
	public void finishProgress() {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.finishProgress();
		}		
	}

	@Override
	public void setStatusText(String newText) {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.setStatusText(newText);
		}		
	}

	@Override
	public void displayErrorMessage(String errorMessage, String title) {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.displayErrorMessage(errorMessage,title);
		}		
	}
	
	@Override
	public void addEventList(List<HSPEvent> eventList) {
		for(EventListConsumer ehV:elements(EventListConsumer.class))
		{
			ehV.addEventList(eventList);
		}				
	}

	@Override
	public void addEvent(HSPEvent event) {
		for(EventListConsumer ehV:elements(EventListConsumer.class))
		{
			ehV.addEvent(event);
		}				
	}

	/**
	 * Reuses displayErrorMessage with a title looked up under the key "Error" in the WinstMessages
	 * bundle; only the message text reaches the listeners.
	 */
	public void fireErrorMessage(String message, Throwable exc) {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.displayErrorMessage(message, WinstMessages.getBundle().getString("Error"));
		}		
	}

	public void fireInformationMessage(String message) {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.displayErrorMessage(message, WinstMessages.getBundle().getString("Warning"));
		}		
	}
	
	/**
	 * Like fireErrorMessage, but the title comes from the "Warning" key of the same bundle.
	 */
	public void fireWarningMessage(String message) {
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.displayErrorMessage(message, WinstMessages.getBundle().getString("Warning"));
		}		
	}

	public void fireInternalLogMessage(String message) {
		
	}
	
	/**
	 * Gives the same result as setProgressPercent: each progress listener gets the percent value
	 * unchanged.
	 */
	public void setPercent(int percent){
		for(EventProgressListener ehV:elements(EventProgressListener.class))
		{
			ehV.setProgressPercent(percent);
		}				
	}
	
	public void setActions(Action[] actions){
		
	}
	@Override
	public void refresh(){
		
	}
}

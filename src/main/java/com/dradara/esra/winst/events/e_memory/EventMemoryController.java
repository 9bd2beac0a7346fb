/*
 * Polls the event memory of every master board in repeated cycles, filters what it reads and
 * pushes events and per-board health states to the shared EventMemoryNotifier. Each cycle runs
 * prepareIteration, doWork and finishIteration. prepareIteration applies any pending visibility
 * change and rebuilds the per-master readers. doWork reads each visible master and then asks the
 * slave boards for their alive state. finishIteration pads the cycle to about one second. A
 * visibility change from outside is staged in savedVisibility and the volatile visibilityChanged
 * flag, so a running read stops early and the next cycle starts with fresh readers.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.DummyBoard;
import com.dradara.data.FMNMasterFeature;
import com.dradara.data.InvalidProjectException;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.esra.service.eventhistory.FMNFilter;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.service.eventmemory.EventMemoryCriticalInconsistentException;
import com.dradara.esra.service.eventmemory.EventMemoryException;
import com.dradara.esra.service.eventmemory.EventMemoryFactory;
import com.dradara.esra.service.eventmemory.EventMemoryInconsistentException;
import com.dradara.esra.service.eventmemory.EventMemoryReader;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.events.e_memory.boardstates.BoardStateManager;
import com.dradara.esra.winst.unitinfo.CyclicWorker;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class EventMemoryController extends CyclicWorker implements IConnectionStateListener {

	/**
	 * Decides which masters, events and boards are read, shown and counted, and keeps the
	 * per-event visibility that onStop saves to settings.
	 */
	private FMNFilter filter;

	/**
	 * One reader per master board. createReaders fills it, getOrCreateReader adds to it lazily,
	 * and it is cleared whenever the readers are rebuilt.
	 */
	private HashMap<Board, EventMemoryReader> boardReaders = new HashMap<Board, EventMemoryReader>();

	/**
	 * Static, so every controller instance shares it. It stays null until initialize assigns the
	 * notifier singleton, so doWork depends on initialize having run first.
	 */
	private static EventMemoryNotifier statusView = null;

	private EventListwithMasters events = null;
	private volatile boolean visibilityChanged; // only for controller changes (recorder do not currently use this feature)
	private boolean recording = false;
	private HashMap<AbsoluteEvent, Boolean> savedVisibility; // to prevent changes during reading

	/**
	 * Set to true once doWork reaches a master. stateChanged passes it to setReadingState when the
	 * connection comes back.
	 */
	private boolean wasRunnable = false;
	/**
	 * Compared against 4 to decide whether strict checking can apply, and passed to each eraser in
	 * onErase.
	 */
	private int accessRight;
	/**
	 * Start of the current cycle in milliseconds. prepareIteration sets it and finishIteration
	 * uses it to work out the sleep time.
	 */
	long startTime;
	
	public EventMemoryController(FMNFilter filter, boolean recording, int accessRight)
	{
		this.filter = filter;
		this.recording = recording;
		this.events = new EventListwithMasters();

		// Loads the stored visibility into the freshly built master lists before any reader
		// exists.
		filter.setEventsVisibilityFromSettings(events);
		
		this.accessRight = accessRight;
	}
	
	public FMNFilter getFilter()
	{
		return this.filter;
	}
	
	/**
	 * The map is kept so prepareIteration can reapply it before rebuilding readers. Setting the
	 * volatile flag makes a running doWork return at its next master check and skip its board
	 * state updates.
	 */
	public void applyVisibility(HashMap<AbsoluteEvent, Boolean> eventsHashMap)
	{
		this.savedVisibility = eventsHashMap;
		this.filter.setEventVisibility(eventsHashMap);
		this.visibilityChanged = true;
	}
	
	@Override
	protected void onStop() {
		if(filter != null)
			filter.saveEventsVisibilityToSettings(); 
	}
	
	/**
	 * Strict checking can only be on at access right 4 or above. For example, accessRight 3
	 * returns false without reading the stored setting.
	 */
	private boolean isStrictCheckNeeded() {
		boolean strictCheckNeeded = false;
		if(accessRight >= 4)
			strictCheckNeeded = StrictCheckConfig.isStrictCheckNeeded();
		
		return strictCheckNeeded;
	}
	/**
	 * Returns the cached reader for a master, or builds one on the current connection. This is
	 * needed because createReaders skips masters whose event list is empty.
	 */
	private EventMemoryReader getOrCreateReader(Board b, EventList recevingEventList) {
		EventMemoryReader r = boardReaders.get(b);
		if(r == null) {
			AbstractConnection conn = ConnectionManager2.getInstance().getCurrentConnection();
			r = EventMemoryFactory.createReader(conn, recevingEventList, filter, isStrictCheckNeeded());
			boardReaders.put(b, r);
		}
		return r;
	}

	@Override
	protected void doWork()
	{
		// A new state manager is built every cycle, so board states never carry over from the
		// previous cycle.
		BoardStateManager contextManager = new BoardStateManager(events);
		
		List<EventState> allEvents = new ArrayList<EventState>();

		for (EventList receivingEventList : events.getAllMasterLists()) {	// loop for all master

			// The check runs before each master. A change that arrives mid-cycle therefore ends
			// the cycle without notifyAllEvents, the slave alive checks or the final board state
			// update.
			if (visibilityChanged) // do not read if visibility changed during a running read
				return;
			wasRunnable = true;

			Board b = receivingEventList.getMaster();
			Set<Board> boards = receivingEventList.getBoards();

			// Registered even when the master is hidden, so it still appears in the board state
			// updates.
			contextManager.addMaster(b, filter);

			// If master is not visible, do not read it
			if(	filter.getMasterVisibility(b)) {
				try {
					EventMemoryReader r = getOrCreateReader(b, receivingEventList);
					// A missing reader is handled like a timeout, so the master's boards are
					// marked as not responding.
					if (r == null) { 
						throw new TimeoutException(); 
					}

					List<EventState> eventsAtThisNode = r.read();
					// Unreadable events are dropped before anyone is notified. Invisible events
					// are dropped only after the board contexts are updated, so hidden events
					// still count toward board state but are left out of the event list.
					removeUnreadable(eventsAtThisNode);

					for (EventState state : eventsAtThisNode) {

						if(!(state.getEvent().getBoard() instanceof DummyBoard)) {	// ignore DummyBoards
							statusView.notifyEventRead(state);
							contextManager.getContext(state.getEvent().getBoard()).updateEvent(state, filter.isVisible(state.getEvent()));
						}
					}

					removeInvisible(eventsAtThisNode);

					allEvents.addAll(eventsAtThisNode);

				} catch (EventMemoryCriticalInconsistentException e) {
					// An inconsistent project file ends monitoring completely: the worker stops
					// and is made non-runnable, so no later cycle reads again.
					stop(false);
					statusView.setReadingState(false);
					statusView.setReading(false);
					statusView.showMessage(WinstContext.getResourceBundle().getString("Could_not_read_event_memory_because_of_inconsistent_project_file"));
					setRunnable(false);
					statusView.setStatusText(e.getMessage());
					return;

				} catch (EventMemoryInconsistentException e) {
					// A lesser inconsistency only flags this master's boards, and the loop goes on
					// with the next master.
					contextManager.setInconsistent(boards);

				} catch (EventMemoryException e) {
					contextManager.setNotResponding(boards);

				} catch (TimeoutException e) {
					/**
					 * Timeouts are handled like boards that do not respond.
					 */
					contextManager.setNotResponding(boards);
				} catch (CommunicationException e) {
					// A communication failure aborts the whole service rather than one master,
					// because later masters would use the same connection.
					stop(false);
					statusView.setReadingState(false);
					statusView.setReading(false);
					statusView.showMessage(WinstContext.getResourceBundle().getString("Could_not_read_event_memory_because_of_communication_problem"));
					setRunnable(false);
					statusView.addErrorMessage("Communication error occured during operation. Event Memory service aborted: " + e.getMessage());

					// Notify on board state that the whole monitoring is aborted due to a communication error:
					// Show all host boards and read loop as finished
					statusView.updateBoardStates(contextManager.getContexts(), false);
					// Registers every master and reports every board as read, so progress displays
					// reach their end even though the cycle was cut short.
					for (EventList evList : events.getAllMasterLists()){
						contextManager.addMaster(evList.getMaster(), filter);
						for(Board b_read : evList.getBoards())
						{
							statusView.notifyBoardRead(b_read);
						}
					}
					return;
				}
			}

			// Board states are only pushed while no visibility change is pending.
			if (visibilityChanged == false) {
				statusView.updateBoardStates(contextManager.getContexts(), false);
				statusView.notifyBoardRead(b);
			}
		}

		statusView.notifyAllEvents(allEvents);

		// In the second pass, each non-dummy slave board is asked for its alive state over the
		// current channel. Slaves whose events are all filtered out are not queried, but they are
		// still reported as read.
		AliveRequestBCLServiceWrapper aliveBcl = new AliveRequestBCLServiceWrapper();

		for (EventList receivingEventList : events.getAllMasterLists()) {

			for (Board b : receivingEventList.getSlaveBoards()) {
				if(!(b instanceof DummyBoard)) {
					if (visibilityChanged == false && filter.isAllFiltered(b, receivingEventList.getMaster()) == false) {
						try {
							int state = aliveBcl.readBoardState((short)b.getNodeNumber(), ConnectionManager2.getInstance().getChannel());
							contextManager.applyResponse(b, state);
						} catch (CommunicationException e) {
							// Here a communication failure only marks this one slave, whereas in
							// the read loop it aborts the worker.
							contextManager.getContext(b).changeToNotResponding();
						}
					}

					statusView.updateBoardStates(contextManager.getContexts(), false);
					statusView.notifyBoardRead(b);
				}
			}
		}			

		// true marks the end of the cycle. EventMemoryDataRecorder writes board states to the
		// recording only on this final call.
		statusView.updateBoardStates(contextManager.getContexts(), true);
	}

	private void removeUnreadable(List<EventState> eventsAtThisNode) {
		// The iterator's remove is used so that entries can be dropped while walking the list.
		Iterator<EventState> i = eventsAtThisNode.iterator();
		while(i.hasNext())
		{
			EventState e = i.next();
			if(!filter.isReadable(e.getEvent()))
				i.remove();
		}		
	}

	/**
	 * removes events which are not visible according to the filter
	 */
	private void removeInvisible(List<EventState> eventsAtThisNode) {
		Iterator<EventState> i = eventsAtThisNode.iterator();
		while(i.hasNext())
		{
			if(filter.isVisible(i.next().getEvent()) == false)
				i.remove();
		}
		

	}

	@Override
	public void initialize() {

		// Must come first, because every later step in this method and in doWork reports through
		// statusView.
		statusView = EventMemoryNotifier.getInstance();

		if(!recording) {
			AbstractConnection.addConnectionStateListener(this); // If not called via the recorder
		}

		statusView.setStatusText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initializing_target._Please_wait..."));

		// Readers are built before the counts are published. With no events defined, the worker is
		// made non-runnable and the reason is shown as status text and as an error message.
		createReaders();

		statusView.setStatusText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initializing_Event_Memory_Handling..."));

		updateStatusCounts();

		if (events.size() == 0) {
			statusView.setReadingState(false);
			statusView.setReading(false);
			setRunnable(false);
			statusView.setStatusText("no events defined ");
			statusView.addErrorMessage("no events defined ");
		}
	}

	private void updateStatusCounts() {
		// The hidden flag is true whenever any event is filtered. For example, 3 filtered out of
		// 40 gives (true, 3, 40).
		statusView.notifyCountsChanged(filter.getFilteredEventCount() != 0 , filter.getFilteredEventCount(),filter.getEventCount());
		statusView.notifyListsChanged(events);
	}

	/**
	 * Rebuilds every reader so that a visibility change takes effect with the current filter.
	 * Masters with an empty event list get no reader here.
	 */
	private void createReaders() {
		boardReaders.clear();
		for (EventList receivingEventList : events.getAllMasterLists()) {
			if(receivingEventList.getEventList().isEmpty() == false) { // if not empty, we will always have at least one element
				Board b = receivingEventList.getMaster();
				AbstractConnection conn = ConnectionManager2.getInstance().getCurrentConnection();
				EventMemoryReader r = EventMemoryFactory.createReader(conn, receivingEventList, filter, isStrictCheckNeeded());
				boardReaders.put(b, r);
			}
		}		
	}

	@Override
	protected void prepareIteration() {
		startTime = System.currentTimeMillis();

		// Visibility is reapplied before the readers are rebuilt so the new readers see it.
		// restoreVisibility also clears the flag, so the next doWork runs in full.
		if (visibilityChanged) {
			restoreVisibility();
			createReaders(); // only changes will cause new readers
			updateStatusCounts();
		}
	}

	@Override
	protected void finishIteration() {
		long elapsedTime = System.currentTimeMillis() - startTime;
		// Pads each cycle to at least 1000 ms. For example, a 350 ms cycle sleeps 650 ms, and a
		// 1200 ms cycle sleeps 0.
		long wait =1000 - elapsedTime > 0 ? 1000 - elapsedTime : 0;
		try {
			Thread.sleep(wait);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}				
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		statusView.setReading(false);
	}

	public void closeAction()
	{	
		onStop();
		AbstractConnection.removeConnectionStateListener(this);
	}

	/**
	 * Builds "name -node" text for a master, followed by its FMN slaves when it has that feature.
	 * If the project lookup fails, the text holds only the localized not-available suffix.
	 */
	private String buildBoardErrorMessage(int node) {
		String sMessage = new String();
		FMNMasterFeature cf = null;
		try {
			Board b = WinstContext.getProject().getBoardByNodeNumber(node);
			sMessage = b.getName() + " -" + node + " ";
			BSWConfig bC = b.getBSWConfig();
			cf = (FMNMasterFeature)bC.getFeature("FMNMasterFeature");
		} catch (InvalidProjectException e) {
		}
		if (cf != null){
			Vector<BSWConfig> slaves = cf.getFMNSlaves();
			sMessage = sMessage + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_and_it's_slave(s)_");
			for (int i=0;i<slaves.size();i++) {
				sMessage = sMessage + slaves.elementAt(i).getBaseBoard().getName();
				sMessage = sMessage + " -" + slaves.elementAt(i).getBaseNodeNumber() + " ";				
			}
			sMessage = sMessage + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("are_not_available.\n\n");
		} else {
			sMessage = sMessage + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_is_not_available.\n\n");			
		}
		return sMessage;
	}
	
	/**
	 * Erases each master in turn and carries on past failures. outMessage starts as a generic
	 * not-complete text that a success can clear. It then collects per-board errors and one copy
	 * of each distinct communication message, and if it is not empty it is shown in a dialog. The
	 * method returns true in every case.
	 */
	@Override
	public boolean onErase()
	{
		boolean ret = true;
		statusView.setStatusText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initializing_Event_Memory_Handling..."));
		statusView.notifyListsChanged(events);
		String outMessage = new String();
		outMessage = outMessage + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erasing_event_was_not_complete");

		statusView.setStatusText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erasing_events..."));
		for(EventList receivingEventList : events.getAllMasterLists() ) {
			Board c = receivingEventList.getMaster();
			try {
				// The erase call comes before "&& ret", so every master is erased even after an
				// earlier one returned false.
				ret = EventMemoryFactory.createEraser(ConnectionManager2.getInstance().getChannel(), c, accessRight).erase() && ret;
				statusView.notifyNodeErased(c.getNodeNumber());
				// Clears only while the message is still exactly the initial text. For example, a
				// failure followed by a success keeps both the generic text and the failure
				// details.
				if (outMessage.equals(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erasing_event_was_not_complete")))
					outMessage = "";
			} catch (EventMemoryException e) {
				outMessage = outMessage + buildBoardErrorMessage(c.getNodeNumber());
			} catch (TimeoutException e) {
				outMessage = outMessage + buildBoardErrorMessage(c.getNodeNumber());
			} catch (CommunicationException e) {
				String sMsg = "Communication error occured during operation: " + e.getMessage();
				if (!outMessage.contains(sMsg))
				{
					outMessage = outMessage + sMsg;
				}
			}
		}

		if (!outMessage.equals("")) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_memory_error"), outMessage, FrameWork.getInstance().getFrameWindow());
		} else if (ret) {
			statusView.setStatusText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Events_erased_successfully."));
		}

		return true;		
	}

	// for IConnectionStateListener
	public void stateChanged(int newState, AbstractConnection c) {

		// State 1 stops reading. Any other state restarts reading, but only if the view exists and
		// is paused.
		if (newState == 1) {
			statusView.setReadingState(false);
			stop(false);
		} else {
			EventMemoryView eMemView = EventMemoryView.getInstance();
			if (eMemView != null && eMemView.isPaused())
			{
				statusView.setReadingState(wasRunnable);
				startWithTimeout(true);			
			}
		}
	}

	public void setReadCounter(boolean b) {
		filter.setReadCounter(b);
	}

	public void restoreVisibility() {
		// Reapplies the staged map only while a change is pending, and clears the flag in either
		// case.
		if (visibilityChanged)
			filter.setEventVisibility(this.savedVisibility);
		visibilityChanged = false;
	}

	public void setWasRunnable(boolean b) {
		this.wasRunnable   = b;
		
	}
}

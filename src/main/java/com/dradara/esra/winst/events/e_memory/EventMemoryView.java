/*
 * Runs a single Swing view of the event memory. open creates the one instance, registers it with
 * the connection-state listeners and the EventMemoryNotifier, then builds the split pane, frame
 * and toolbar actions on the event dispatch thread. Data arrives through listener callbacks:
 * notifyListsChanged builds per-board summaries, updateBoardStates stores each board's state
 * context, notifyBoardRead copies that state into matching summaries, and notifyAllEvents fills
 * the event table, with every UI update posted to the dispatch thread. The reading flag, cleared
 * through setReadingState or connection state 1, makes boards appear as not responding and
 * suppresses incoming events. closeView saves the action checks and column widths, unregisters
 * everything and disposes the frame.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.DummyBoard;
import com.dradara.data.FMNFeature;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.common.CommonEventBroadcaster;
import com.dradara.esra.winst.events.common.ChangeViewOfEventNameAction;
import com.dradara.esra.winst.events.common.EventDisplaySettings;
import com.dradara.esra.winst.events.e_memory.actions.EventMemoryClearAction;
import com.dradara.esra.winst.events.e_memory.actions.EventMemoryDetailView;
import com.dradara.esra.winst.events.e_memory.actions.EventMemoryFilterAction;
import com.dradara.esra.winst.events.e_memory.actions.EventMemoryPauseAction;
import com.dradara.esra.winst.events.e_memory.actions.EventMemoryReadCounter;
import com.dradara.esra.winst.events.e_memory.boardstates.AbstractBoardState;
import com.dradara.esra.winst.events.e_memory.boardstates.BoardStateContext;
import com.dradara.esra.winst.events.e_memory.boardstates.Initial;
import com.dradara.util.IStatusView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Event memory service view.
 */
public class EventMemoryView implements IConnectionStateListener, BoardStatusListener, EventMemoryStateListener, IStatusView {

    /**
     * Holds each action added through addAction once, so closeView can remove each of them from
     * FrameWork.
     */
    private List<KBAbstractAction> actions = new ArrayList<KBAbstractAction>();    
    /**
     * This class is a singleton, so we don't want to allow 2 EventMemoryViews to
     * exist.
     */
    private static EventMemoryView instance = null;   

    /**
     * These stay null until createActions runs inside buildView.
     */
    private EventMemoryPauseAction pauseAction = null;
    private EventMemoryFilterAction filterAction = null;
    private EventMemoryReadCounter readCounterAction = null;
    private EventMemoryDetailView detailViewAction = null;
    private ChangeViewOfEventNameAction eventNameAction = null;
    /**
     * Stores the user and machine specific settings of this view.
     */
    private Settings settings = new Settings();
    
    /**
     * Static, so they are set by buildView and still reachable from runnables posted by closeView
     * after instance has been reset to null.
     */
    private static EventMemoryPanel eventMemoryPanel;
    private static IPanelContainer frame;
    private String title;
    private JSplitPane mainSplitPane;
    private EventMemoryController controller;
    
    /**
     * Replaced whole by updateBoardStates; notifyBoardRead looks each read board up here.
     */
    private HashMap<Board, BoardStateContext> boardStates = new HashMap<>();
    
    private static ExitAction exitAction = null;

    /**
     * Starts true; setReadingState(false) clears it, and stateChanged does the same when the
     * connection reports state 1.
     */
    private boolean reading = true;
        
    /**
     * Creates (and shows) a new Event memory view and registers the exit action
     * on the frame.
     * @param newExitAction The exit action to perform when the user closes the
     * service (not null).
     * @param accessRight The access right value
     */
    public static EventMemoryView open(ExitAction newExitAction, EventMemoryController controller, int accessRight) {
        // Stored even when a view already exists, but it only reaches a frame inside buildView, so
        // a call with a live instance just returns that instance.
        exitAction = newExitAction;
        if (instance == null) {
            try {
                instance = new EventMemoryView(controller);
                // Listeners are registered on the calling thread before the view exists, so
                // callbacks can arrive before buildView has created the actions.
                instance.registerListeners();
                // invokeAndWait blocks until the view is built and visible; Swing rejects it with
                // an Error when called on the event dispatch thread, so open must be called from
                // another thread.
                SwingUtilities.invokeAndWait(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        instance.buildView(accessRight);
                        frame.setVisible(true);
                    }
                });
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * @return the singleton instance of this class.
     * 
     */
    public static EventMemoryView getInstance() {
        return instance;
    }

    private EventMemoryView(EventMemoryController controller) {
        super();
        
        this.controller = controller;
    }

    /**
     * Registers this view as a listener; createActions registers the event name action.
     */
    private void registerListeners() {
        // Both registrations are undone in closeView.
        AbstractConnection.addConnectionStateListener(this);
        EventMemoryNotifier notifier = EventMemoryNotifier.getInstance();
        notifier.addListener(this);
    }

    /**
     * Builds the view.
     * @param accessRight The access right value
     */
    private void buildView(int accessRight) {
        
        // A resize weight of 1 hands all extra width to the left component, the event panel.
        mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        
        eventMemoryPanel = new EventMemoryPanel(mainSplitPane);
        mainSplitPane.setResizeWeight(1);
        
        mainSplitPane.setLeftComponent(eventMemoryPanel);     
        frame = FrameWork.getInstance().createPanelContainer();
        
        title = WinstContext.getResources().getString("Event_memory");
        frame.setTitle(title);

        WinSTHelpService.setHelpIDString((JComponent) frame, "ser_eventmemory");
        // The column at this index gets a default width of 240 and every other column 80, unless a
        // width was saved under the same "EventMemoryViewColumn[i]" key by closeView; for example,
        // with 2 returned, column 2 defaults to 240.
        int column = eventMemoryPanel.getEventRowCount();
        
        eventMemoryPanel.getEventsColumnModel().getColumn(column).setPreferredWidth(
                settings.getUserAndMachineSpecificValue("EventMemoryViewColumn[" + column + "]", 240));    
        
        for (int i=0; i<eventMemoryPanel.getEventsColumnModel().getColumnCount(); i++) {
            if (i!=column) {
                eventMemoryPanel.getEventsColumnModel().getColumn(i).setPreferredWidth(
                        settings.getUserAndMachineSpecificValue("EventMemoryViewColumn[" + i + "]", 80));
            }
        }
        eventMemoryPanel.setExtended(EventDisplaySettings.isDescriptionDisplayed());
        ImageIcon eventMemoryIcon0 = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/EventMemory16_0.gif")));
        ImageIcon eventMemoryIcon1 = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/EventMemory16_1.gif")));
        frame.setIcons(new ImageIcon[] { eventMemoryIcon0 , eventMemoryIcon1});
        
        frame.resetIcon();
        frame.getContentPane().add(mainSplitPane);
        
        // Must run after the panel and title exist, because the actions are added to the panel and
        // the title labels the toolbar button.
        createActions(eventMemoryIcon0, accessRight);
        
        eventMemoryPanel.registerListeners();
        
        frame.setExitAction(exitAction);
        
    }

    /**
     * Cleans up after closing this view.
     */
    public void closeView() {
        
        // Undoes the listener registration that createActions made for the event name action.
        CommonEventBroadcaster.getInstance().removeListener(eventNameAction);
        FrameWork.getInstance().getStatusView().setStatusText(
                WinstContext.getResources().getString("Closing_event_memory_service..."));

        AbstractConnection.removeConnectionStateListener(this);
        for (int i=0; i<actions.size(); i++) {
            FrameWork.getInstance().removeAction(actions.get(i));
        }

        // These keys are read back by createActions when the view is next opened.
        settings.setUserAndMachineSpecificValue("EventDetailView_Action", detailViewAction.getChecked());
        settings.setUserAndMachineSpecificValue("EventReadCounter_Action", readCounterAction.getChecked());
        for (int i=0; i<eventMemoryPanel.getEventsColumnModel().getColumnCount(); i++) {
            settings.setUserAndMachineSpecificValue("EventMemoryViewColumn[" + i + "]", 
                    eventMemoryPanel.getEventsColumnModel().getColumn(i).getPreferredWidth());

        }

        settings.setUserAndMachineSpecificValue("EventDescriptionDisplayed", eventMemoryPanel.isExtended());
        
        eventMemoryPanel.hidePopupMenu();

        EventMemoryNotifier.getInstance().removeListener(this);
        // Clearing instance first lets the next open build a fresh view; the frame itself is
        // hidden and disposed later on the dispatch thread, where only the run method of this
        // Thread object is invoked.
        instance = null;
        SwingUtilities.invokeLater(new Thread() {
                @Override
                public void run() {
                    frame.setVisible(false);
                    frame.dispose();
                }
        });

    }

    /**
     * Updates the list with event descriptions.
     * 
     * @param E_List The events memory dump.
     */
    @Override
    public void notifyListsChanged(EventListwithMasters E_List)
    {
		filterAction.setEvents(E_List);
		controller.setReadCounter(readCounterAction.getChecked());
		
		ArrayList<BoardSummary> bns = new ArrayList<BoardSummary>();
		// Boards come in ascending node-number order, and a board gets one summary for each master
		// list that contains it, so a board in two master lists yields two rows; DummyBoard
		// entries are skipped and every summary starts in the Initial state.
		for (Board board : sortBoards(E_List.getAllBoards()))
		{
			 for (EventList list : E_List.getAllMasterLists())
			 {
				 if (list.getBoards().contains(board) && !(board instanceof DummyBoard))
				 {
					 BoardSummary boardNameStatus = new BoardSummary(
							 board, new Initial(), list.getMaster());
					 bns.add(boardNameStatus);
				 }
			 }
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Clears the event table and shows the new summaries; the runnable uses the local
				// list, so it does not depend on when the field below is assigned.
				eventMemoryPanel.setEvents(new ArrayList<EventState>());
				eventMemoryPanel.setSummaryBoards(bns);
			}
		});
		// The field is assigned on the calling thread, after the UI update has been posted.
		boardNameStatuses = bns;
		
    }
    
    /**
     * Starts as an empty list so the summary loop in notifyBoardRead never sees null before the
     * first list is read.
     */
    List<BoardSummary> boardNameStatuses = Collections.<BoardSummary> emptyList();
    
    @Override
    public void notifyBoardRead(Board board) {
    	// The board must be a key in the last map passed to updateBoardStates, or this throws a
    	// NullPointerException.
    	AbstractBoardState get = boardStates.get(board).getStatus();
    	
		// Matches by object identity, so only summaries holding this same Board object are
		// updated; while reading is false, the state is converted through toNotResponding instead.
		for (BoardSummary bns : boardNameStatuses) {
			if (bns.getBoard() == board) {
				if (reading) {
					bns.setBoardState(get);
				} else {
					bns.setBoardState(get.toNotResponding());
				}				
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so it shows whichever summary list is
                // current at that moment.
                eventMemoryPanel.updateSummaryBoards(boardNameStatuses);
            }
    	});
	}

     
    /**
     * Tells the status panel to display the text.
     * @param newText The text to display.
     */
    @Override
    public void setStatusText(String newText) {
        FrameWork.getInstance().getStatusView().setStatusText(newText);
    }
    
    @Override
    public void setReadingState(boolean isReading) {
		reading = isReading;
		// Only stopping is handled here: the icon is reset and a status message is shown, while
		// resuming only sets the flag.
		if (!isReading) {
			frame.resetIcon();
			setStatusText(WinstContext.getResources().getString("Event_Memory_read_stoped."));
		}
	}
	 
	/**
	 * Sets the desired view to the front.
	 */
    public void toFront() {
        frame.toFront();
    }

    public void setExtended(boolean extended) {
        eventMemoryPanel.setExtended(extended);
    }
    public boolean isExtended() {
        return eventMemoryPanel.isExtended();
    }

    /**
     * Does nothing until createActions has created the pause action; state 0 enables pausing, any
     * other state disables it, and state 1 also stops reading.
     */
    public void stateChanged(int newState, AbstractConnection connection) {
        if (pauseAction != null) {
            pauseAction.setEnabled(newState == 0);
            if (newState == 1) {
                setReadingState(false);
            }
        }
    }

    @Override
    public void notifyCountsChanged(final boolean hidden, final int sel, final int all)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
            	// With sel 3 and all 10, the title becomes the base title followed by " (", the
            	// resource text, " 3/10)"; both branches cast the frame to
            	// PanelContainerInternalFrame so the frame window can refresh it.
            	if (hidden)
            	{
                    frame.setTitle(title +  " (" + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Hidden_") + " " +  sel
            				+ "/" + all + ")");
           FrameWork.getInstance().getFrameWindow().updateInternalFrame((PanelContainerInternalFrame) frame);
            	}
            	else
            	{
            		frame.setTitle(title);
           FrameWork.getInstance().getFrameWindow().updateInternalFrame((PanelContainerInternalFrame) frame);
            	}
            }
        });
    }

    private void createActions(ImageIcon eventMemoryIcon0, int accessRight) {
        // The pause action is created first and shares its category with the toolbar button that
        // uses the first icon.
        pauseAction = new EventMemoryPauseAction(controller, 1, WinstContext.getResources().getString("Event_memory.Category") + ".DefaultAction");
        FrameWork.getInstance().addToolBarButton(eventMemoryIcon0, pauseAction.getActionCategory(), title);
        addAction(pauseAction);
        
        /*
         * The following part searches for bsw configs that allow delete events,
         * and adds the button and action if so.
         */
        boolean erasable = false;
        // Erasing is offered if any BSW config lacks an FMN feature, or if its clear-permission
        // mask shares a bit with accessRight; for example, a mask of 6 AND an accessRight of 2
        // gives 2, which is above 0, so the clear action is added with a reference to the pause
        // action.
        for (BSWConfig bswConfig : WinstContext.getProject().getBSWConfigs()) {
        	final FMNFeature fmn = bswConfig.getFeature(FMNFeature.class);
            if (fmn == null || (fmn.getAllClearPermission() & accessRight) > 0) {
     	 		erasable = true;
        	}
        }
        if (erasable) {
            addAction(new EventMemoryClearAction(this.controller, 0, 
                    WinstContext.getResources().getString("Event_memory.Category") + ".DefaultAction", pauseAction));
        }
        filterAction = new EventMemoryFilterAction(this.controller, 0, 
                WinstContext.getResources().getString("Event_memory.Category") + ".DefaultAction");
        addAction(filterAction);
        
        eventNameAction = new ChangeViewOfEventNameAction(
                1,
                WinstContext.getResources().getString("Event_memory.Category") + ".TwoState");
        addAction(eventNameAction);
        CommonEventBroadcaster.getInstance().addListener(eventNameAction);
        
        readCounterAction = new EventMemoryReadCounter(this.controller,
                1,
                WinstContext.getResources().getString("Event_memory.Category") + ".TwoState");
        detailViewAction = new EventMemoryDetailView(
                1,
                WinstContext.getResources().getString("Event_memory.Category") + ".TwoState");
        
        detailViewAction.setChecked(
                settings.getUserAndMachineSpecificValue("EventDetailView_Action", false));
        // Defaults to true; when the saved value is false, the counter column is removed from the
        // panel right away.
        boolean readCounter = settings.getUserAndMachineSpecificValue("EventReadCounter_Action", true);
        readCounterAction.setChecked(readCounter);
        if (!readCounter)
        	eventMemoryPanel.removeCounterColumn();
        
        // Runs after buildView has applied EventDisplaySettings, so the saved detail-view check
        // decides the extended display.
        setExtended(detailViewAction.getChecked());
        
        addAction(readCounterAction);
        addAction(detailViewAction);
    }

    /**
     * The list skips duplicates, but the panel and FrameWork receive the action on every call.
     */
    private void addAction(KBAbstractAction action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
        eventMemoryPanel.addAction(action);
        FrameWork.getInstance().addAction(action);
    }

    @Override
    public void showMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // On a read failure the pause action is checked and the table is emptied before
                // the error dialog shows the message.
                pauseAction.setChecked(true);
            	
                eventMemoryPanel.clearEvents();
                KBErrorDialog.showMessageDialog(WinstContext.getResources().getString(
                        "Reading_event_memory_failed"), message, FrameWork.getInstance().getFrameWindow());
            }
        });
    }

    @Override
    public void updateBoardStates(HashMap<Board, BoardStateContext> boardStatus,
            boolean finished) {
        // The map is kept by reference and the finished flag is ignored.
        boardStates  = boardStatus;
    }

    protected EventMemoryReadCounter getReadCounterAction() {
        return readCounterAction;
    }

	public boolean isPaused() {
		// Paused means the pause action is not checked; a checked pause action counts as reading.
		return !pauseAction.getChecked();
	}

	@Override
	public void notifyAllEvents(final List<EventState> allErrors) {
		SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // While not reading, the caller's list is emptied in place, so the table is
                // cleared instead of filled; the read-counter check decides whether counters are
                // shown.
                frame.activateIcon();
                if (!reading) {
                    allErrors.clear();
                }
        		eventMemoryPanel.setEventsKeepingSelection(allErrors, readCounterAction.getChecked());
        	}
        });
	}
    
    private Collection<Board> sortBoards(Set<Board> allBoards)
    {
    	// Orders boards by ascending node number, for example nodes 5, 2, 9 become 2, 5, 9; equal
    	// node numbers compare as 0.
    	return allBoards.stream().sorted((e1, e2) -> {
			if (e1.getNodeNumber() == e2.getNodeNumber()) {
				return 0;
			} else if (e1.getNodeNumber() > e2.getNodeNumber()) {
				return 1;
			} else {
				return -1;
			}
				}).collect(Collectors.toList());
    } 
}

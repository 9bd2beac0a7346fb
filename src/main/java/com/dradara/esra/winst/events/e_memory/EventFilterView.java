/*
 * Builds a dialog where the user chooses which events of the event memory are visible, shown as a
 * tree of boards that hold their readable events. setEvents builds the tree from the master event
 * lists and an FMNFilter and seeds visibilityMap. filterTree later rebuilds the tree by priority
 * and license level, taking check marks from that map. Each click on an event node writes back
 * into the map, and applyFilter hands the map to the controller. Dialog position, size and split
 * divider are read from per-user settings on construction and saved on close or window closing.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.DummyBoard;
import com.dradara.esra.service.eventhistory.FMNFilter;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.checknode.CheckNode;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class EventFilterView {
    protected EventFilterPanel eventFilterPanel;

    /**
     * Static, so it is shared by all instances; filterTree does nothing until setEvents has set
     * it.
     */
    private static EventMemoryView eventMemoryView = null;
    private final FrameWork framework = FrameWork.getInstance();
    /**
     * Static; set by setEvents and cleared by close, so any filterTree call after closing returns
     * without touching the panel that close nulls.
     */
    private static EventListwithMasters masterEvents = null;
    private final Settings settings = new Settings();
    /**
     * Static, so constructing another view replaces the dialog that show, close and the listeners
     * of earlier instances act on.
     */
    private static JDialog dialog;
    private WindowCloseListener windowCloseListener;
    private CheckNode root;
    /**
     * Checked state per event, seeded in setEvents and updated on every node selection; it
     * survives the tree rebuilds in filterTree, which read each check back from it.
     */
    private HashMap<AbsoluteEvent, Boolean> visibilityMap;
    private FMNFilter filter;
    private final EventMemoryController controller;

    public EventFilterView(EventMemoryController controller) {
        this.controller = controller;
        this.eventFilterPanel = new EventFilterPanel(this);
        dialog = this.framework.createDialog(true);
        dialog.getContentPane().add(eventFilterPanel);
        this.visibilityMap = new HashMap<>();
        dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_Filter"));

        // A stored 0 means no saved value: a zero width or height falls back to pack, and position
        // (0,0) centres the dialog on its parent.
        int x = this.settings.getUserAndMachineSpecificValue("EventFilterViewPositionX", 0);
        int y = this.settings.getUserAndMachineSpecificValue("EventFilterViewPositionY", 0);

        int width = this.settings.getUserAndMachineSpecificValue("EventFilterViewWidth", 0);
        int height = this.settings.getUserAndMachineSpecificValue("EventFilterViewHeight", 0);

        if (width != 0 && height != 0) dialog.setSize(width, height);
        else dialog.pack();

        if (x == 0 && y == 0) dialog.setLocationRelativeTo(dialog.getParent());
        else dialog.setLocation(x, y);

        int divider = this.settings.getUserAndMachineSpecificValue("EventFilterPanelDividerLocation", 0);
        // A divider of 0 keeps the panel's own divider position.
        if (divider != 0) this.eventFilterPanel.jSplitPane1.setDividerLocation(divider);
        dialog.setResizable(true);

        this.windowCloseListener = new WindowCloseListener();

        dialog.addWindowListener(this.windowCloseListener);
        this.eventFilterPanel.setDialogActions(new OKAction(), new ApplyAction(), new CancelAction());

        // Escape anywhere in the focused dialog runs close, the same path as Cancel, so geometry
        // is saved and nothing is applied.
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {
                                                        public void actionPerformed(ActionEvent e) {
                                                            close();
                                                        }
                                                    }
                , "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        WinSTHelpService.setHelpIDString(this.eventFilterPanel, "ser_eventmemory");

        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Whenever a resize leaves a dimension at or below the minimum, it is set back to
                // the minimum and the other dimension is kept; e.g. with a minimum width of 300,
                // dragging to 250 gives 300.
                if (dialog.getSize().getWidth() <= dialog.getMinimumSize().getSize().getWidth())
                    dialog.setSize((int) dialog.getMinimumSize().getWidth(), dialog.getHeight());
                if (dialog.getSize().getHeight() <= dialog.getMinimumSize().getSize().getHeight())
                    dialog.setSize(dialog.getWidth(), (int) dialog.getMinimumSize().getHeight());
            }
        });
    }

    public void show() {
        dialog.setVisible(true);
    }

    /**
     * Geometry is read from the dialog before dispose. The window listener is removed first, so it
     * saves nothing after this point.
     */
    public void close() {
        this.settings.setUserAndMachineSpecificValue("EventFilterViewPositionX", (int) dialog.getLocation().getX());
        this.settings.setUserAndMachineSpecificValue("EventFilterViewPositionY", (int) dialog.getLocation().getY());
        this.settings.setUserAndMachineSpecificValue("EventFilterViewWidth", dialog.getWidth());
        this.settings.setUserAndMachineSpecificValue("EventFilterViewHeight", dialog.getHeight());
        this.settings.setUserAndMachineSpecificValue("EventFilterPanelDividerLocation", this.eventFilterPanel.jSplitPane1.getDividerLocation());
        dialog.removeWindowListener(this.windowCloseListener);

        dialog.dispose();
        masterEvents = null;
        eventFilterPanel = null;
    }

    /**
     * Must run before filterTree, since it sets the shared event lists, the view and the filter
     * that filterTree and the EventCheckNode constructor use.
     */
    @SuppressWarnings("unchecked")
    public void setEvents(EventMemoryView emView, EventListwithMasters events, FMNFilter f) {

        masterEvents = events;
        eventMemoryView = emView;
        this.root = new CheckNode();
        HashMap<Board, CheckNode> nodeNumberToBoardNode = new HashMap<>();

        // Set before the loop because the one-argument EventCheckNode constructor reads filter.
        filter = f;

        // Skip all events that are not readable by applying the filter here

        for (AbsoluteEvent ev : sortedEvents(masterEvents.getAllMasterLists())) {
            if (f.isReadable(ev)) {
                Board board = ev.getBoard();
                // Events on a DummyBoard are left out even when readable.
                if (board instanceof DummyBoard) continue;

                CheckNode boardNode = nodeNumberToBoardNode.get(board);
                if (boardNode == null) {
                    // Create a board node to store the events related to it
                    boardNode = new BoardNode(board);
                    // Add to Root
                    root.add(boardNode);
                    nodeNumberToBoardNode.put(board, boardNode);
                }
                // Within a board, events are kept in name order; the event's initial check state
                // also goes into visibilityMap.
                insertSorted(boardNode, new EventCheckNode(ev));

                // Get the visibility status for the event
                visibilityMap.put(ev, f.isVisible(ev));
            }
        }

        // Runs once per board, only after all of its events are inserted.
        for (CheckNode node : nodeNumberToBoardNode.values()) {
            node.checkGraySelection();
        }
        eventFilterPanel.setEventTreeRoot(this.root);
    }

    /**
     * Clears the given root and rebuilds it. With priority -1 or licenseLevel -1 that criterion
     * matches everything. With unsorted true, events keep the incoming order instead of name
     * order. Check marks come from visibilityMap, so clicks not yet applied are kept.
     */
    public void filterTree(boolean unsorted, int priority, int licenseLevel, CheckNode root) {
        if (masterEvents != null && eventMemoryView != null) {
            root.removeAllChildren();

            HashMap<Board, CheckNode> nodeNumberToBoardNode = new HashMap<>();
            for (AbsoluteEvent ev : sortedEvents(masterEvents.getAllMasterLists())) {
                if (ev.getBoard() instanceof DummyBoard) continue;
                if (!(filter.isReadable(ev))) continue;
                if (matchesFilter(ev, priority, licenseLevel)) {
                    CheckNode childNode = null;
                    // Both branches insert the event the same way; the else branch first creates
                    // and registers the board node.
                    CheckNode boardNode = nodeNumberToBoardNode.get(ev.getBoard());
                    if (boardNode != null) {
                        childNode = new EventCheckNode(ev, visibilityMap.get(ev));
                        insertChild(boardNode, childNode, unsorted);
                    }
                    else {
                        Board board = ev.getBoard();
                        boardNode = new BoardNode(board);
                        root.add(boardNode);
                        childNode = new EventCheckNode(ev, visibilityMap.get(ev));
                        nodeNumberToBoardNode.put(ev.getBoard(), boardNode);
                        insertChild(boardNode, childNode, unsorted);
                    }
                }
            }
            for (CheckNode node : nodeNumberToBoardNode.values()) {
                node.checkGraySelection();
            }
            eventFilterPanel.setEventTreeRoot(root);
        }
    }

    /**
     * Returns false for a priority mismatch unless priority is -1, and for an event without
     * permission. With licenseLevel 4, an event passes whenever its read permission has bit 0, 1
     * or 4 set (mask 19), whatever the earlier checks gave.
     */
    private boolean matchesFilter(AbsoluteEvent event, int priority, int licenseLevel) {
        boolean retVal = true;
        if (event.getPriority() != priority && priority != -1) retVal = false;

        if (retVal && event.getPermission() == null) retVal = false;
        if (licenseLevel == 4 && event.getPermission() != null
                && (event.getPermission().getReadPermission() & 19) > 0) {
            retVal = true;
        }
        else if (retVal && licenseLevel != -1) {
            // The int shift is widened to long; e.g. level 2 gives mask 4, so the event passes
            // only if bit 2 of its read permission is set.
            long permission = 1 << licenseLevel;
            if ((event.getPermission().getReadPermission() & permission) <= 0) retVal = false;
        }
        return retVal;
    }

    /**
     * The index counts the children before the first one whose name sorts after the new child. For
     * children [A, C], inserting B: A gives 1, then C triggers a decrement and an increment, so B
     * goes in at 1. Without a larger name, the child is appended.
     */
    private void insertSorted(CheckNode parent, CheckNode child) {
        boolean inserted = false;
        Enumeration e = parent.children();
        int index = 0;
        while (e.hasMoreElements() && !inserted) {
            Object o = e.nextElement();
            if (o.toString().compareTo(child.toString()) > 0) {
                inserted = true;
                index--;
            }
            index++;
        }
        parent.insert(child, Math.max(0, index));
    }

    /**
     * When sorted, it places the child exactly as insertSorted does; otherwise it appends.
     */
    private void insertChild(CheckNode parent, CheckNode child, boolean unsorted) {
        boolean inserted = false;
        Enumeration e = parent.children();
        int index = 0;
        if (!unsorted) {
            while (e.hasMoreElements() && !inserted) {
                Object o = e.nextElement();
                if (o.toString().compareTo(child.toString()) > 0) {
                    inserted = true;
                    index--;
                }
                index++;
            }
            parent.insert(child, Math.max(0, index));
        }
        else
            parent.add(child);
    }

    /**
     * Flattens all lists and drops events without a board before the comparator dereferences it.
     * The sort runs on an ordered stream, so it is stable: events with equal node numbers keep
     * their list order.
     */
    private Collection<AbsoluteEvent> sortedEvents(Collection<EventList> allMasterLists) {
        List<AbsoluteEvent> aEvents = new ArrayList<>();
        allMasterLists.stream().forEach(eList -> eList.getEventList().stream().
                filter(ev -> ev.getBoard() != null).forEach(ev -> aEvents.add(ev)));
        return aEvents.stream().sorted((e1, e2) -> {
            if (e1.getBoard().getNodeNumber() == e2.getBoard().getNodeNumber()) return 0;
            else if (e1.getBoard().getNodeNumber() > e2.getBoard().getNodeNumber()) return 1;
            return -1;
        }).collect(Collectors.toList());
    }

    /**
     * Applies the current visibility, then closes and saves geometry.
     */
    private class OKAction extends AbstractAction {
        public OKAction() {
            super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
        }

        public void actionPerformed(ActionEvent e) {
            applyFilter();
            close();
        }
    }

    /**
     * Closes without calling applyFilter, so tree clicks are never passed to the controller.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
        }

        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    private class ApplyAction extends AbstractAction {
        public ApplyAction() {
            super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Apply"));
        }

        public void actionPerformed(ActionEvent e) {
            applyFilter();
        }
    }

    /**
     * Saves the same values as close when the window is closed from its frame, but it does not
     * dispose the dialog or clear shared state.
     */
    private class WindowCloseListener extends WindowAdapter {
        public void windowClosing(WindowEvent closingEvent) {
            settings.setUserAndMachineSpecificValue("EventFilterViewPositionX", (int) dialog.getLocation().getX());
            settings.setUserAndMachineSpecificValue("EventFilterViewPositionY", (int) dialog.getLocation().getY());
            settings.setUserAndMachineSpecificValue("EventFilterViewWidth", dialog.getWidth());
            settings.setUserAndMachineSpecificValue("EventFilterViewHeight", dialog.getHeight());
            settings.setUserAndMachineSpecificValue("EventFilterPanelDividerLocation", eventFilterPanel.jSplitPane1.getDividerLocation());
        }
    }


    /**
     * Walks the whole tree and copies each event node's check state into visibilityMap; board
     * nodes are skipped.
     */
    public void saveCheckStates() {
        if (this.root != null) {
            Enumeration e = root.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                if (o instanceof EventCheckNode) {
                    EventCheckNode eventNode = (EventCheckNode) o;
                    visibilityMap.put((AbsoluteEvent) eventNode.getUserObject(), eventNode.isSelected());
                }
            }
        }
    }

    /**
     * Keeps the choices made in the tree before it is filtered anew.
     */
    public void clearFilter() {
        saveCheckStates();
    }

    /**
     * When the controller is not runnable, only a warning is shown; the visibility map is still
     * passed on, then resynchronised from the tree.
     */
    public void applyFilter() {
        if(!controller.isRunnable()){
            KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Event_memory_paused_filter_applied_on_resume"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                    JOptionPane.WARNING_MESSAGE);
        }
        controller.applyVisibility(visibilityMap);
        saveCheckStates();
    }


    // ******************************************************* Inner Classes **********************************************************************************************

    public class EventCheckNode extends CheckNode {

        /**
         * The initial check comes from filter.isVisible, so filter must already be set.
         */
        public EventCheckNode(AbsoluteEvent e) {
            super(e, false, filter.isVisible(e), 0);
        }

        public EventCheckNode(AbsoluteEvent e, boolean isChecked) {
            super(e, false, isChecked, 0);
        }

        public String toString() {
            return ((AbsoluteEvent) getUserObject()).getName();
        }

        /**
         * Keeps visibilityMap in step with the tree before the node's own state changes.
         */
        public void setSelected(boolean isSelected) {
            //Run when user clicks to set signal selected in event filter dialog
            if (visibilityMap != null) {
                visibilityMap.put((AbsoluteEvent) getUserObject(), isSelected);
            }
            super.setSelected(isSelected);
        }
    }


    /**
     * Label fixed at construction as name, " - ", node number; e.g. board "Rack" with node 12
     * shows "Rack - 12", and insertSorted compares these labels.
     */
    public class BoardNode extends CheckNode {
        private String text = "";

        public BoardNode(Board board) {
            super(board, true, true, 4);
            text = board.getName() + " - " + Integer.toString(board.getNodeNumber());
        }

        public String toString() {
            return text;
        }
    }

}

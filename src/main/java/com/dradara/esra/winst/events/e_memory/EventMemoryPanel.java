/*
 * Shows the event memory as two vertically split tables, board summaries on top and events below,
 * plus an optional side panel with the selected event's comment, description and troubleshooting
 * text, placed in the caller's outer split pane. Both table models are chosen by product type
 * before the components are built, because init installs them on the tables. Selecting an event
 * row fills the side panel, and typing in its comment field writes the text back to that Event and
 * reports a project change once. Font changes resize both tables, the read-counter action's
 * "checked" property hides or restores the counter column, and common event broadcasts repaint the
 * event name cells; these listeners are attached by registerListeners, which the constructor does
 * not call.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.data.Board;
import com.dradara.data.Event;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.State;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.DescriptionPanel;
import com.dradara.esra.winst.events.common.CommonEventBroadcaster;
import com.dradara.esra.winst.events.common.CommonEventListener;
import com.dradara.esra.winst.events.e_memory.boardstates.AbstractBoardState;
import com.dradara.esra.winst.events.e_memory.boardstates.AllFiltered;
import com.dradara.esra.winst.events.e_memory.boardstates.CannotRead;
import com.dradara.esra.winst.events.e_memory.boardstates.EventsDetected;
import com.dradara.esra.winst.events.e_memory.boardstates.EventsFiltered;
import com.dradara.esra.winst.events.e_memory.boardstates.InconsistentEventMemory;
import com.dradara.esra.winst.events.e_memory.boardstates.Initial;
import com.dradara.esra.winst.events.e_memory.boardstates.NoEventsDefined;
import com.dradara.esra.winst.events.e_memory.boardstates.NotResponding;
import com.dradara.esra.winst.events.e_memory.boardstates.Ok;
import com.dradara.esra.winst.events.e_memory.boardstates.OkFiltered;
import com.dradara.esra.winst.events.e_memory.boardstates.TempEventsDetected;
import com.dradara.esra.winst.events.e_memory.boardstates.TempEventsFiltered;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.util.MlsString;
import com.dradara.util.ui.IActionDisplayer;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class EventMemoryPanel extends JPanel 
        implements IFontObserver, CommonEventListener, IActionDisplayer, PropertyChangeListener,
        ListSelectionListener, TableModelListener {

    /**
     * Maximum size of the description panel, saved when the panel is hidden and applied again when
     * it is shown; it stays null until the first hide, and until then the panel keeps its own
     * maximum.
     */
    private Dimension maxSize;
    /**
     * Whether the description panel is currently in the outer split pane; setExtended branches on
     * the old value before it stores the new one.
     */
    private boolean visibleDescription = false;
    private DescriptionPanel descrPanel;
    private CommentListener commentListener;
    private JSplitPane mainSplitPane;
    /**
     * Event whose text the description panel shows and which receives comment edits; another row
     * replaces it only when that row holds a different Event instance.
     */
    private Event lastSelectedEvent;
    /**
     * Set on the first saved comment edit so the project change is reported only once while this
     * panel exists.
     */
    private boolean changeReported = false;
    private JScrollPane eventsScrollPane;
    private JTable eventsTable;
    private JSplitPane eventTablesPane;
    private JScrollPane summaryScrollPane;
    private JTable summaryTable;
    private AbstractEventTableModel eventsTableModel;
    private AbstractSummaryTableModel summaryTableModel;
    private KBJPopupMenu panelPopupMenu;
    private MouseAdapter popupMouseAdapter;
    /**
     * Holds the counter column while it is out of the view, so addCounterColumn can put the same
     * TableColumn object back.
     */
    private TableColumn counterTableColumn;

    /**
     * Attaches the panel to font changes, to the read-counter action's property changes and to
     * common event broadcasts; the constructor does not call this method.
     */
    protected void registerListeners() {
        FontTransmitter.getInstance().addListener(this);
        EventMemoryView.getInstance().getReadCounterAction().addPropertyChangeListener(this);
        CommonEventBroadcaster.getInstance().addListener(this);
    }

   
    /**
     * Appends the column saved by removeCounterColumn at the end of the view, then moves it to the
     * model's counter index. It relies on an earlier removal, because counterTableColumn is only
     * set there.
     */
    private void addCounterColumn() {
        eventsTable.addColumn(counterTableColumn);
        eventsTable.moveColumn(eventsTable.getColumnModel().getColumnCount() - 1,
                eventsTableModel.getCounterColumn());

    }

    private void createTableModels() {

        // init installs these models on the tables, so a panel can only be built for the ESRA and
        // DCU product types; any other type leaves both models null.
        switch (WinstContext.getProductType()) {
            case ESRA:
                eventsTableModel = new ESRAEventTableModel();
                summaryTableModel = new ESRASummaryTableModel();
                break;
            case DCU:
                eventsTableModel = new DCUEventTableModel();
                summaryTableModel = new DCUSummaryTableModel();
                break;
            default:
                break;
        }
    }


    /**
     * The steps run in order: models first, then the components, then the font size. The
     * single-argument setSize call resolves to setSize(float), which sets the fonts and row
     * heights of both tables, so both tables must exist by then.
     */
    public EventMemoryPanel(JSplitPane mainSplitPane) {

        this.mainSplitPane = mainSplitPane;

        createTableModels();
        init();

        // set font size
        setSize(FontTransmitter.getInstance().getSize());
    }

    /**
     * Initializes the panel.
     */
    private void init() {
        
        popupMouseAdapter = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                showPopupMenu(evt, evt.getComponent());
            }
        };

        // Initializes components of the panel.
        
        eventTablesPane = new JSplitPane();
        summaryTable = new JTable();
        summaryScrollPane = new JScrollPane(summaryTable);
        eventsTable = new JTable();
        eventsScrollPane = new JScrollPane(eventsTable);
        
        // Assigns the table models and lays out the panel.
        
        eventsTable.setModel(eventsTableModel);
        summaryTable.setModel(summaryTableModel);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(  ));

        // Configures tables.

        eventTablesPane.setBackground(new Color(255, 255, 255));
        // The divider leaves room for one summary row per board that has a node number, plus 40
        // pixels; with 3 such boards and a row height of 16 it sits at 88. The row height used
        // here is still the table default, because the constructor applies the font size only
        // after init.
        eventTablesPane.setDividerLocation(countBoards() * summaryTable.getRowHeight() + 40);
        eventTablesPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        summaryScrollPane.setBackground(new Color(255, 255, 255));
        summaryScrollPane.addMouseListener(popupMouseAdapter);
        summaryTable.addMouseListener(popupMouseAdapter);
        summaryScrollPane.setViewportView(summaryTable);
        summaryTable.getTableHeader()
                .setReorderingAllowed(false);
        eventTablesPane.setTopComponent(summaryScrollPane);
        eventsScrollPane.setBackground(Color.white);
        eventsScrollPane.addMouseListener(popupMouseAdapter);
        eventsTable.addMouseListener(popupMouseAdapter);
        eventTablesPane.setBottomComponent(eventsScrollPane);
        add(eventTablesPane, BorderLayout.CENTER);
        eventsTableModel.addMouseListenerToHeaderInTable(eventsTable);
        eventsTableModel.initTable(eventsTable);
        summaryTableModel.addMouseListenerToHeaderInTable(summaryTable);
        summaryTableModel.initTable(summaryTable);
        summaryTable.setRowSelectionAllowed(false);
        // Single selection means exactly one event at a time is shown in the description panel.
        eventsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        eventsScrollPane.getViewport()
                .setBackground(new Color(SystemColor.window.getRGB()));
        eventsTable.setBackground(new Color(SystemColor.window.getRGB()));
        summaryScrollPane.getViewport()
                .setBackground(new Color(SystemColor.window.getRGB()));
        summaryTable.setBackground(new Color(SystemColor.window.getRGB()));

        // init description subpanel
        descrPanel = new DescriptionPanel();
        // showEventDescription and clearEventDescription detach and reattach this listener, so it
        // has to exist before the selection listener below can fire.
        commentListener = new CommentListener();
        descrPanel.setEditable(false);

        eventsTable.getSelectionModel()
                .addListSelectionListener(this);
        eventsTable.getTableHeader()
                .setReorderingAllowed(false);

        // Configures renderers
        
        eventsTable.setDefaultRenderer(State.class, new EventStateCellRenderer());
        eventsTable.setDefaultRenderer(Integer.class, new EventCellRenderer());
        eventsTable.setDefaultRenderer(Object.class, new EventCellRenderer());
        summaryTable.setDefaultRenderer(Object.class, new EventSummaryCellRenderer());
        summaryTable.setDefaultRenderer(Integer.class, new EventSummaryCellRenderer());

        // Configures columns width 
        
        summaryTableModel.configureColumns(summaryTable.getColumnModel());

        // After the model's data changes, tableChanged refreshes the description of the selected
        // row.
        eventsTableModel.addTableModelListener(this);
        
    }


    /**
     * Re-shows the description when the selected row lies inside the changed range. With no
     * selection sel is -1, which matches only a range starting at the header row, and
     * showEventDescription then ignores -1. The panel is refilled only when the row now holds a
     * different Event instance than the one last shown.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        int first = e.getFirstRow();
        int last = e.getLastRow();
                
        int sel = eventsTable.getSelectedRow();
        
        if (first <= sel && sel <= last) {
            showEventDescription(sel);
        }
        
        
    }

    /**
     * An empty selection gives row -1; the fields are then cleared and made read-only, while a
     * valid row fills them through showEventDescription.
     */
    @Override
    public void valueChanged(final ListSelectionEvent evt) {

        int r = eventsTable.getSelectedRow();

        showEventDescription(r);

        if (r < 0) {
            clearEventDescription();
            descrPanel.setEditable(false);
        }

    }

    /**
     * Looks the counter column up in the view's column model by its model index. The two indices
     * agree because header reordering is disabled on this table. The removed TableColumn is kept
     * for addCounterColumn.
     */
    protected void removeCounterColumn() {

        eventsTableModel.getCounterColumn();

        counterTableColumn = eventsTable.getColumnModel()
                .getColumn(eventsTableModel.getCounterColumn());
        eventsTable.removeColumn(counterTableColumn);

    }


    /**
     * Reads the Event behind row r, or null when r is out of range. The comment listener is
     * detached while the fields are filled, so setting the text does not count as an edit that
     * would write the comment back to the event and report a project change; it is reattached
     * afterwards.
     */
    protected void showEventDescription(int r) {
        
        Event ev = null;
        
        if (r >= 0 && r < eventsTableModel.getRowCount()) {
            ev = eventsTableModel.getRowAt(r).getEvent().getE();
        
        }
        
        // A row that holds the event already shown is not refilled, so reselecting it leaves the
        // panel's current text alone.
        if (r >= 0 && ev != null && (lastSelectedEvent == null || ev != lastSelectedEvent)) {

            descrPanel.removeCommentListener(commentListener);
            
            lastSelectedEvent = ev;
            descrPanel.setEditable(true);

            final String comm = ev.getComment();

            // A null description or troubleshooting leaves the previous event's text in the panel.
            if (comm != null) {

                descrPanel.setComment(comm);
            }
            else {
                // A null comment becomes an empty field instead of keeping the previous event's
                // comment.
                descrPanel.setComment("");
            }

            final String descr = ev.getDescription();

            if (descr != null) {

                descrPanel.setDescription(descr);
            }

            final String hand = ev.getTroubleshooting();

            if (hand != null) {

                descrPanel.setTroubleshooting(hand);
            }

            descrPanel.addCommentListener(commentListener);

        }
        
    }




    /**
     * Empties all three fields with the comment listener detached, so clearing is not saved as an
     * edit. It also forgets the last event, so the next valid selection always refills the panel.
     */
    private void clearEventDescription() {

        lastSelectedEvent = null;

        descrPanel.removeCommentListener(commentListener);

        descrPanel.setComment("");
        descrPanel.setDescription("");
        descrPanel.setTroubleshooting("");

        descrPanel.addCommentListener(commentListener);
        
    }

    TableColumnModel getEventsColumnModel() {
        
        return eventsTable.getColumnModel();
        
    }



    /**
     * Showing places the description panel on the right side of the outer split pane at a
     * resolution-scaled minimum and preferred size of 230 by 23, and starts listening for comment
     * edits. Hiding shrinks the panel to zero, saves its maximum size for the next show, removes
     * it and widens this panel by 200 pixels. Asking for the current state again only repaints.
     */
    public void setExtended(boolean extended) {
        if (extended) {

            if (!visibleDescription) {
                descrPanel.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(230), ResolutionHandler
                        .calcSizeForResolution(23)));
                descrPanel.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(230),
                        ResolutionHandler.calcSizeForResolution(23)));

                if (maxSize != null) {
                    descrPanel.setMaximumSize(maxSize);
                }

                mainSplitPane.setRightComponent(descrPanel);
                descrPanel.addCommentListener(commentListener);
            }
        }
        else if (visibleDescription) {

            descrPanel.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(0), ResolutionHandler
                    .calcSizeForResolution(0)));
            descrPanel.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(0), ResolutionHandler
                    .calcSizeForResolution(0)));
            maxSize = descrPanel.getMaximumSize();
            descrPanel.setMaximumSize(new Dimension(ResolutionHandler.calcSizeForResolution(0), ResolutionHandler
                    .calcSizeForResolution(0)));
            descrPanel.removeCommentListener(commentListener);
            
            mainSplitPane.setRightComponent(null);
            setSize(getWidth() + 200, getHeight());
        }

        repaint();
        visibleDescription = extended;
    }


    public boolean isExtended() {

        return visibleDescription;
    }


    /**
     * Saves after every insertion into or removal from the comment field; changedUpdate reports
     * attribute changes only and is ignored.
     */
    private class CommentListener implements DocumentListener {

        public CommentListener() {
        }


        @Override
        public void changedUpdate(DocumentEvent e) {
        }


        @Override
        public void removeUpdate(DocumentEvent e) {

            saveComment();
        }


        @Override
        public void insertUpdate(DocumentEvent e) {

            saveComment();
        }


        private void saveComment() {

            if (lastSelectedEvent != null) {

                Event ev = lastSelectedEvent;
                if (ev != null) {

                    ev.setComment(new MlsString(null, descrPanel.getComment()));
                    // Later edits still update the event's comment but add no further project
                    // change.
                    if (!changeReported) {
                        ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle",
                                "Comments_of_Events_in_project_changed!");
                        changeReported = true;
                    }
                }
            }
        }
    }


    /**
     * Opens the menu only when the modifiers equal BUTTON3_MASK exactly, so a right click with a
     * modifier key held shows nothing. No menu appears until an action has been added.
     */
    private void showPopupMenu(MouseEvent evt, Component comp) {

        if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {

            if (panelPopupMenu != null) {

                panelPopupMenu.show(comp, evt.getX(), evt.getY());
            }
        }
    }


    /**
     * The popup menu is created with the first added action; addActions creates it the same way.
     */
    @Override
    public void addAction(KBAbstractAction action) throws IllegalArgumentException {

        if (panelPopupMenu == null) {

            panelPopupMenu = new KBJPopupMenu();
        }

        panelPopupMenu.addAction(action);
    }


    public void addActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {

        if (panelPopupMenu == null) {

            panelPopupMenu = new KBJPopupMenu();
        }

        panelPopupMenu.addActions(actionArray);
    }


    public void addActionGroups(KBAbstractAction[][] actionGroupArray)
            throws IllegalArgumentException {
    }


    /**
     * getMenuItems and getContainedActions delegate to the popup menu, which exists only after
     * addAction or addActions has been called.
     */
    public Vector getMenuItems(KBAbstractAction action) throws IllegalArgumentException {

        return panelPopupMenu.getMenuItems(action);
    }


    public KBAbstractAction[] getContainedActions(KBAbstractAction[] actions)
            throws IllegalArgumentException {

        return panelPopupMenu.getContainedActions(actions);
    }


    /**
     * Counts the project's boards whose node number is not -1; init uses this count to size the
     * summary area.
     */
    public int countBoards() {
        List<Board> boards = WinstContext.getProject().getBoards();

        int i = 0;
        for (Board board : boards) {

            if (board.getNodeNumber() != -1) {
                i++;
            }

        }

        return i;
    }


    public void hidePopupMenu() {

        if (panelPopupMenu != null && panelPopupMenu.isVisible()) {

            panelPopupMenu.setVisible(false);
        }
    }


    /**
     * Applies the new font size to both tables and sets each row height to 1.5 times the size,
     * truncated, so a size of 12 gives rows of 18 pixels. The summary font is derived from the
     * events table's font after it has been updated, so both tables end up with the same size.
     */
    @Override
    public void setSize(float newSize) {
        eventsTable.setFont(eventsTable.getFont()
                .deriveFont(newSize));
        eventsTable.setRowHeight((int) (newSize * 1.5));

        summaryTable.setFont(eventsTable.getFont()
                .deriveFont(newSize));
        summaryTable.setRowHeight((int) (newSize * 1.5));
    }

    void setSummaryBoards(ArrayList<BoardSummary> boards) {
        summaryTableModel.setData(boards);
    }

    void setEvents(List<EventState> events) {
        eventsTableModel.setData(events);
    }

    void updateSummaryBoards(List<BoardSummary> boards) {
        summaryTableModel.updateData(boards);
    }

    /**
     * Empties the events table by giving the model an empty list.
     */
    void clearEvents() {
        setEvents(new ArrayList<>());
    }

    int getEventRowCount() {
        return eventsTableModel.getEventNameColumn();
    }


    /**
     * Only the "checked" property counts, and its new value must be a Boolean: false removes the
     * counter column and true restores it.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName()
                .equals("checked")) {

            if (!((Boolean) evt.getNewValue()).booleanValue()) {

                removeCounterColumn();
            }
            if (((Boolean) evt.getNewValue()).booleanValue()) {

                addCounterColumn();
            }
        }
    }

    /**
     * The selection is kept by position, not by event. The same row index is selected again if it
     * still exists, so when the rows change order it can point at a different event. The counter
     * flag is passed to the model after the data.
     */
    void setEventsKeepingSelection(List<EventState> allErrors, boolean useCounter) {
        int selectedRow = eventsTable.getSelectedRow();
        
        eventsTableModel.updateData(allErrors);
        eventsTableModel.setUseCounter(useCounter);

        if (selectedRow != -1 && selectedRow < eventsTable.getRowCount()) {
            eventsTable.setRowSelectionInterval(selectedRow, selectedRow);
        }
        
    }

    /**
     * Both broadcasts only repaint the event name cells; this panel does not reload any rows for
     * them.
     */
    @Override
    public void eventsChanged() {
        refreshCells();
    }


    @Override
    public void eventFilterChanged() {
        refreshCells();
    }

    /**
     * Reads the event name column and the row count now, then fires one cell update per row later
     * on the event dispatch thread, so broadcasts that arrive on other threads repaint through
     * Swing's own thread.
     */
    private void refreshCells() {
        final int column = eventsTableModel.getEventNameColumn();
        final int rows = eventsTableModel.getRowCount();
        
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < rows; i++) {
                    eventsTableModel.fireTableCellUpdated(i, column);
                }
            }
        });
    }


    /**
     * The default renderer reuses one label, so both branches set the font and colour explicitly;
     * otherwise one row's style would carry over to the next cell drawn. Rows in the CURRENT state
     * are bold and red, all others plain and black, and selected rows keep the selection
     * foreground.
     */
    class EventCellRenderer extends DefaultTableCellRenderer {


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);

            EventState event = eventsTableModel.getRowAt(row);

            if (event.getState() == State.CURRENT) {

                renderer.setFont(renderer.getFont()
                        .deriveFont(Font.BOLD));
                if (!isSelected) {
                    renderer.setForeground(Color.RED);
                }
            }
            else {
                renderer.setFont(renderer.getFont()
                        .deriveFont(Font.PLAIN));
                if (!isSelected) {
                    renderer.setForeground(Color.BLACK);
                }
            }

            return renderer;
        }
    }


    /**
     * Keeps the row styling of the parent renderer and replaces the text with the resource bundle
     * entry named by the State's attribute, so the cell value must be a State.
     */
    private class EventStateCellRenderer extends EventCellRenderer {


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);
            renderer.setText(WinstContext.getResourceBundle().getString(((State) value).getAttribute()));

            return renderer;
        }
    }


    /**
     * Every summary cell is bold, and its colour follows the class of the row's board state: blue
     * for AllFiltered, CannotRead, NotResponding, Initial and NoEventsDefined, green for Ok and
     * OkFiltered, red for EventsDetected, EventsFiltered and InconsistentEventMemory, and grey for
     * the two temporary states. A state in none of these groups passes null to setForeground.
     */
    class EventSummaryCellRenderer extends DefaultTableCellRenderer {


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);

            BoardSummary boardSummary = summaryTableModel.getRowAt(row);

            renderer.setFont(renderer.getFont()
                    .deriveFont(Font.BOLD));

            Color color = null;

            final AbstractBoardState boardState = boardSummary.getBoardState();

            if (boardState instanceof AllFiltered || boardState instanceof CannotRead
                    || boardState instanceof NotResponding || boardState instanceof Initial
                    || boardState instanceof NoEventsDefined) {

                color = Color.BLUE;
            }
            else if (boardState instanceof Ok || boardState instanceof OkFiltered) {

                color = new Color(0, 182, 0);
            }
            else if (boardState instanceof EventsDetected || boardState instanceof EventsFiltered
                    || boardState instanceof InconsistentEventMemory) {

                color = Color.RED;
            }
            else if (boardState instanceof TempEventsDetected || boardState instanceof TempEventsFiltered) {

                color = Color.GRAY;
            }

            if (!isSelected) {
                renderer.setForeground(color);
            }

            return renderer;
        }
    }
}

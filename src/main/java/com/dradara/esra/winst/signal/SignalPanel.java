/*
 * Shows signal groups in a table on the left of a split pane and, on the right, the
 * VisualControlView registered for the selected group in groupHashtable. Row selections go through
 * a selection model that first asks the ChangeGuard (the view passed to the constructor) to
 * confirm, then calls updateRightComponent. That method swaps the right-hand view, keeps the
 * divider in place and moves refresh registration with UIRefressManager from the old view to the
 * new one. A TableRowSorter limits rows to all, project-only or custom-only groups, and single
 * custom groups can be hidden by id. Divider position, selected row, filter mode and hidden ids
 * are read from Settings per user and machine, the last three also per project, and written back
 * in dispose.
 */
package com.dradara.esra.winst.signal;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.data.BoardSignalGroup;
import com.dradara.esra.winst.dlg.channelselection.GroupAction;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBComboButton;
import com.dradara.util.ui.KBJMenu;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.KBJScrollPane;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.visualization.UIRefressManager;
import com.dradara.util.visualization.VisualControlView;
import com.dradara.util.visualization.VisualGroup;
import com.dradara.util.visualization.VisualSignal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableRowSorter;

public class SignalPanel
        extends JPanel implements IFontObserver {

    /**
     * Holds the persisted divider location, selected row, filter mode and hidden-group list; read
     * in init and setGroups, written in dispose.
     */
    private Settings settings;
    /**
     * View row to select when groups are loaded or added; restored per project in init and saved
     * from the table's selected row in dispose, where -1 means nothing was selected.
     */
    private int selectedIndex;
    private SignalViewBase view;
    /**
     * Asked to confirm before any row selection or custom-only filter takes effect; the
     * constructor sets it to the same object as view.
     */
    private ChangeGuard changeGuard;
    /**
     * False only while updateRightComponent swaps the right-hand view; set back to true when it
     * finishes.
     */
    private boolean processValueChanged = true;
    /**
     * Current display mode; decides what applyCurrentFilter reapplies and is saved per project
     * through its int value in dispose.
     */
    private FILTER filter;
    /**
     * Base filter of the project-only or custom-only mode, null in ALL mode;
     * applyCustomVisibilityFilter ANDs it with the hidden-group filter so hiding a group keeps the
     * current mode's restriction.
     */
    private RowFilter<SignalGroupTableModel, Integer> lastFilter;
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
    /**
     * Ids of custom groups the user hid; loaded in setGroups, emptied by resetVisibility and
     * written back in dispose, so it is null until setGroups runs.
     */
    private List<Integer> hideList;

    /**
     * Constructs this class.
     *
     * @param settings the Settings object
     */
    public SignalPanel(Settings settings, SignalViewBase view) {
        this.settings = settings;
        this.view = view;
        // The view doubles as the change guard consulted by the table's selection model.
        this.changeGuard = view;
        // initComponents must run before init, which reads the button panel's minimum size and
        // wraps the table's model in the sorter. groupJTableModel is already set because field
        // initializers run before the constructor body.
        initComponents();
        init();
        // Started here and stopped in dispose; views are added to and removed from it as they are
        // shown.
        UIRefressManager.get().start();
    }

    /**
     * Returns the model item behind the selected view row, or null when the table is empty or
     * nothing is selected. The row is converted because the sorter may hide rows: with model rows
     * 0 to 4 and row 1 filtered out, view row 1 maps to model row 2.
     */
    public Object getSelectedGroup() {
        Object obj = null;
        if ((signalGroupJTable.getRowCount() >= 1) && (signalGroupJTable.getSelectedRow() >= 0)) {
            int row = signalGroupJTable.convertRowIndexToModel(signalGroupJTable.getSelectedRow());
            obj = ((SignalGroupTableModel) signalGroupJTable.getModel()).getItemAt(row);
        }
        return obj;
    }

    /**
     * Selects the last visible row and does nothing on an empty table; the selection still passes
     * through the change guard.
     */
    public void selectLastRow() {

        int lastRow = signalGroupJTable.getRowCount() - 1;
        if (lastRow > -1) {
            signalGroupJTable.setRowSelectionInterval(lastRow,
                    lastRow);
        }

    }

    /**
     * Takes a model index. A negative index, or one the current filter hides so that
     * convertRowIndexToView gives -1, selects the first visible row instead; an empty table is
     * left alone.
     */
    public void selectRow(int row) {
        if (signalGroupJTable.getRowCount() > 0) {
            if (row > -1) {
                // Because of hidden rows the row in "row" has to be cast from Model to View and then used on
                //setRowSelectionInterval().
                int iActualRow = this.signalGroupJTable.convertRowIndexToView(row);
                if ((iActualRow > -1) && (iActualRow < signalGroupJTable.getRowCount())) {
                    signalGroupJTable.setRowSelectionInterval(iActualRow, iActualRow);
                } else {
                    signalGroupJTable.setRowSelectionInterval(0, 0);
                }
            } else {
                signalGroupJTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Builds the split pane: a left panel with the button row above the scrolled group table; the
     * right side is filled later by insertGroup or updateRightComponent.
     */
    private void initComponents() {
        groupedGridJSplitPane = new javax.swing.JSplitPane();
        leftPanel = new JPanel();
        groupJScrol = new KBJScrollPane();
        signalGroupJTable = new SignalGroupTable(this.view);

        setLayout(new BorderLayout());

        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showPanelPopup(evt);
            }
        });

        // Gives the left side 20 percent of any extra width when the split pane is resized.
        groupedGridJSplitPane.setResizeWeight(0.2);
        signalGroupJTable.setModel(this.groupJTableModel);
        signalGroupJTable.setBackground(Color.white);
        signalGroupJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns 1 to 3 are capped at 20 pixels so they leave the width to column 0; this needs a
        // model with at least four columns.
        signalGroupJTable.
                getColumnModel().
                getColumn(1).
                setMaxWidth(20);
        signalGroupJTable.
                getColumnModel().
                getColumn(2).
                setMaxWidth(20);
        signalGroupJTable.
                getColumnModel().
                getColumn(3).
                setMaxWidth(20);

        // Only a confirmed change reaches the default model: if changeGuard is null or declines,
        // the old selection stays and the right side is untouched. After a confirmed change
        // updateRightComponent shows the newly selected group's view. Because
        // JTable.setRowSelectionInterval calls this method, every programmatic selection in this
        // class also goes through the guard.
        signalGroupJTable.setSelectionModel(new DefaultListSelectionModel() {
            public void setSelectionInterval(int index0,
                                             int index1) {
                if (changeGuard != null) {
                    if (changeGuard.confirmGroupChange()) {
                        super.setSelectionInterval(index0, index1);
                        updateRightComponent(null);
                    }
                }
            }
        });

        // A right click on the table opens the shared popup at the click point relative to the
        // table; the panel listener above does the same relative to the panel.
        signalGroupJTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showPopup(evt);
            }
        });
        // Must run before the left panel is laid out, because buttonPanel is created there.
        initButtonPanel();
        groupJScrol.setViewportView(signalGroupJTable);
        groupJScrol.getViewport().setBackground(Color.white);
        leftPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Row 0 holds the buttons at natural height; row 1 takes all extra space for the table.
        leftPanel.add(this.buttonPanel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        leftPanel.add(this.groupJScrol, gridBagConstraints);
        groupedGridJSplitPane.setLeftComponent(leftPanel);
        add(groupedGridJSplitPane, BorderLayout.CENTER);
    }

    private boolean isSelectionAbsent() {
        return (this.groupJTableModel.indexOf(getSelectedGroup()) == -1);
    }

    /**
     * Builds the button row: the new-custom-group button, then a filter button whose three actions
     * switch between project-only, custom-only and all groups.
     */
    private void initButtonPanel() {
        buttonPanel = new JPanel();
        createCustomGroupButton = new JButton();
        buttonPanel.setMinimumSize(new Dimension(ResolutionHandler.calcSizeForResolution(200), ResolutionHandler.calcSizeForResolution(30)));
        buttonPanel.setLayout(new GridBagLayout());
        createCustomGroupButton.setIcon(new ImageIcon(SignalPanel.class.getResource("/toolbarButtonGraphics/general/Preferences16.gif")));
        createCustomGroupButton.setToolTipText(bundle.getString("Create_new_custom_group"));
        createCustomGroupButton.setAction(new NewCustomGroupAction(this.view));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 0);
        buttonPanel.add(createCustomGroupButton, gridBagConstraints);



        // The filter button gets the create button's preferred height as its minimum so both line
        // up; false for disposeText makes it icon-only when its action has an icon.
        sorterButton = createButton(new SignalFiltersAction(new AbstractAction[]{new ShowOnlyNonCustomGroupAction(this), new ShowCustomGroupAction(this), new ShowAllAction(this)}), false, createCustomGroupButton.getPreferredSize().height);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        // weightx 1 with a WEST anchor puts the extra row width to the right of the filter button
        // instead of moving it.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 2, 3, 4);

        buttonPanel.add(sorterButton, gridBagConstraints);

    }

    /**
     * Affects only the create-custom-group button; the filter button keeps its state.
     */
    public void setCreateGroupEnabled(boolean value) {
        createCustomGroupButton.setEnabled(value);
    }


    /**
     * Builds a button from an action's properties. A GroupAction becomes a KBComboButton holding
     * each of its sub-actions; any other action becomes a plain JButton bound to it.
     */
    private JButton createButton(javax.swing.AbstractAction aa,
                                 boolean disposeText,
                                 int iHeight) {
        JButton btn;
        if (aa instanceof GroupAction) {
            btn = new KBComboButton("") {
                public void addAction(Action action) {
                    // Null and duplicate actions are ignored; the first added action becomes the
                    // default, and the menu reference is cleared after each addition.
                    if (action != null && !actions.contains(action)) {
                        actions.add(action);
                        if (defaultAction == null) {
                            defaultAction = action;
                        }
                        this.menu = null;
                        action.addPropertyChangeListener(new PropertyChangeListener() {
                            // On any sub-action's enabled change the button is enabled if at least
                            // one sub-action is: the loop starts from false and stops at the first
                            // enabled action. For disabled, enabled, disabled it stops at the
                            // second and enables the button; with all disabled it disables it.
                            public void propertyChange(PropertyChangeEvent evt) {
                                if ("enabled".equals(evt.getPropertyName())) {
                                    boolean isEnabled = false;
                                    for (Action a : actions) {
                                        if (a.isEnabled() != isEnabled) {
                                            isEnabled = a.isEnabled();
                                            break;
                                        }
                                    }
                                    setEnabled(isEnabled);
                                    return;
                                }
                            }
                        });
                    }
                }
            };
            for (AbstractAction ab : ((GroupAction) aa).getActions()) {
                ((KBComboButton) btn).addAction(ab);
            }
        } else {
            btn = new JButton(aa);
        }
        // With an icon the text is cleared unless disposeText is true; without an icon the action
        // name is the label.
        if (aa.getValue(AbstractAction.SMALL_ICON) != null) {
            btn.setIcon((Icon) aa.getValue(AbstractAction.SMALL_ICON));
            if (!disposeText) {
                btn.setText("");
            } else {
                btn.setText((String) aa.getValue(AbstractAction.NAME));
            }
        } else {
            btn.setText((String) aa.getValue(AbstractAction.NAME)); // set the text
        }
        // The mnemonic may be stored as an Integer key code or a Character; any other type is
        // ignored.
        if (aa.getValue(AbstractAction.MNEMONIC_KEY) instanceof Integer) {
            btn.setMnemonic(((Integer) aa.getValue(AbstractAction.MNEMONIC_KEY)).intValue());
        } else if (aa.getValue(AbstractAction.MNEMONIC_KEY) instanceof Character) {
            btn.setMnemonic(((Character) aa.getValue(AbstractAction.MNEMONIC_KEY)).charValue());
        }
        btn.setToolTipText((String) aa.getValue(AbstractAction.SHORT_DESCRIPTION));

        // Minimum height is forced to iHeight while the width stays the preferred width.
        btn.setMinimumSize(new Dimension(btn.getPreferredSize().width, iHeight));
        return btn;
    }

    /**
     * Opens the shared popup only when the modifiers equal exactly the right-button mask, so a
     * right click with a modifier key held does nothing, and only once addMenu or an addAction
     * method has created the popup.
     */
    private void showPopup(java.awt.event.MouseEvent evt) {
        if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (this.panelPopupMenu != null) {
                this.panelPopupMenu.show(this.signalGroupJTable, evt.getX(), evt.getY());
            }
        }
    }

    private void showPanelPopup(java.awt.event.MouseEvent evt) {
        if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (this.panelPopupMenu != null) {
                this.panelPopupMenu.show(this, evt.getX(), evt.getY());
            }
        }
    }

    //reads selected rows userObject and display the selected group
    public void updateRightComponent(ListSelectionEvent evt) {
        // Looks up the selected group's registered view, or builds an empty placeholder when
        // nothing is selected, and puts it on the right side.
        VisualControlView view = null;
        this.processValueChanged = false;
        // Saved before the swap and restored at the end so replacing the right component keeps the
        // divider where it was.
        int location = groupedGridJSplitPane.getDividerLocation();
        BoardSignalGroup bsg = (BoardSignalGroup) getSelectedGroup();
        if (bsg != null) {
            // Null if the group was never registered through insertGroup; then nothing is swapped.
            view = (VisualControlView) groupHashtable.get(bsg);
            // Scrolls the selected group's row into view, mapping its model index to a view row
            // first.
            this.signalGroupJTable.scrollRectToVisible(this.signalGroupJTable.getCellRect(this.signalGroupJTable.convertRowIndexToView(((SignalGroupTableModel) this.signalGroupJTable.getModel()).indexOf(bsg)), 0, true));
        } else {
            // Placeholder with no-op handlers for invalid force and current values, shown while no
            // group is selected.
            view = new VisualControlView() {

                @Override
                public void onInvalidForceValue(VisualSignal sig, double value) {
                }
                @Override
                public void onInvalidCurrentValue(VisualSignal sig, double value) {
                }
                
            };
            view.setSizingMode(false);
        }
        if (view != null) {
            // The outgoing view is cleaned up only when it is a VisualControlView: the guard
            // prepares the popup for the new group (bsg may be null), the old view restores its
            // menu and leaves the refresh manager. The new view gets the shared popup only in this
            // branch.
            if (groupedGridJSplitPane.getRightComponent() instanceof VisualControlView) {
                if (this.changeGuard != null) {
                    this.changeGuard.prepareGroupMenu(bsg, this.panelPopupMenu);
                }
                ((VisualControlView) groupedGridJSplitPane.getRightComponent()).restoreMenu();
                removeViewFromRefresh((VisualControlView) groupedGridJSplitPane.getRightComponent());
                view.setComponentPopupMenu(this.panelPopupMenu);
            }
            // Registers the incoming view for refresh; the next swap, replaceGroupView or dispose
            // removes it again.
            addViewToRefresh(view);
            groupedGridJSplitPane.setRightComponent(view);
            // Scroll pane and left panel share the popup so a right click anywhere on the left
            // side shows it.
            this.groupJScrol.setComponentPopupMenu(this.panelPopupMenu);
            this.leftPanel.setComponentPopupMenu(this.panelPopupMenu);
            groupedGridJSplitPane.setDividerLocation(location);
        }
        processValueChanged = true;
    }

    /**
     * Requires a selection: Hashtable rejects a null key, so with nothing selected this lookup,
     * like getActiveView, throws NullPointerException.
     */
    public VisualControlView getSelectedView() {
        return (VisualControlView) groupHashtable.get(getSelectedGroup());
    }

    private void addViewToRefresh(VisualControlView view) {
        UIRefressManager.get().addVisualControlView(view);
    }

    private void removeViewFromRefresh(VisualControlView view) {
        UIRefressManager.get().removeVisualControlView(view);
    }

    /**
     * Must run after initComponents. Registers for font-size changes, restores divider and
     * selection index, creates the sorter and restores the filter mode.
     */
    private void init() {
        signalGroupJTable.setBackground(new Color(SystemColor.window.getRGB()));
        FontTransmitter ft = FontTransmitter.getInstance();
        ft.addListener(this);

        signalGroupJTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Set the last splitter location for the current user
        int location = settings.getUserAndMachineSpecificValue("dividerLocation", this.buttonPanel.getMinimumSize().width);
        this.groupedGridJSplitPane.setDividerLocation(location);

        // The scroll bar listener is attached only while the table has focus.
        this.signalGroupJTable.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (groupJScrol != null) {
                    groupJScrol.attachScrollBarListener();
                }
            }

            public void focusLost(FocusEvent e) {
                if (groupJScrol != null) {
                    groupJScrol.detachScrollBarListener();
                }
            }
        });

        selectedIndex = settings.getUserAndMachineSpecificValue("selectedIndex" + WinstContext.getProject().getUniqueID(), 0);

        this.sorter = new TableRowSorter((SignalGroupTableModel) this.signalGroupJTable.getModel());

        // The mode is stored as an int per project, with 0 passed as the default when nothing is
        // saved.
        this.filter = FILTER.fromValue(settings.getUserAndMachineSpecificValue("filter" + WinstContext.getProject().getUniqueID(), 0));
    }

    /**
     * Loads hidden ids, marks matching custom groups invisible and reapplies the saved filter
     * mode. Must run before hideSelectedGroup and the show methods, which use hideList.
     */
    public void setGroups(List<BoardSignalGroup> signalGroupList) {
        // The key joins view.ioChannelMode and the project id, so each channel mode and project
        // keeps its own hidden list, empty by default.
        this.hideList = (List) settings.getUserAndMachineSpecificValue("hide" + this.view.ioChannelMode + WinstContext.getProject().getUniqueID(), new ArrayList());
        hideCustomGroups(hideList, signalGroupList);
        applyCurrentFilter();
    }

    /**
     * Each branch sets the row filter and refreshes the right side through setFilter.
     */
    private void applyCurrentFilter() {
        switch (this.filter) {
            case ALL:
                this.showAllGroups();
                break;
            case ONLY_PROJECT_GROUPS:
                showProjectGroups();
                break;
            case ONLY_CUSTOM_GROUPS:
                showCustomGroups();
                break;
            // Modes not listed, such as CUSTOM and CUSTOM_ALL, go through
            // applyCustomVisibilityFilter.
            default:
                applyCustomVisibilityFilter();
                break;
        }
        // The saved selectedIndex is used as a view row when in range, for example 3 with five
        // visible rows; otherwise row 0 is selected, which also covers a saved -1.
        if ((this.signalGroupJTable.getRowCount() > this.selectedIndex) && (this.selectedIndex > -1)) {
            this.signalGroupJTable.setRowSelectionInterval(this.selectedIndex, this.selectedIndex);
        } else if (this.signalGroupJTable.getRowCount() > 0) {
            this.signalGroupJTable.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Only custom groups are hidden; a non-custom group whose id is in the list stays visible, and
     * groups not in the list keep their current flag.
     */
    private void hideCustomGroups(List<Integer> hideL, List<BoardSignalGroup> signalGroupList) {
        for (BoardSignalGroup bsg : signalGroupList) {
            if (bsg.isCustomSignalGroup() && hideL.contains(bsg.getId())) {
                bsg.setVisible(false);
            }
        }
    }
    /**
     * Hashtable used for <group_object> - <Visual_group> pairs.
     */
    protected Hashtable groupHashtable = new Hashtable();
    /**
     * Popup menu object
     */
    protected KBJPopupMenu panelPopupMenu;
    /**
     * Model for the SignalGroupTable.
     */
    protected SignalGroupTableModel groupJTableModel = new SignalGroupTableModel();

    /**
     * Returns the selected group's forcible signal groups from its view, or an empty Vector when
     * nothing is selected.
     */
    public Vector<VisualGroup> getForcibleSignalGroups() {
        Vector<VisualGroup> ret = new Vector();
        BoardSignalGroup bsg = (BoardSignalGroup) getSelectedGroup();
        if (bsg != null) {
            VisualControlView view = (VisualControlView) groupHashtable.
                    get(getSelectedGroup());
            ret = view.getForcibleSignalGroup();
        }
        return ret;
    }

    /**
     * Applies to every registered view, not only the one on display.
     */
    public void disableSignalState() {
        Object o;

        Iterator i = groupHashtable.keySet().iterator();

        while (i.hasNext()) {
            o = i.next();
            ((VisualControlView) groupHashtable.get(o)).disableSignalState();
        }

    }

    /**
     * Collects the channel of each signal in the selected group's view, keeping first occurrences
     * only: signals on channels A, B, A give [A, B]. Empty when nothing is selected.
     */
    public List getSelectedChannels() {
        List ret = new ArrayList();
        BoardSignalGroup bsg = (BoardSignalGroup) getSelectedGroup();
        if (bsg != null) {
            VisualControlView view = (VisualControlView) groupHashtable.
                    get(bsg);

            Vector v_signals = view.getSignalList();
            for (int i = 0; i < v_signals.size(); i++) {
                if (!ret.contains(((VisualSignal) v_signals.get(i)).getChannel())) {
                    ret.add(((VisualSignal) v_signals.get(i)).
                            getChannel());
                }
            }
        }
        return ret;
    }

    public VisualControlView getActiveView() {
        return ((VisualControlView) groupHashtable.get(getSelectedGroup()));
    }

    /**
     * Registers a view for a group once; a groupID already present keeps its old view, but the
     * selection step below still runs.
     */
    public void insertGroup(Object groupID, VisualControlView view,
                             boolean newCustomGroup) {
        if (!groupHashtable.containsKey(groupID)) {
            view.setComponentPopupMenu(this.panelPopupMenu);
            view.restoreMenu();
            groupJTableModel.add(groupID);
            // When this is the first row, its view goes straight onto the right side so the pane
            // is not empty before any row is selected.
            if (groupJTableModel.getRowCount() == 1) {
                groupedGridJSplitPane.setRightComponent(view);
            }
            groupHashtable.put(groupID, view);
            view.setBackground(groupedGridJSplitPane.getBackground());
        }

        // A new custom group is selected at the end of the table; otherwise the saved
        // selectedIndex is used as a view row, falling back to row 0 when out of range. Each
        // selection passes through the change guard.
        if (newCustomGroup) {
            selectLastRow();
        } else {
            if ((this.signalGroupJTable.getRowCount() > this.selectedIndex) && (this.selectedIndex > -1)) {
                this.signalGroupJTable.setRowSelectionInterval(this.selectedIndex, this.selectedIndex);
            } else if (this.signalGroupJTable.getRowCount() > 0) {
                this.signalGroupJTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Replaces the registered view for a known group; unknown ids are ignored. If the old view is
     * the one on display, the new one takes its place with divider position, popup and refresh
     * registration carried over.
     */
    public void replaceGroupView(Object groupID, VisualControlView view) {

        if (groupHashtable.containsKey(groupID)) {
            if (((VisualControlView) groupHashtable.get(groupID)).equals(
                    ((VisualControlView) groupedGridJSplitPane.getRightComponent()))) {
                int location = groupedGridJSplitPane.getDividerLocation();
                removeViewFromRefresh((VisualControlView) groupedGridJSplitPane.getRightComponent());
                view.setComponentPopupMenu(this.panelPopupMenu);
                addViewToRefresh(view);
                groupedGridJSplitPane.setRightComponent(view);
                groupedGridJSplitPane.setDividerLocation(location);
            }
            // remove then put leaves the same key mapped to the new view.
            groupHashtable.remove(groupID);
            groupHashtable.put(groupID, view);
        }
    }

    /**
     * Same as insertGroup except that it never jumps to the last row.
     */
    public void addGroup(Object groupID, VisualControlView view) {
        insertGroup(groupID, view, false);
    }

    /**
     * Persists divider, selected view row, filter mode and hidden ids, stops refresh, and destroys
     * the controls of every group in the model, including rows the filter hides, because the loop
     * counts model rows.
     */
    public void dispose() {
        int location = this.groupedGridJSplitPane.getDividerLocation();
        removeViewFromRefresh(((VisualControlView) groupedGridJSplitPane.getRightComponent()));
        UIRefressManager.get().stop();

        settings.setUserAndMachineSpecificValue("dividerLocation", location);

        if (this.panelPopupMenu != null) {
            if (this.panelPopupMenu.isVisible()) {
                this.panelPopupMenu.setVisible(false);
            }
        }

        // Saves the view row, matching how selectedIndex is later applied to view rows.
        settings.setUserAndMachineSpecificValue("selectedIndex" + WinstContext.getProject().getUniqueID(), this.signalGroupJTable.getSelectedRow());

        for (int i = 0; i < this.signalGroupJTable.getModel().getRowCount(); i++) {
            ((VisualControlView) groupHashtable.get(((SignalGroupTableModel) this.signalGroupJTable.getModel()).getItemAt(i))).destroyControls();
        }
        settings.setUserAndMachineSpecificValue("filter" + WinstContext.getProject().getUniqueID(), this.filter.getValue());
        settings.setUserAndMachineSpecificValue("hide" + this.view.ioChannelMode + WinstContext.getProject().getUniqueID(), this.hideList);
    }

    /**
     * addMenu, addAction and addActions create the shared popup on first use; after that the same
     * object is kept, so components given it earlier also show later additions.
     */
    public void addMenu(KBJMenu menu) {
        if (this.panelPopupMenu == null) {
            this.panelPopupMenu = new KBJPopupMenu();
        }
        this.panelPopupMenu.add(menu);
    }

    public void addAction(KBAbstractAction action) throws IllegalArgumentException {
        if (this.panelPopupMenu == null) {
            this.panelPopupMenu = new KBJPopupMenu();
        }
        this.panelPopupMenu.addAction(action);
    }

    public void addActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {
        if (this.panelPopupMenu == null) {
            this.panelPopupMenu = new KBJPopupMenu();
        }
        this.panelPopupMenu.addActions(actionArray);
    }

    /**
     * Requires the popup to exist; only addMenu, addAction or addActions create it, so calling
     * this or filterActions before them throws NullPointerException.
     */
    public Vector findActionEntries(KBAbstractAction action) throws IllegalArgumentException {
        return this.panelPopupMenu.findActionEntries(action);
    }

    public KBAbstractAction[] filterActions(KBAbstractAction[] actions) throws IllegalArgumentException {
        return this.panelPopupMenu.filterActions(actions);
    }

    /**
     * Applies the new font size to the views of all groups.
     *
     * @param newSize
     */
    @Override
    public void setSize(float newSize) {
        // Walks every registered group, so views of filtered-out groups also get the new size.
        Iterator it = groupHashtable.keySet().iterator();
        while (it.hasNext()) {
            ((VisualControlView) (groupHashtable.get(it.next()))).setFontSize(
                    newSize);
        }
    }

    private SignalGroupTable signalGroupJTable;
    private KBJScrollPane groupJScrol;
    private JSplitPane groupedGridJSplitPane;
    private JPanel buttonPanel;
    private JButton createCustomGroupButton;
    private JPanel leftPanel;
    /**
     * Built in init over the table's model, but attached to the table only by setFilter.
     */
    private TableRowSorter<SignalGroupTableModel> sorter;
    private JButton sorterButton;

    /**
     * Requires a selected row and a prior setGroups call. Adds the group's id to hideList once,
     * marks it invisible and reapplies the visibility filter. A non-custom group is marked and
     * listed too, but stays in the table because the visibility filter hides only custom groups.
     */
    public void hideSelectedGroup() {
        int row = this.signalGroupJTable.getSelectedRow();
        BoardSignalGroup bsg = (BoardSignalGroup) ((SignalGroupTableModel) this.signalGroupJTable.getModel()).getItemAt(this.signalGroupJTable.convertRowIndexToModel(row));
        if (!this.hideList.contains(bsg.getId())) {
            this.hideList.add(bsg.getId());
        }
        bsg.setVisible(false);
        this.applyCustomVisibilityFilter();
        // Passes one less than the hidden row's view index; selectRow falls back to the first row
        // when that value is negative or filtered out.
        selectRow(row - 1);
    }

    /**
     * Keeps non-custom groups and custom groups whose visible flag is set, ANDed with lastFilter
     * when one exists. In project-only mode lastFilter already drops all custom groups, so hiding
     * changes nothing shown; in custom-only mode only the custom groups not hidden remain.
     */
    private void applyCustomVisibilityFilter() {
        RowFilter<SignalGroupTableModel, Integer> rf = new RowFilter<SignalGroupTableModel, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends SignalGroupTableModel, ? extends Integer> entry) {
                SignalGroupTableModel model = entry.getModel();
                return ((BoardSignalGroup) model.getItemAt(entry.getIdentifier())).isCustomSignalGroup() ? ((BoardSignalGroup) model.getItemAt(entry.getIdentifier())).isVisible() : true;
            }
        };
        List< RowFilter<SignalGroupTableModel, Integer>> filters = new ArrayList<RowFilter<SignalGroupTableModel, Integer>>();
        if (lastFilter != null) {
            filters.add(lastFilter);
        }
        filters.add(rf);
        RowFilter<SignalGroupTableModel, Integer> allFilter = RowFilter.andFilter(filters);
        // ALL and CUSTOM_ALL become CUSTOM_ALL; any other mode becomes CUSTOM. lastFilter is left
        // as is, so hiding several groups in turn always combines with the same base filter.
        if (this.filter != FILTER.CUSTOM_ALL && this.filter != FILTER.ALL) {
            this.setFilter(allFilter, FILTER.CUSTOM);
        } else {
            this.setFilter(allFilter, FILTER.CUSTOM_ALL);
        }
    }

    public void showAllGroups() {
        // The selected group's model index is taken before the filter changes so selectRow can
        // reselect the same group afterwards.
        int lastSelectedRow = this.groupJTableModel.indexOf(getSelectedGroup());
        // Clears hideList and makes every custom group visible, so switching to ALL undoes all
        // single-group hiding.
        resetVisibility();
        this.setFilter(null, FILTER.ALL);
        lastFilter = null;
        selectRow(lastSelectedRow);
    }

    /**
     * Resets hiding, then shows only non-custom groups and keeps the filter as lastFilter so later
     * hides combine with it.
     */
    public void showProjectGroups() {
        int lastSelectedRow = this.groupJTableModel.indexOf(getSelectedGroup());
        resetVisibility();
        this.sorter.setRowFilter(null);
        RowFilter<SignalGroupTableModel, Integer> rf = new RowFilter<SignalGroupTableModel, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends SignalGroupTableModel, ? extends Integer> entry) {
                SignalGroupTableModel model = entry.getModel();
                return !((BoardSignalGroup) model.getItemAt(entry.getIdentifier())).isCustomSignalGroup();
            }
        };
        lastFilter = rf;
        this.setFilter(rf, FILTER.ONLY_PROJECT_GROUPS);
        selectRow(lastSelectedRow);
    }

    /**
     * Unlike the other two modes, asks the change guard first; if it is missing or declines,
     * nothing changes, hidden groups included.
     */
    public void showCustomGroups() {
        int lastSelectedRow = this.groupJTableModel.indexOf(getSelectedGroup());
        // The filter change happens only when changeGuard exists and confirms the change.
        if (changeGuard == null || !changeGuard.confirmGroupChange()) {
            return;
        }
        this.sorter.setRowFilter(null);
        resetVisibility();
        RowFilter<SignalGroupTableModel, Integer> rf = new RowFilter<SignalGroupTableModel, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends SignalGroupTableModel, ? extends Integer> entry) {
                SignalGroupTableModel model = entry.getModel();
                return ((BoardSignalGroup) model.getItemAt(entry.getIdentifier())).isCustomSignalGroup();
            }
        };
        lastFilter = rf;
        this.setFilter(rf, FILTER.ONLY_CUSTOM_GROUPS);
        selectRow(lastSelectedRow);
    }

    /**
     * Empties hideList in place, so the same list object is written back in dispose, and sets
     * every custom group in the model visible.
     */
    private void resetVisibility() {
        this.hideList.clear();
        for (int i = 0; i < this.groupJTableModel.getRowCount(); i++) {
            if (((BoardSignalGroup) this.groupJTableModel.getItemAt(i)).isCustomSignalGroup()) {
                ((BoardSignalGroup) this.groupJTableModel.getItemAt(i)).setVisible(true);
            }
        }
    }

    /**
     * Records the mode, installs the filter on the sorter (null removes filtering), attaches the
     * sorter to the table, then refreshes the right side so it matches whatever row stays
     * selected.
     */
    private void setFilter(RowFilter rowFilter, FILTER actionFilter) {
        this.filter = actionFilter;
        this.sorter.setRowFilter(rowFilter);
        this.signalGroupJTable.setRowSorter(sorter);
        updateRightComponent(null);
    }

    public FILTER getFilter() {
        return this.filter;
    }
}

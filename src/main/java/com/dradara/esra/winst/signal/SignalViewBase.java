/*
 * Base class for the process-data and I/O-channel signal views. It wires a SignalPanel, signal
 * tables, force controls and connect, disconnect and service-mode actions. The constructor calls
 * initPanels and initTables before building the TableControlManager and column names, so
 * subclasses must set columnKeys and bundle in those hooks. It builds controls from project
 * templates, fills tables with the selected signals and tracks signal groups, limiting custom
 * groups to 50. It answers connection-state changes by calling the subclass's stop and start, and
 * asks for confirmation before group or selection changes turn service mode off.
 */
package com.dradara.esra.winst.signal;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.ChannelAccess;
import com.dradara.data.Control;
import com.dradara.data.Permission;
import com.dradara.data.ProcessData;
import com.dradara.data.Range;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualControlView;
import com.dradara.util.visualization.VisualRange;
import com.dradara.util.visualization.VisualSignal;
import com.dradara.util.visualization.VisualSignalFactory;
import com.dradara.util.visualization.chartcontrol.ChartControl;
import com.dradara.util.visualization.forcecontrol.ForceControl;
import com.dradara.util.visualization.ledcontrol.LedControl;
import com.dradara.util.visualization.metercontrol.MeterControl;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.AWTEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Timer;

public abstract class SignalViewBase implements ChangeGuard {
    /**
     * Raw list of BoardSignalGroup objects; every add or remove through the helpers below also
     * re-evaluates whether new groups may be created.
     */
    protected List signalGroupList         = new ArrayList(); // BoardSignalGroup list

    protected TableControl signalTable;
    protected Vector<ForceControl> forceControls = new Vector<ForceControl>();

    protected IPanelContainer panelContainer = FrameWork.getInstance().createPanelContainer();
    protected Settings settings = new Settings();
    protected String columnNames[];
    protected TableControlManager tableManager;
    protected String columnKeys[];

    protected KBResourceBundle bundle;
    protected SignalPanel signalPanel;
    protected SignalSelectorPanel signalSelectorPanel;
    protected int accessRight;

    protected KBAbstractAction connectAction;
    protected KBAbstractAction disconnectAction;
    protected KBAbstractAction serviceModeAction;
    protected KBAbstractAction overrideAction;

    protected boolean ioChannelMode = false;
    /**
     * Starts at 0, which matches neither state constant, so the first non-1 state change calls
     * start without the 5 second pause.
     */
    protected int connectionState = 0;

    protected static final int STATE_STOPPED = 1;
    protected static final int STATE_RECONNECTING = 2;

    private static final int MAX_CUSTOM_GROUPS = 50;

    protected static final int INACTIVITY_TIMEOUT = 1200000;
    protected boolean connected=false;

    /**
     * Column width scaled by ResolutionHandler from the base value 3.
     */
    protected static final int scaledColumnWidth = ResolutionHandler.calcSizeForResolution(3);

    protected Timer inactivityTimer;
    protected AWTEventListener activityListener;

    public SignalViewBase() {
        signalPanel = new SignalPanel(settings, this);
        initPanels();
        // initTables must run before the TableControlManager is built, because the manager takes
        // columnKeys and bundle set by the subclass.
        initTables();
        tableManager = new TableControlManager(columnKeys, bundle, true);
        initColumnNames();

        // This only creates the listener; it must not receive events before inactivityTimer
        // exists, since eventDispatched dereferences it.
        initActivityListener();
    }

    protected abstract void initPanels();
    protected abstract void initTables();
    protected abstract void stop();
    protected abstract void start();

    protected abstract void refreshSignals();
    protected abstract void prepareSignal(VisualSignal signal);

    public abstract BoardSignalGroup copyGroup(BoardSignalGroup group);
    public abstract void addCustomGroup(BoardSignalGroup customGroup);
    public abstract int getCustomGroupCount();

    protected void addSignalGroup(BoardSignalGroup customGroup) {
        signalGroupList.add(customGroup);
        updateSignalPanelState(signalGroupList);
    }

    protected void removeSignalGroup(BoardSignalGroup customGroup) {
        // Removal, and the panel update, happen only when the group is present; an unknown group
        // changes nothing.
        if (signalGroupList.contains(customGroup)) {
            signalGroupList.remove(customGroup);
            updateSignalPanelState(signalGroupList);
        }
    }

    public Boolean isForceAllowed() {
        return WinstContext.getInstance().getConfiguration().isForceAllowed();
    }

    public TableControlManager getTableManager() {
        return tableManager;
    }

    /**
     * Looks up the control template by id and matches its type string exactly; an unknown type
     * returns null.
     */
    protected VisualControl createControl(int controlID,
            AbstractAction releaseSignalsAction, AbstractAction forceSignalsAction,
            VisualControlView parent) {
        VisualControl control_to_return = null;
        Control c_template = WinstContext.getProject().getGraphicalview().getControl(controlID);

        Object o = null;
        if (c_template.getType().compareTo("METER") == 0) {
            // create a meter control
            o = new MeterControl(c_template.getTitle(), c_template.getUnit(), c_template.getLowerBound(),
                  c_template.getHigherBound());
        } else if (c_template.getType().compareTo("LED") == 0) {
            // create led control
            o = new LedControl(c_template.getTitle());
        } else if (c_template.getType().compareTo("COLUMN") == 0) {
            // create column control
            o = new ChartControl(c_template.getTitle(), c_template.getUnit(), c_template.getLowerBound(),
                  c_template.getHigherBound());
        } else if (c_template.getType().compareTo("FORCE") == 0) {
            // create force control
            KBResourceBundle res = KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties");
            o = new ForceControl(forceSignalsAction, releaseSignalsAction, res.getString("force_on"), res.getString("force_off"), res.getString("Signal_control_mode_is_enabled."), res.getString("Signal_control_mode_is_disabled."));
        } else if (c_template.getType().compareTo("TABLE") == 0) {
            // Template-built tables get the shared settings, whereas createTable passes null for
            // them.
            o = new TableControl(columnNames, parent, settings, tableManager, ioChannelMode, scaledColumnWidth);
        }
        // Position, size and colour ranges are copied only when a control was built; null range
        // entries are skipped.
        if (o != null) {
            ((VisualControl) o).setPosX(c_template.getPosX());
            ((VisualControl) o).setPosY(c_template.getPosY());
            ((VisualControl) o).setWidth(c_template.getWidth());
            ((VisualControl) o).setHeight(c_template.getHeight());
            int j1 = 0;
            while (j1 < c_template.getRanges().size()) {
                Range range_xml = (Range) c_template.getRanges().get(j1);
                if (range_xml != null) {
                    VisualRange range = new VisualRange(range_xml.getLowerBound(), range_xml.getHigherBound(),
                          new Color(range_xml.getColor()));
                    ((VisualControl) o).addRange(range);
                }
                j1++;
            }
        }
        control_to_return = (VisualControl) o;
        return control_to_return;
    }

    public IPanelContainer getPanelContainer() {
        return panelContainer;
    }

    protected void setAllForceState(boolean forcing) {
        for (int i = 0; i < forceControls.size(); i++) {
            forceControls.get(i).setForceState(forcing);
        }
    }

    protected void initActivityListener() {
        activityListener = new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                // Activity only restarts a running timer, so input never starts a stopped timer.
                if (inactivityTimer.isRunning()) {
                    inactivityTimer.restart();
                }
            }
        };
    }

    /**
     * Filters forcedList in place and returns the same object, dropping inactive signals and those
     * whose channel is not in current.
     */
    protected Vector<VisualSignal> filterActiveSignals(Vector<VisualSignal> forcedList, List current) {
        for (int i = 0; i < forcedList.size(); i++) {
            if (!forcedList.get(i).isActive() || !current.contains(forcedList.get(i).getChannel())) {
                forcedList.remove(i);
                // Stepping back after a removal keeps the next element from being skipped, e.g.
                // removing index 0 from [A, B] sets i to -1, so the loop checks B at index 0.
                i--;
            }
        }

        return forcedList;
    }

    protected void hideSignalTable() {
        signalPanel.addMenu(tableManager.getColumnMenu());
        tableManager.getColumnMenu().setVisible(false);
    }

    public void createTable(VisualControlView view, BoardSignalGroup customGroup) {
        // The table is created with null settings and gets empty columns hidden before it is added
        // to the view and its group is registered.
        signalTable = new TableControl(columnNames, view, null, tableManager, ioChannelMode, scaledColumnWidth);
        tableManager.hideEmptyColumns();
        view.addVisualControl(signalTable);
        addSignalGroup(customGroup);
    }

    public Settings getSettings() {
        return settings;
    }

    public void addSignalsToTable(VisualControlView currentView, TableControl tc) {
        // The table is rebuilt from scratch from the selector's current selection.
        tc.clearSignals();

        for (BoardSignal bs : getSignalSelectorPanel().getSelectedSignals()) {
            Permission permission;

            // Process data carry their own permission; any other signal is cast to ChannelAccess
            // and uses its channel's permission.
            if (bs.getSignal() instanceof ProcessData) {
                permission = ((ProcessData)bs.getSignal()).getPermission();
            } else {
                permission = ((ChannelAccess)bs.getSignal()).getChannel().getPermission();
            }

            // The write flag comes from the permission checked against accessRight, and the
            // factory also gets the override action and the configuration's force setting.
            VisualSignal sig = VisualSignalFactory.get().createSignal(
                  Color.BLACK,
                  bs,
                  bs.getSignal().getName(),
                  permission.isWritePermissionGranted(accessRight),
                  tc, overrideAction, isForceAllowed());

            this.prepareSignal(sig);

            tc.addSignal(sig, 0);
        }
    }

    public SignalPanel getSignalPanel() {
        return signalPanel;
    }

    public SignalSelectorPanel getSignalSelectorPanel() {
        return signalSelectorPanel;
    }

    public KBAbstractAction getDisconnectAction() {
        return disconnectAction;
    }

    public KBAbstractAction getConnectAction() {
        return connectAction;
    }

    public KBAbstractAction getServiceModeAction() {
        return serviceModeAction;
    }

    void removeCustomGroup() {
        BoardSignalGroup customGroup = (BoardSignalGroup)getSignalPanel().getSelectedGroup();

        removeSignalGroup(customGroup);

        // Matching project groups are found by name and member count rather than identity, and
        // only custom groups are removed from the list for the current mode.
        if (isIOChannelMode()) {
            // remove same group from IOList:
            for (BoardSignalGroup bsg : WinstContext.getProject().getIOChannelGroups()) {
                if (bsg.isCustomSignalGroup())
                    if (bsg.getName().equals(customGroup.getName()) &&
                          (bsg.getMembers().size() == customGroup.getMembers().size())) {
                        WinstContext.getProject().removeIOChannelGroup(bsg);
                    }
            }
        } else {
            // remove same group from PDList:
            for (BoardSignalGroup bsg : WinstContext.getProject().getPDGroups()) {
                if (bsg.isCustomSignalGroup())
                    if (bsg.getName().equals(customGroup.getName()) &&
                          (bsg.getMembers().size() == customGroup.getMembers().size())) {
                        WinstContext.getProject().removePDGroup(bsg);
                    }
            }
        }
        // The row index is read before removal so the selection can move to the previous row.
        int row = getSignalPanel().groupJTableModel.indexOf(customGroup);
        getSignalPanel().groupJTableModel.remove(customGroup);

        // E.g. removing row 3 selects row 2; removing row 0 passes -1.
        getSignalPanel().selectRow(row - 1); // new index
    }

    public void stateChanged(int newState, AbstractConnection connection) {
        // Both actions are enabled only for state 0; any other state disables them.
        boolean isConnected = newState == 0;
        connectAction.setEnabled(isConnected);
        disconnectAction.setEnabled(isConnected);
        // State 1 stops the view and marks it STATE_STOPPED; any other state, 0 included, calls
        // start.
        if (newState == 1) {
            stop();
            connectAction.setChecked(false);
            signalPanel.disableSignalState();
            connectionState = STATE_STOPPED;
        } else {
            switch (connectionState) {
                case STATE_STOPPED:
                    try {
                        // After a stop, the calling thread is blocked for 5000 ms before start.
                        Thread.sleep(5000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    break;
                case STATE_RECONNECTING:
                    break;
            }
            start();
        }
        // Set last, so connected still holds the old value while stop or start runs.
        connected = newState == 0;
    }

    public boolean isIOChannelMode() {
        return ioChannelMode;
    }

    public boolean confirmServiceModeChange() {
        boolean ret = true;
        // The dialog is shown only while service mode is checked; the result is true when it
        // returns 0.
        if (getServiceModeAction().getChecked()) {
            ret = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
                  KBResourceBundle.getBundle("com.dradara.esra.winst.signal.SignalProperties").
                  getString("Changing_the_selected_signals_the_service_mode_goes_off._Do_you_want_to_continue?"),
                  this.ioChannelMode ? WinstContext.getResourceBundle().getString("I/O_Channels") :
                  WinstContext.getResourceBundle().getString("Process_Data"), 0, 3) == 0;
        }
        return ret;
    }

    /**
     * This method is used by ChangeGuard
     * @return boolean
     */
    @Override
    public boolean confirmGroupChange() {
        // Short-circuits: with service mode off no dialog is shown and the change is allowed.
        return !getServiceModeAction().getChecked() || KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
              KBResourceBundle.getBundle("com.dradara.esra.winst.signal.SignalProperties").
              getString("Changing_the_selected_group_the_service_mode_goes_off._Do_you_want_to_continue?"),
              this.ioChannelMode ? WinstContext.getResourceBundle().getString("I/O_Channels") :
              WinstContext.getResourceBundle().getString("Process_Data"), 0, 3) == 0;
    }

    private void initColumnNames() {
        columnNames = new String[columnKeys.length];
        for (int i = 0; i < columnNames.length; i++) {
            // Each column key is translated through bundle, so columnNames has the same length and
            // order as columnKeys.
            columnNames[i] = bundle.getString(columnKeys[i]);
        }
    }

    protected void updateSignalPanelState(List<BoardSignalGroup> bsgList) {
        int counter = 0;
        // Fewer than 50 groups of any kind always allows creation; only then are custom groups
        // counted, e.g. 60 groups with 10 custom still allow it, but 50 custom groups disable it.
        if (bsgList.size() < this.MAX_CUSTOM_GROUPS) {
            getSignalPanel().setCreateGroupEnabled(true);
        } else {
            for (BoardSignalGroup bsg: bsgList) {
                if (bsg.isCustomSignalGroup())
                    counter++;
            }
            if (counter < this.MAX_CUSTOM_GROUPS) {
                getSignalPanel().setCreateGroupEnabled(true);
            } else {
                getSignalPanel().setCreateGroupEnabled(false);
            }

        }
    }
};

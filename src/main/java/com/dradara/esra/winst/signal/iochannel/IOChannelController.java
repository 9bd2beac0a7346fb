/*
 * Builds and runs an I/O channel signal window. The constructor sets up toolbar actions and the
 * frame, then turns the project's I/O channel and application groups into graphical controls or
 * tables and groups the visual signals that share a netvar and node. start() passes the selected
 * channels and a listener list to the IoForceManager so they are read. refreshSignals() writes the
 * forcible values, starting a 20-minute timer and an AWT activity listener. stopForcing() and
 * stop() undo this work and set connectionState back. Netvar callbacks send read values into
 * VisualSignalFactory and log each failing signal only once per start, while stateListener copies
 * the broadcast reading and forcing states into the toolbar actions.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.ChannelAccess;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.NetVarAccess;
import com.dradara.data.Permission;
import com.dradara.data.Project;
import com.dradara.data.SignalVisualization;
import com.dradara.data.UndefinedPropertyException;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.netvar.IADINetVarServiceListener;
import com.dradara.esra.service.netvar.NetVarException;
import com.dradara.esra.service.netvar.SignalData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.signal.ChangeGuard;
import com.dradara.esra.winst.signal.SignalListener;
import com.dradara.esra.winst.signal.SignalPhysics;
import com.dradara.esra.winst.signal.SignalViewBase;
import com.dradara.esra.winst.signal.TableControl;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.MlsString;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualControlView;
import com.dradara.util.visualization.VisualGroup;
import com.dradara.util.visualization.VisualSignal;
import com.dradara.util.visualization.VisualSignalFactory;
import com.dradara.util.visualization.forcecontrol.ForceControl;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * Implements the netvar service listener so that start() and refreshSignals() can put this
 * instance in the listener list given to the state controller.
 */
public class IOChannelController extends SignalViewBase implements IADINetVarServiceListener, ChangeGuard {

    /**
     * Rebuilt on each start() and each write in refreshSignals(), always in this order: this
     * controller, stateController, then the recording view of createAction.
     */
    private List<IADINetVarServiceListener> listeners;

    protected List <SignalVisualization> signalVisualizations = new ArrayList<SignalVisualization>();

    /**
     * Maps a key built in registerSignal (the netvar access hash code followed by the board node
     * number) to every visual signal created for it; groupSignals() reads it after all groups are
     * loaded.
     */
    HashMap<String, Vector<VisualSignal>> signalsByKey = new HashMap<String, Vector<VisualSignal>>();

    /**
     * Its checked state picks the physical view in tableManager at the end of loadSignalGroups.
     */
    protected ChangeSignalsViewAction changeViewAction = new ChangeSignalsViewAction (this);
    protected IOChannelExitAction exitAction;

    /**
     * Manages reading and forcing of the selected signals
     */
    IoForceManager stateController;

    /**
     * Tracker of signal error/warning reports. It is used to avoid to report
     * the same signal issues twice.
     */
    private List<BoardSignal> reportedSignals = new ArrayList<>();

    /**
     * Gives the help ID for the frame and selector dialog, and the recording view that start() and
     * refreshSignals() add as a listener.
     */
    protected IOChannelCreateAction createAction;

    Map pendingGroups = new HashMap();
    boolean pendingRefresh = false;

    /**
     * Registered with SignalStateBroadcaster at the end of initWindow, so every broadcast reading
     * or forcing change reaches this window.
     */
    protected SignalListener stateListener = new SignalListener() {

        @Override
        public void onReadingChanged(boolean reading, List signals) {
            // connectAction holds a PauseSignalsAction (see initTables), so it shows checked while
            // reading is stopped.
            connectAction.setChecked(!reading);
        }
    
        @Override
        public void onForcingChanged(boolean forcing, List signals) {
            serviceModeAction.setChecked(forcing);
            serviceModeAction.setEnabled(forcing);
            // When forcing ends, the release action is unchecked and disabled, all force state is
            // cleared, and stopForcing() stops the timer and resets the state controller.
            setAllForceState(forcing);
            if (!forcing) {
                stopForcing();
            }
        }
    };

    /**
     * stateController must exist before the first stateChanged call below, because an established
     * connection makes stateChanged use it.
     */
    public IOChannelController(IOChannelCreateAction gridSignalCreateAction) {
        ioChannelMode = true;
        createAction = gridSignalCreateAction;
        accessRight = IOChannelCreateAction.getAccessLevel();
        exitAction = new IOChannelExitAction(this);
        stateController = new IoForceManager(this);
        init();
        // connectionState is held at 0 while the first state is pushed. The value passed is 0 if
        // the connection manager reports connected and 1 otherwise. Afterwards connectionState is
        // left at 1.
        connectionState = 0;
        stateChanged((ConnectionManager2.getInstance().isConnected() ? 0 : 1),
                ConnectionManager2.getInstance().getConnection());
        connectionState = 1;
    }

    @Override
    public void stateChanged(int newState, AbstractConnection connection) {
        // Node numbers are set up only when the current connection is established, and this
        // happens before the base class handles the new state.
        if (ConnectionManager2.getInstance().getConnection().getConnectionState() ==
            AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
            stateController.initNonWorkingNodeNumbers();
        }
        super.stateChanged(newState, connection);
    }

    public void toFront(){
        panelContainer.toFront();
        return;
    }

    /**
     * The signal panel stays hidden while groups are loaded and is shown afterwards. The selector
     * panel is built last because it needs signalGroupList, which loadSignalGroups fills.
     */
    private void init(){
        addToolbarActions();
        initWindow();

        signalPanel.setVisible(false);
        // stops forcing after 20 minutes
        inactivityTimer = new Timer(20 * 60 * 1000, new ActionListener(){
                                     public void actionPerformed(ActionEvent e){
                                         inactivityTimer.stop();
                                         Toolkit.getDefaultToolkit().removeAWTEventListener(activityListener);
                                         activityListener = null;
                                         ( (ReleaseSignalsAction) serviceModeAction).stop();
                                     }});
        loadSignalGroups(WinstContext.getProject());

        signalPanel.setVisible(true);

        createSelectorPanel();

        return;
    }

    protected void terminate() {
        exitAction.terminate();
    }

    private void createSelectorPanel() {
        // The dialog title gets the localized "I/O_Channels" text and " - " put in front of its
        // existing title.
        signalSelectorPanel = new IOSignalSelectorPanel(signalGroupList,
            FrameWork.getInstance().getFrameWindow());
        signalSelectorPanel.getSelectorPanelJDialog().setTitle(
        WinstContext.getBundle().getString("I/O_Channels") + " - " +
        signalSelectorPanel.getSelectorPanelJDialog().getTitle());

        WinSTHelpService.setHelpIDString(signalSelectorPanel.getSelectorPanelJDialog(), createAction.getHelpIDString());
    }

    /**
     * Disconnect and service-mode actions are only added when forcing is allowed; the exit action
     * always comes last.
     */
    protected void addToolbarActions() {

        signalPanel.addAction(connectAction);
        if (isForceAllowed()) {
            signalPanel.addAction(disconnectAction);
            signalPanel.addAction(serviceModeAction);
        }
        signalPanel.addAction(changeViewAction);

        hideSignalTable();

        signalPanel.addAction(exitAction);
    }

    /**
     * Loads every group in this order: non-custom I/O channel groups, then application channel
     * groups, then custom groups. For example, I/O groups [A, C1, B] with C1 custom and app groups
     * [X] become [A, B, X, C1]. Each group is rebuilt with only its readable members, and each
     * group gets its own VisualControlView.
     */
    private void loadSignalGroups(Project project){
        Set<BoardSignal> signalSet = new TreeSet<BoardSignal>();
        List<BoardSignalGroup> groups = project.getIOChannelGroups();
        List<BoardSignalGroup> customGroups = new ArrayList<>();

        // move all custom groups to a temporary list and append them
        // after the application groups
        for (BoardSignalGroup bsg : groups) {
            if (bsg.isCustomSignalGroup()) {
                customGroups.add(bsg);
            }
        }
        groups.removeAll(customGroups);
        groups.addAll(project.getAppChannelGroups());

        // custom groups shall be the last groups in the list
        groups.addAll(customGroups);

        // Reset for each group; in graphical groups it stops a member that appears twice from
        // getting visual signals twice.
        Vector<BoardSignal> addedSignals = null;
        for(BoardSignalGroup boardSignalGroup : groups){
            addedSignals = new Vector<BoardSignal>();
            HashMap<String, VisualControl> controls = new HashMap<String, VisualControl> ();
            VisualControlView view = new VisualControlView()
            {
                @Override
                public void onInvalidForceValue(VisualSignal visualSignal, double value) { }
                @Override
                public void onInvalidCurrentValue(VisualSignal visualSignal, double value) { }
            };

            // Builds a copy of the group, taking its properties and visualizations; members are
            // added below only if the current access level may read them.
            BoardSignalGroup boardSignalGroupNew = new BoardSignalGroup(new MlsString(null,boardSignalGroup.getName()),
            boardSignalGroup.getTitle(), boardSignalGroup.isGraphicalGroup(), boardSignalGroup.isSizeable(),
            boardSignalGroup.getForceControlID(), boardSignalGroup.isCustomSignalGroup(), boardSignalGroup.getId(),
                boardSignalGroup.isVisible());

            boardSignalGroupNew.setSignalsVisualization(boardSignalGroup.getSignalsVisualization());

            for (Iterator memberIterator = boardSignalGroup.getMembers().iterator(); memberIterator.hasNext(); ) {
                BoardSignal member = (BoardSignal) memberIterator.next();
                Permission permission = ( (ChannelAccess) member.getSignal()).getChannel().getPermission();
                if (permission.isReadPermissionGranted(IOChannelCreateAction.getAccessLevel())) {
                    signalSet.add(member);
                    boardSignalGroupNew.addMember(member);
                    if(boardSignalGroup.isGraphicalGroup()) {
                        // A duplicate member has already been added to the group copy above, but
                        // it gets visual signals only once.
                        if(addedSignals.contains(member)){
                            continue;
                        }
                        addedSignals.add(member);
                        // Each visualization entry whose signal equals the member makes one visual
                        // signal. Entries with the same control ID share one control, looked up by
                        // the ID as a string.
                        for (int i = 0; i < boardSignalGroup.getSignalsVisualization().size(); i++) {
                            SignalVisualization s_viz = boardSignalGroup.getSignalsVisualization().get(i);
                            if(s_viz.getSig().equals(member.getSignal())){
                                String c_id = "" + s_viz.getControlID();
                                VisualControl control;
                                if(controls.containsKey(c_id)){
                                    control = controls.get(c_id);
                                }
                                else {
                                    control = createControl(s_viz.getControlID(), serviceModeAction, disconnectAction, view);
                                    controls.put(c_id, control);
                                }
                                // The visual signal can be forced only when the visualization
                                // allows it and the access level has write permission on the
                                // channel.
                                VisualSignal sig = VisualSignalFactory.get().createSignal(new Color (s_viz.getColor()), member,
                                        member.getVariable().getDisplayFormat().getDescriptionForDisplay(),
                                        (s_viz.isForcible() && permission.isWritePermissionGranted(IOChannelCreateAction.getAccessLevel())) ? true : false, control, overrideAction, isForceAllowed());

                                ExpressionFormat ef = (ExpressionFormat) member.getSignal().getVariable().getDisplayFormat();
                                // Channel bounds come from the logical view's min and max. If a
                                // bound is undefined, the exception is swallowed and no bounds are
                                // set here.
                                if(ef.getLogicalView() != null) {
                                    try {
                                        VisualSignalFactory.get().setChannelBound(member,ef.getLogicalView().getMinValue(), ef.getLogicalView().getMaxValue());
                                    } catch (UndefinedPropertyException ex) {
                                        //noting to do
                                    }
                                }

                                // Whole-number factor and offset give 0 decimal places; anything
                                // else gives 3. For example, factor 2.0 and offset -10.0 give 0,
                                // while factor 0.1 gives 3.
                                int precision = 3;
                                if(ef.getFactor() == (long)ef.getFactor() && ef.getOffset() == (long)ef.getOffset()) {
                                    precision = 0;
                                }
                                VisualSignalFactory.get().setChannelPrecision(member, precision);

                                sig.setFactorOffset(SignalPhysics.getPhysicalFactor(member), SignalPhysics.getPhysicalOffset(member));
                                // The slot index is round(min + 0.5). For example, min 3.2 gives
                                // round(3.7) = 4, and min -1 gives round(-0.5) = 0.
                                control.addSignal(sig, (int) Math.round(ef.getMinValue() + 0.5));
                                registerSignal(sig);
                            }
                        }
                    }
                    else { //create table view
                        // Non-graphical groups share one lazily created table per group, stored in
                        // the same map under the fixed key "TableControl".
                        TableControl tableControl = (TableControl)controls.get("TableControl");
                        if (tableControl == null) {
                            tableControl = new TableControl (columnNames, view, settings, tableManager,
                                true, scaledColumnWidth);
                            controls.put("TableControl", tableControl);
                        }

                        VisualSignal sig = VisualSignalFactory.get().createSignal(Color.BLACK, member,
                                member.getSignal().getName(),
                                permission.isWritePermissionGranted(IOChannelCreateAction.getAccessLevel()) ? true : false, tableControl, overrideAction, isForceAllowed());

                        tableControl.addSignal(sig, 0);
                        ((IOChannelForcibleSignal)sig).setUnits(SignalPhysics.getUnitName(member,false),
                                                                SignalPhysics.getUnitName(member,true));
                        registerSignal(sig);

                        // The default force value is the signal's forcible value at the moment it
                        // is created.
                        sig.setDefaultForceValue(sig.getForcibleValue());

                        view.setSizingMode(false);
                    }
                }
            }

            Iterator iterator_tc = controls.entrySet().iterator();
            Collection tmp = controls.values();
                // All controls of the group are added to its view in HashMap iteration order,
                // which is not defined.
                for (Iterator iterator_tmp = tmp.iterator();
                     iterator_tmp.hasNext(); ) {
                VisualControl vc_tmp = (VisualControl)iterator_tmp.next();
                view.addVisualControl(vc_tmp);
            }

            // A force control ID of -1 means the group has no force control; any other ID creates
            // one and also records it in forceControls.
            if (boardSignalGroup.getForceControlID() != -1){
                ForceControl forceControl = (ForceControl)createControl(boardSignalGroup.getForceControlID(),
                        serviceModeAction, disconnectAction, view);
                view.addVisualControl(forceControl);
                forceControls.add(forceControl);
            }
            // Groups left with no readable members are dropped unless they are custom. This check
            // runs after the force control was created and recorded.
            if (boardSignalGroupNew.getMembers().size() == 0
                && !boardSignalGroupNew.isCustomSignalGroup()) {
                continue;
            }

            // An empty custom group still gets an empty base table, so it has a view to show.
            if (boardSignalGroupNew.isCustomSignalGroup() && boardSignalGroupNew.getMembers().size() == 0) {
                //create base table for custom group;
                TableControl tableControl = new TableControl (columnNames, view, settings, tableManager,
                                                              true, scaledColumnWidth);
                view.setSizingMode(false);
                view.addVisualControl(tableControl);
            }

            signalPanel.addGroup(boardSignalGroupNew, view);
            signalGroupList.add(boardSignalGroupNew);
        }

        // The panel state, the group list, netvar grouping, column widths and the physical view
        // are only set once every group is built, because each step works on the full
        // signalGroupList or signal map.
        updateSignalPanelState(signalGroupList);

        signalPanel.setGroups(signalGroupList);
        groupSignals();

        tableManager.restoreColumnWidths();

        signalPanel.updateRightComponent(null);
        tableManager.setPhysicalView(changeViewAction.getChecked());
    }

    /**
     * Registers signal in internal map for further grouping of raw signals
     *
     * @param vsign VisualSignal
     */
    void registerSignal(VisualSignal vsign) {
        BoardSignal bsign = (BoardSignal) vsign.getChannel();

        NetVarAccess netVarAccess =
            ( (ChannelAccess) bsign.getSignal()).getNetVarAccess();
        String iD = Integer.toString(netVarAccess.hashCode()) +
            Integer.toString(bsign.getBoard().getNodeNumber());

        Vector<VisualSignal> signs = signalsByKey.get(iD);
        if (signs == null) {
            signs = new Vector<VisualSignal>();
            signalsByKey.put(iD, signs);
        }
        signs.add(vsign);
    }

    /**
     * Groups signals which come from same netvar.
     * Grouping is performed by VisualSignalFactory, which allows to use [GRP] action
     * for just first signal in every group
     */
    void groupSignals() {
        Iterator<String> it = signalsByKey.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Vector<VisualSignal> signals = signalsByKey.get(key);
            for (int i = 1; i < signals.size(); i++) {
                VisualSignalFactory.get().group(signals.get(0), signals.get(i));
            }
        }
    }

    /**
     * Builds the frame: icon, title, toolbar button (the module's action category plus
     * ".DefaultAction"), actions, help ID, state icons and layout. The window is placed at the
     * saved user- and machine-specific location, or at (0, 0).
     */
    private void initWindow() {
        IOChannelCreateAction action =
            FrameWork.getInstance().findFirstAction(IOChannelCreateAction.
                                                    class);

        ImageIcon panelContainerIcon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
            WinstContext.getInstance().getActiveModule().getIconPath())));

        String panelContainerTitle = WinstContext.getInstance().getActiveModule().getName();

        FrameWork.getInstance().addToolBarButton(panelContainerIcon,
                WinstContext.getInstance().getActiveModule().getActionCategory() + ".DefaultAction",
                panelContainerTitle);

        // An IllegalArgumentException from registering actions is ignored, and window setup
        // carries on.
        try {

            FrameWork.getInstance().addAction(connectAction);
            if (isForceAllowed()) {
                FrameWork.getInstance().addAction(disconnectAction);
                FrameWork.getInstance().addAction(serviceModeAction);
            }
            FrameWork.getInstance().addAction(changeViewAction);
            panelContainer.setExitAction(exitAction);
            FrameWork.getInstance().registerExitAction(exitAction);
        }
        catch (IllegalArgumentException ex) {
            // NOP
        }

        WinSTHelpService.setHelpIDString((JComponent) panelContainer,
                createAction.getHelpIDString());

        panelContainer.getContentPane().add(signalPanel);
        panelContainer.setTitle(panelContainerTitle);
        panelContainer.setFrameIcon(panelContainerIcon);

        ImageIcon icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(WinstContext.getInstance().getActiveModule().getIconPath())));
        ImageIcon hideIcon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(WinstContext.getInstance().getActiveModule().getHideIconPath())));
        panelContainer.setStateIcons(new ImageIcon[]{icon, hideIcon});
        panelContainer.initLayout();

        Point location = settings.
                getUserAndMachineSpecificValue(
                        "location", new Point(0, 0));
        panelContainer.setLocation(location);
        panelContainer.setVisible(true);

        SignalStateBroadcaster.getInstance().addListener(stateListener);
    }

    @Override
    protected void start() {
        listeners = new ArrayList<IADINetVarServiceListener>();
        listeners.add(this);
        listeners.add(stateController);
        listeners.add(createAction.getRecordingView());
        List currentGroupItems = signalPanel.getSelectedChannels();
        stateController.onListChanged(currentGroupItems, listeners);
        connectionState = 1;
        reportedSignals.clear();
    }

    @Override
    protected void refreshSignals() {
        List currentGroupItems = signalPanel.getSelectedChannels();
        Vector<VisualGroup> forcedGroup = signalPanel.getForcibleSignalGroups();

        if (forcedGroup.size() == 0) {
            setAllForceState(false);
            return;
        }

        Vector<VisualSignal> v_sigs = new Vector<VisualSignal>();
        // Gathers the members of every forcible group into one list, copying each group's member
        // vector first.
        for (int i = 0; i < forcedGroup.size(); i++) {
            Vector<VisualSignal> v_sigs_temp = (Vector) forcedGroup.get(i).getGroupMember().clone();
            v_sigs.addAll(v_sigs_temp);
        }

        v_sigs = filterActiveSignals(v_sigs, currentGroupItems);

        List<BoardSignal> forcedList = new ArrayList<BoardSignal>();
        // Values are cast to long, so fractions are cut off; for example, 3.9 becomes 3 and -2.7
        // becomes -2.
        long forcedData[] = new long[v_sigs.size()];
        for (int i = 0; i < v_sigs.size(); i++){
            forcedList.add( (BoardSignal) v_sigs.get(i).getChannel());
            forcedData[i] = (long) v_sigs.get(i).getForcibleValue();
        }

        // If forcible signals exist that are not in the current selection, the user must confirm.
        // If they decline, nothing happens. If they accept, reading is restarted instead of
        // writing in this call.
        List<BoardSignal> diff = findNewSignals(currentGroupItems, forcedGroup);

        if (diff.size() != 0) {

            if (!WarningPanel.confirm(diff, signalPanel)) {
                return;
            }
            else {
                stop();
                start();
            }
        }
        else {

            // The timer and the mouse and key activity listener are only armed after a real write,
            // and connectionState becomes 2.
            listeners = new ArrayList<IADINetVarServiceListener>();
            listeners.add(this);
            listeners.add(stateController);
            listeners.add(createAction.getRecordingView());

            stateController.onWrite(currentGroupItems, forcedList, forcedData, listeners);
            inactivityTimer.start();
            initActivityListener();
            Toolkit.getDefaultToolkit().addAWTEventListener(activityListener,
                AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
            connectionState = 2;
        }
    }

    /**
     * Two board signals count as the same when their node numbers match and their variable names
     * compare equal, whatever their object identity.
     */
    boolean isSameSignal(BoardSignal first, BoardSignal second){
        boolean ret = false;
        if(first.getBoard().getNodeNumber() == second.getBoard().getNodeNumber()
           && first.getSignal().getVariable().getName().compareTo(second.getSignal().getVariable().getName()) == 0){
            ret = true;
        }
        return ret;
    }

    /**
     * connectionState goes to 0 only while connected. The timer, the activity listener and the
     * state controller are reset in every case.
     */
    protected void stopForcing(){
        if (ConnectionManager2.getInstance().isConnected()){
            connectionState = 0;
        }
        inactivityTimer.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(activityListener);
        activityListener = null;
        stateController.onReset();
    }

    /**
     * Returns each signal of the forcible groups that matches no selected channel by isSameSignal,
     * with no repeats. For example, selected [S1@2] and forcible [S1@2, S2@2, S2@2] give [S2@2].
     */
    private List<BoardSignal> findNewSignals(List in, Vector<VisualGroup> forcedGroup){
        Vector<VisualSignal> v_sigs = new Vector<VisualSignal>();
        for (int i = 0; i < forcedGroup.size(); i++) {
            Vector<VisualSignal> v_sigs_temp = (Vector) forcedGroup.get(i).getGroupMember().clone();
            v_sigs.addAll(v_sigs_temp);
        }

        Vector<BoardSignal> ret = new Vector<BoardSignal>();

        Vector currentChannel = new Vector (in);
        for(int i = 0; i < currentChannel.size(); i++){
            BoardSignal sig = (BoardSignal)currentChannel.get(i);
            for(int j = 0; j < v_sigs.size();j++){
                BoardSignal sig1 = (BoardSignal)v_sigs.get(j).getChannel();
                if(isSameSignal(sig, sig1)){
                    // The j-- keeps the index on the element that moved into the removed slot, so
                    // no entry is skipped.
                    v_sigs.remove(j);
                    j--;
                }
            }
        }

        for(int i = 0; i < v_sigs.size(); i++){
            // Duplicates are dropped here with contains, which compares by equals.
            if(!ret.contains(v_sigs.get(i).getChannel()))
                ret.add( (BoardSignal)v_sigs.get(i).getChannel());
        }

        return ret;
    }

    @Override
    protected void stop() {
        if (ConnectionManager2.getInstance().isConnected()){
            connectionState = 0;
        }
        stateController.onStop(false, null);
    }

    @Override
    public void onGroupSelected (BoardSignalGroup group, JPopupMenu menu){
        stopForcing();
        signalPanel.disableSignalState();
        if (!connectAction.getChecked()) {
            start();
        }
    }

    @Override
    protected void initPanels() {
        bundle = WinstContext.getBundle();
        if(WinstContext.isExtendedMode()) {
            if (isForceAllowed()) {
                columnKeys = new String[]
                    {
                    "Signal", "Channel_Name", "Pins", "NV", "Node", "Read_Value", "Set_Value", "Description"};
            } else {
                columnKeys = new String[]
                    {
                    "Signal", "Channel_Name", "Pins", "NV", "Node", "Read_Value", "Description"};
            }
        }
        else if(WinstContext.isBasicMode()) {
            columnKeys = new String[]
                {
                "Signal", "Channel_Name", "Pins", "Read_Value", "Description"};
        }
    }

    @Override
    protected void initTables(){
        connectAction = new PauseSignalsAction(this);
        disconnectAction = new ForceSignalsAction(this);
        serviceModeAction = new ReleaseSignalsAction(this);
        overrideAction = new IOSignalAction (this);
    }

    @Override
    protected void prepareSignal(VisualSignal sig) {
        ((IOChannelForcibleSignal)sig).setUnits(SignalPhysics.getUnitName((BoardSignal) sig.getChannel(),false),
                                                SignalPhysics.getUnitName((BoardSignal) sig.getChannel(),true));
    }

    /**
     * Error callback for failed signal access
     *
     * @param exception CommunicationException
     */
    public void failure(CommunicationException exception, List<BoardSignal> elements) {
        reportSignalFailure("Value_for_following_signals_could_not_be_read_out", elements);
    }

    /**
     * Formats each signal as name(node), joined with ", ", for example "Pump(3), Valve(4)".
     */
    private String joinSignalNames (List<BoardSignal> elements) {
        StringJoiner joiner = new StringJoiner(", ");
        for (BoardSignal signal : elements) {
            joiner.add(signal.getSignal().getName() + "(" + signal.getBoard().getNodeNumber() + ")");
        }
        return joiner.toString();
    }

    /**
     * Error callback for invalid signal definitions
     *
     * @param exception NetVarException
     */
    public void failure(NetVarException exception, List<BoardSignal> elements) {
        // Signal definition errors use their own message key; the exception itself is not used.
        reportSignalFailure("Invalid_signal_definition_with_following_signal", elements);
    }

    /**
     * Reports invalid or missing signals with given error message.
     */
    private void reportSignalFailure(String msgKey, List<BoardSignal> elements) {
        // Avoid to report already reported signals!
        List<BoardSignal> notReported = new ArrayList<BoardSignal>(elements);
        notReported.removeAll(reportedSignals);
        if (!notReported.isEmpty()) {
            LogViewTransmitter.create().println(32,
                WinstContext.getBundle().getString(msgKey, new Object [] { joinSignalNames(notReported) } ));
            reportedSignals.addAll(notReported);
        }
    }

    /**
     * Data callback, setting updated signal values
     *
     * @param values List
     */
    public void setData(List<SignalData> values) {
        for (SignalData sd: values) {
            VisualSignalFactory.get().setCurrentValue(sd.getBoardSignal(), sd.getValue());
        }
        getPanelContainer().refreshView();
    }

    public void sendTrigger(int triggerIndex, long triggerValue) {
    }

    public void setForcedSignalList(List<BoardSignal> elements, List<Long> values,
                long timeout) {
    }

    /**
     * adds the custom group to the project
     * @param customGroup BoardSignalGroup
     */
    @Override
    public void addCustomGroup(BoardSignalGroup customGroup) {
        WinstContext.getProject().addIOChannelGroup(customGroup);
    }

    /**
     * returns the project's custom group with the same name and id, or null
     * @param customGroup BoardSignalGroup
     * @return BoardSignalGroup
     */
    @Override
    public BoardSignalGroup copyGroup(BoardSignalGroup customGroup) {
        BoardSignalGroup projectCustomGroup = null;
        for (BoardSignalGroup bsg : WinstContext.getProject().getIOChannelGroups()){
            if (bsg.isCustomSignalGroup() && bsg.getName().equals(customGroup.getName()) &&
                    bsg.getId() == customGroup.getId()) {
                projectCustomGroup = bsg;
                break;
            }
        }
        return projectCustomGroup;
    }

    @Override
    public int getCustomGroupCount() {
        int counter = 1;
        for (BoardSignalGroup bsg : WinstContext.getProject().getIOChannelGroups()){
            if (bsg.isCustomSignalGroup()) {
                counter++;
            }
        }
        return counter;
    }
}

/*
 * Builds and runs a Swing panel that shows the project's process data signals by group, reads
 * their values and, where permissions allow, forces them. The constructor registers with
 * ProcessDataBroadcaster, then init builds filtered copies of the groups with their visual
 * controls, sets up the window and actions, and starts reading through the
 * ProcessDataSignalController. refreshSignals collects the forcible values of the selected groups
 * and writes them. Writing also starts a 20-minute (1,200,000 ms) timer whose expiry reports a
 * service-mode failure. The listener list, connectionState and signalGroupList are shared across
 * these steps.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.Permission;
import com.dradara.data.ProcessData;
import com.dradara.data.Project;
import com.dradara.data.SignalVisualization;
import com.dradara.data.UndefinedPropertyException;
import com.dradara.esra.service.processdata.IPDNetVarServiceListener;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.signal.ChangeGuard;
import com.dradara.esra.winst.signal.SignalListener;
import com.dradara.esra.winst.signal.SignalPhysics;
import com.dradara.esra.winst.signal.SignalViewBase;
import com.dradara.esra.winst.signal.TableControl;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

public class ProcessDataSignalPanel extends SignalViewBase implements ChangeGuard {
  /**
   * Does both the reading and the writing of signal values, and is also one of the listeners it is
   * handed.
   */
  ProcessDataSignalController forcingController;
  /**
   * Rebuilt by start and by each write in refreshSignals, and emptied by stop.
   */
  private List<IPDNetVarServiceListener> listeners;
  SignalListener signalStateListener;
  protected ProcessDataExitAction exitAction;
  /**
   * Holds the filtered group copies that are actually shown, plus custom groups added later
   * through addSignalGroup.
   */
  private List signalGroupList;
  ProcessDataCreateAction createAction;
  private ProcessDataViewListener serviceModeHandler;

  /**
   * Fields must be assigned before init runs, because init calls start, which uses createAction,
   * forcingController and serviceModeHandler. setupWindow also needs exitAction.
   */
  public ProcessDataSignalPanel(ProcessDataCreateAction gridSignalCreateAction) {
    forcingController = new ProcessDataSignalController();
    signalStateListener = new SignalListener() {
      @Override
      public void onReadingChanged(boolean reading, List signals) {
        // The flag is inverted: connectAction is checked while reading has stopped.
        connectAction.setChecked(!reading);
      }

      @Override
      public void onForcingChanged(boolean forcing, List signals) {
        serviceModeAction.setChecked(forcing);
        serviceModeAction.setEnabled(forcing);
        setAllForceState(forcing);
      }
    };
    signalGroupList = new ArrayList();
    serviceModeHandler = new ProcessDataViewListener(this);
    ProcessDataBroadcaster.getInstance().addListener(this);
    ProcessDataBroadcaster.getInstance().addListener(signalStateListener);
    createAction = gridSignalCreateAction;
    accessRight = ProcessDataCreateAction.getLevel();
    exitAction = new ProcessDataExitAction(gridSignalCreateAction, this);
    this.init();
    // connectionState is held at 0 during the call, so stateChanged sees a move from 0 to the
    // manager's current state. It is set to 1 afterwards.
    connectionState = 0;
    stateChanged(0, ConnectionManager2.getInstance().getConnectionState());
    connectionState = 1;
  }

  public void toFront() {
    panelContainer.toFront();
  }

  private void init() {
    Project project = WinstContext.getProject();
    // When the timer expires it stops itself and drops the AWT activity listener before
    // serviceModeHandler reports the failure, so it fires at most once until it is restarted.
    inactivityTimer = new Timer(1200000, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        inactivityTimer.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(activityListener);
        activityListener = null;
        serviceModeHandler.failureServiceMode(null, null);
      }
    });
    // Must run before setupWindow, because it creates signalSelectorPanel, whose dialog
    // setupWindow gives a help ID.
    this.buildSignalGroups(project);
    this.setupWindow();
    tableManager.restoreColumnWidths();
    signalPanel.updateRightComponent(null);
    this.start();
  }

  /**
   * For each process-data group in the project, builds a copy that holds only the members readable
   * at the current access level. In graphical groups, signals go into one visual control per
   * visualization control ID. In any other group, all signals share a single TableControl. A copy
   * with no readable members is dropped unless it is a custom group.
   */
  private void buildSignalGroups(Project project) {
    Vector<BoardSignal> signalVector = new Vector();
    Iterator groupIterator = project.getPDGroups().iterator();

    while (groupIterator.hasNext()) {
      // Created fresh for each group, so controls are never shared between groups. Keys are
      // control IDs as strings, or "TableControl".
      HashMap<String, VisualControl> controls = new HashMap();
      VisualControlView view = new VisualControlView() {
        public void onInvalidForceValue(VisualSignal visualSignal, double d) {
        }

        public void onInvalidCurrentValue(VisualSignal visualSignal, double d) {
        }
      };
      BoardSignalGroup boardSignalGroup = (BoardSignalGroup) groupIterator.next();
      // The copy keeps the original's settings and ID but starts with no members, which are added
      // at 219.
      BoardSignalGroup boardSignalGroupNew = new BoardSignalGroup(new MlsString(null, boardSignalGroup.getName()), boardSignalGroup.getTitle(), boardSignalGroup.isGraphicalGroup(), boardSignalGroup.isSizeable(), boardSignalGroup.getForceControlID(), boardSignalGroup.isCustomSignalGroup(), boardSignalGroup.getId(), boardSignalGroup.isVisible());
      Iterator memberIterator = boardSignalGroup.getMembers().iterator();

      while (memberIterator.hasNext()) {
        BoardSignal member = (BoardSignal) memberIterator.next();
        Permission permission = ((ProcessData) (Object) member.getSignal()).getPermission();
        // A member without read permission is left out of everything: no control, no entry in
        // signalVector and no place in the copy.
        if (permission.isReadPermissionGranted(ProcessDataCreateAction.getLevel())) {
          if (boardSignalGroup.isGraphicalGroup()) {
            // A member that matches more than one visualization entry gets a separate visual
            // signal for each match.
            for (int i = 0; i < boardSignalGroup.getSignalsVisualization().size(); ++i) {
              SignalVisualization s_viz = boardSignalGroup.getSignalsVisualization().get(i);
              if (s_viz.getSig().equals(member.getSignal())) {
                String c_id = "" + s_viz.getControlID();
                VisualControl control;
                if (controls.containsKey(c_id)) {
                  control = controls.get(c_id);
                } else {
                  control = this.createControl(s_viz.getControlID(), this.serviceModeAction, this.disconnectAction, view);
                  controls.put(c_id, control);
                }

                // The signal is forcible only when the visualization allows it and write
                // permission is granted at the current level.
                VisualSignal sig = VisualSignalFactory.get().createSignal(new Color(s_viz.getColor()), member, member.getSignal().getName(), s_viz.isForcible() && permission.isWritePermissionGranted(ProcessDataCreateAction.getLevel()), control, this.overrideAction, this.isForceAllowed());
                ExpressionFormat ef = (ExpressionFormat) (Object) member.getSignal().getVariable().getDisplayFormat();
                // Channel bounds are set only when a logical view exists. An
                // UndefinedPropertyException leaves them unset.
                if (ef.getLogicalView() != null) {
                  try {
                    VisualSignalFactory.get().setChannelBound(member, ef.getLogicalView().getMinValue(), ef.getLogicalView().getMaxValue());
                  } catch (UndefinedPropertyException e1) {
                  }
                }

                // Whole-number factor and offset need no decimal places
                int precision = 3;
                // The long cast truncates, so each comparison holds only for integral values. For
                // example, factor 2.0 and offset -10.0 give precision 0, while factor 0.5 keeps
                // precision 3.
                if (ef.getFactor() == (double) ((long) ef.getFactor()) && ef.getOffset() == (double) ((long) ef.getOffset())) {
                  precision = 0;
                }

                VisualSignalFactory.get().setChannelPrecision(member, precision);
                // Table controls do not get the physical factor and offset.
                if (!(control instanceof TableControl)) {
                  sig.setFactorOffset(SignalPhysics.getPhysicalFactor(member), SignalPhysics.getPhysicalOffset(member));
                }

                // The int cast truncates the default value, so 12.7 starts as 12.
                control.addSignal(sig, (int) SignalPhysics.getDefaultValue(member));
                control.setUIUpdateRate(100);
              }
            }
          } else {
            // The table is created when the group's first readable member arrives and is reused
            // for the rest of them.
            TableControl tableControl = (TableControl) controls.get("TableControl");
            if (tableControl == null) {
              tableControl = new TableControl(this.columnNames, view, this.settings, this.tableManager, false, this.scaledColumnWidth);
              controls.put("TableControl", tableControl);
            }

            // Table signals are black, have no override action, and are writable only through
            // write permission. Their initial value is truncated to an int at 210, but the force
            // default at 211 keeps the full double.
            VisualSignal sig = VisualSignalFactory.get().createSignal(Color.BLACK, member, member.getSignal().getName(), permission.isWritePermissionGranted(ProcessDataCreateAction.getLevel()), tableControl, null, this.isForceAllowed());
            tableControl.addSignal(sig, (int) SignalPhysics.getDefaultValueLogical(member));
            sig.setDefaultForceValue(SignalPhysics.getDefaultValueLogical(member));
            view.setSizingMode(false);
          }

          // Keeps each member only once, even when it appears in several groups.
          if (!signalVector.contains(member)) {
            signalVector.add(member);
          }

          boardSignalGroupNew.addMember(member);
        }
      }

      // Controls are added in HashMap iteration order, not in the order they were created.
      Iterator i = controls.entrySet().iterator();

      while (i.hasNext()) {
        view.addVisualControl((VisualControl) ((Map.Entry) i.next()).getValue());
      }

      // A force control ID of -1 means the group has no force control. Otherwise the control is
      // added to the view and also kept in forceControls.
      if (boardSignalGroup.getForceControlID() != -1) {
        ForceControl forceControl = (ForceControl) this.createControl(boardSignalGroup.getForceControlID(), this.serviceModeAction, this.disconnectAction, view);
        view.addVisualControl(forceControl);
        this.forceControls.add(forceControl);
      }

      // A custom group with no members is still shown, with a TableControl built with its flag set
      // to true instead of false.
      if (boardSignalGroupNew.getMembers().size() != 0 || boardSignalGroupNew.isCustomSignalGroup()) {
        if (boardSignalGroupNew.isCustomSignalGroup() && boardSignalGroupNew.getMembers().size() == 0) {
          TableControl tableControl = new TableControl(this.columnNames, view, this.settings, this.tableManager, true, this.scaledColumnWidth);
          view.setSizingMode(false);
          view.addVisualControl(tableControl);
        }

        this.signalPanel.addGroup(boardSignalGroupNew, view);
        this.signalGroupList.add(boardSignalGroupNew);
      }
    }

    Object[] signalArray = signalVector.toArray();
    // Orders signals by board node number, then by signal name. Node 3 comes before node 5, and on
    // the same node "Alpha" comes before "Beta".
    Arrays.sort(signalArray, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        Board board1 = ((BoardSignal) o1).getBoard();
        Board board2 = ((BoardSignal) o2).getBoard();
        if (board1.getNodeNumber() < board2.getNodeNumber()) {
          return -1;
        } else if (board1.getNodeNumber() > board2.getNodeNumber()) {
          return 1;
        } else {
          ProcessData processData1 = (ProcessData) (Object) ((BoardSignal) o1).getSignal();
          ProcessData processData2 = (ProcessData) (Object) ((BoardSignal) o2).getSignal();
          return processData1.getName().compareTo(processData2.getName());
        }
      }
    });
    this.updateSignalPanelState(this.signalGroupList);
    this.signalPanel.setGroups(this.signalGroupList);
    this.signalSelectorPanel = new ProcessDataSelectorPanel(this.signalGroupList, FrameWork.getInstance().getFrameWindow());
    // The dialog title becomes the localized process data name followed by " - " and the dialog's
    // existing title.
    this.signalSelectorPanel.getSelectorPanelJDialog().setTitle(WinstContext.getBundle().getString("Process_Data") + " - " + this.signalSelectorPanel.getSelectorPanelJDialog().getTitle());
  }

  private void setupWindow() {
    ImageIcon panelContainerIcon = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(WinstContext.getInstance().getItemInfo().getDescription())));
    String panelContainerTitle = WinstContext.getInstance().getItemInfo().getName();
    WinSTHelpService.setHelpIDString(this.signalSelectorPanel.getSelectorPanelJDialog(), this.createAction.getHelpIDString());
    FrameWork.getInstance().addToolBarButton(panelContainerIcon, WinstContext.getInstance().getItemInfo().getActionCategory() + ".DefaultAction", panelContainerTitle);

    // An IllegalArgumentException skips every remaining step in the block, including exit action
    // registration, and is then ignored.
    try {
      FrameWork.getInstance().addAction(this.connectAction);
      // The disconnect and service mode actions are offered only when forcing is allowed, both in
      // the frame and in the panel.
      if (this.isForceAllowed()) {
        FrameWork.getInstance().addAction(this.disconnectAction);
        FrameWork.getInstance().addAction(this.serviceModeAction);
      }

      this.signalPanel.addAction(this.connectAction);
      if (this.isForceAllowed()) {
        this.signalPanel.addAction(this.disconnectAction);
        this.signalPanel.addAction(this.serviceModeAction);
      }

      this.hideSignalTable();
      this.signalPanel.addAction(this.exitAction);
      this.panelContainer.setExitAction(this.exitAction);
      FrameWork.getInstance().registerExitAction(this.exitAction);
    } catch (IllegalArgumentException e1) {
    }

    WinSTHelpService.setHelpIDString((JComponent) this.panelContainer, this.createAction.getHelpIDString());
    this.panelContainer.getContentPane().add(this.signalPanel);
    this.panelContainer.setTitle(panelContainerTitle);
    this.panelContainer.setIcon(panelContainerIcon);
    ImageIcon processDataIcon = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(WinstContext.getInstance().getItemInfo().getDescription())));
    ImageIcon processDataHideIcon = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(WinstContext.getInstance().getItemInfo().getTooltip())));
    // The two state icons are the image from getDescription and the image from getTooltip, in that
    // order.
    this.panelContainer.setStateIcons(new ImageIcon[]{processDataIcon, processDataHideIcon});
    this.panelContainer.arrange();
    // The location is stored per user and per machine, and defaults to (0, 0).
    Point location = this.settings.getUserAndMachineSpecificValue("location", new Point(0, 0));
    this.panelContainer.setLocation(location);
    this.panelContainer.setVisible(true);
    ProcessDataBroadcaster.getInstance().addListener(this.signalStateListener);
  }

  @Override
  protected void start() {
    // Reading covers only the channels currently selected in the signal panel.
    List currentGroupItems = signalPanel.getSelectedChannels();
    this.listeners = new ArrayList();
    this.listeners.add(this.createAction.getRecordingView());
    this.listeners.add(this.forcingController);
    this.listeners.add(this.serviceModeHandler);
    this.forcingController.read(currentGroupItems, this.listeners);
    // connectionState is 1 while reading, 2 after a write in refreshSignals, and 0 after stop. It
    // is changed only while the connection manager reports a connection.
    if (ConnectionManager2.getInstance().isConnected()) {
      this.connectionState = 1;
    }

  }

  @Override
  protected void refreshSignals() {
    List currentGroupItems = this.signalPanel.getSelectedChannels();
    Vector<VisualGroup> forcedGroup = this.signalPanel.getForcibleSignalGroups();
    // When no group is forcible, any force state is cleared and nothing is written.
    if (forcedGroup.size() == 0) {
      this.setAllForceState(false);
    } else {
      Vector<VisualSignal> v_sigs = new Vector();

      for (int i = 0; i < forcedGroup.size(); ++i) {
        // Each group's member vector is cloned before merging, so the merge leaves the group's own
        // vector untouched.
        Vector<VisualSignal> v_sigs_temp = (Vector) forcedGroup.get(i).getGroupMember().clone();
        v_sigs.addAll(v_sigs_temp);
      }

      // Drops the signals that are not among the currently selected channels.
      v_sigs = this.filterActiveSignals(v_sigs, currentGroupItems);
      List<BoardSignal> forcedList = new ArrayList();
      long[] forcedData = new long[v_sigs.size()];

      for (int i = 0; i < v_sigs.size(); ++i) {
        forcedList.add((BoardSignal) v_sigs.get(i).getChannel());
        // Position i in forcedData matches position i in forcedList. The forcible value is
        // truncated, so 3.9 is written as 3.
        forcedData[i] = (long) v_sigs.get(i).getForcibleValue();
      }

      if (forcedList.size() > 0) {
        this.listeners = new ArrayList();
        this.listeners.add(this.createAction.getRecordingView());
        this.listeners.add(this.forcingController);
        this.listeners.add(this.serviceModeHandler);
        this.forcingController.write(this.signalPanel.getSelectedChannels(), forcedList, forcedData, this.listeners);
        if (ConnectionManager2.getInstance().isConnected()) {
          this.connectionState = 2;
        }

        // The timer and the mouse and key listener are installed only when the timer is not
        // already running, so repeated writes do not add more listeners.
        if (!this.inactivityTimer.isRunning()) {
          this.inactivityTimer.start();
          this.initActivityListener();
          Toolkit.getDefaultToolkit().addAWTEventListener(this.activityListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        }
      } else {
        this.setAllForceState(false);
      }
    }

  }

  @Override
  protected void stop() {
    if (ConnectionManager2.getInstance().isConnected()) {
      this.connectionState = 0;
    }

    this.forcingController.stop();
    // listeners is first set by start, which the constructor runs through init, so stop depends on
    // that having happened.
    this.listeners.clear();
  }

  /**
   * Ends forcing by stopping the inactivity timer, removing the AWT activity listener (Toolkit
   * ignores a null listener), clearing the force state in all controls, and resetting the
   * controller.
   */
  protected void releaseForcing() {
    this.inactivityTimer.stop();
    Toolkit.getDefaultToolkit().removeAWTEventListener(this.activityListener);
    this.activityListener = null;
    this.setAllForceState(false);
    this.forcingController.reset();
  }

  protected void terminate() {
    // Forcing is released only while service mode is checked, but reading is always stopped.
    if (this.serviceModeAction.getChecked()) {
      this.releaseForcing();
    }

    this.stop();
  }

  /**
   * Changing groups always ends forcing. Reading restarts with the new selection only when it is
   * not paused, meaning connectAction is unchecked.
   */
  @Override
  public void onGroupSelected(BoardSignalGroup group, JPopupMenu menu) {
    this.releaseForcing();
    this.signalPanel.disableSignalState();
    if (!this.connectAction.getChecked()) {
      this.stop();
      this.start();
    }

  }

  /**
   * Column keys depend on board mode and on whether forcing is allowed. Set_Value appears only
   * when forcing is allowed. If neither board mode is active, columnKeys is left as it was.
   */
  @Override
  protected void initPanels() {
    this.bundle = WinstContext.getBundle();
    if (WinstContext.isMultiBoardMode()) {
      if (this.isForceAllowed()) {
        this.columnKeys = new String[]{"Signal", "Board", "Application", "Node", "Read_Value", "Set_Value", "Description"};
      } else {
        this.columnKeys = new String[]{"Signal", "Board", "Application", "Node", "Read_Value", "Description"};
      }
    } else if (WinstContext.isSingleBoardMode()) {
      if (this.isForceAllowed()) {
        this.columnKeys = new String[]{"Signal", "Read_Value", "Set_Value", "Description"};
      } else {
        this.columnKeys = new String[]{"Signal", "Read_Value", "Description"};
      }
    }

  }

  @Override
  protected void initTables() {
    this.connectAction = new ProcessDataPauseSignalAction(this);
    this.disconnectAction = new ProcessDataForceSignalAction(this);
    this.serviceModeAction = new ProcessDataReleaseSignalAction(this);
    this.overrideAction = new ProcessDataSignalAction(this);
  }

  @Override
  protected void prepareSignal(VisualSignal sig) {
  }

  @Override
  protected void addSignalGroup(BoardSignalGroup customGroup) {
    this.signalGroupList.add(customGroup);
    this.updateSignalPanelState(this.signalGroupList);
  }

  @Override
  protected void removeSignalGroup(BoardSignalGroup customGroup) {
    // The panel state is updated only when the group was actually in the list.
    if (this.signalGroupList.contains(customGroup)) {
      this.signalGroupList.remove(customGroup);
      this.updateSignalPanelState(this.signalGroupList);
    }

  }

  @Override
  public void addCustomGroup(BoardSignalGroup customGroup) {
    // Adds the group to the project only, not to signalGroupList.
    WinstContext.getProject().addPDGroup(customGroup);
  }

  /**
   * Returns the first custom group in the project whose name and ID both match the given group, or
   * null if none match.
   */
  @Override
  public BoardSignalGroup copyGroup(BoardSignalGroup customGroup) {
    BoardSignalGroup projectCustomGroup = null;
    Iterator groupIterator = WinstContext.getProject().getPDGroups().iterator();

    while (groupIterator.hasNext()) {
      BoardSignalGroup bsg = (BoardSignalGroup) groupIterator.next();
      if (bsg.isCustomSignalGroup() && bsg.getName().equals(customGroup.getName()) && bsg.getId() == customGroup.getId()) {
        projectCustomGroup = bsg;
        break;
      }
    }

    return projectCustomGroup;
  }

  @Override
  public int getCustomGroupCount() {
    // Counting starts at 1, so the result is the number of custom groups plus one. With two custom
    // groups, it returns 3.
    int counter = 1;
    Iterator groupIterator = WinstContext.getProject().getPDGroups().iterator();

    while (groupIterator.hasNext()) {
      BoardSignalGroup bsg = (BoardSignalGroup) groupIterator.next();
      if (bsg.isCustomSignalGroup()) {
        ++counter;
      }
    }

    return counter;
  }
}

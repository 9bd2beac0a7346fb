/*
 * Shows a dialog where the user picks a node from 1 to 29, checks whether it supports the OS
 * timeslice service, polls live timeload, stackload, overflow and system-load figures every 500 ms
 * into two tables, and exports them as HTML. Over an Ethernet connection it can also start and
 * stop timestamp recording on the board and then open or save the recorded file. Combo selection
 * drives onBoardSelected, which sets which buttons are usable. Refresh runs a NodeBoardChecker on
 * its own thread and then re-enters onBoardSelected(null). Start/Pause schedules a TimeSliceLoader
 * whose observer builds new table models and hands them to updateTables on the event dispatch
 * thread. selectedNode, scheduledFuture and lockObject are shared between the Swing thread and the
 * polling thread.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.ESRA;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.service.fst.LocalFile;
import com.dradara.esra.service.os.OSErrors;
import com.dradara.esra.service.os.SystemLoadData;
import com.dradara.esra.service.os.TimeloadInfo;
import com.dradara.esra.service.os.TimesliceMeasurementService;
import com.dradara.esra.service.os.TimesliceMeasurementServiceFactory;
import com.dradara.esra.service.os.TimestampRecordingInProgressException;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.DateConverter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.graphics.GraphicUtils;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.progress.ProgressPhase;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * UI component for measuring and saving CB12 OS timeslice measurement data.
 */
public class NewTimeSliceMeasurementPanel extends javax.swing.JPanel {

  /**
   * Base name of the bundle that holds this panel's strings. Most lookups go through
   * KBResourceBundle; initComponents reads it through plain ResourceBundle.
   */
  private static final String RESOURCE_BUNDLE_NAME = "com/dradara/esra/winst/timeslicemeasurement/TimeSliceMeasurementResourceBundle";

  /**
   * Highest node number offered. The combo holds the "-" placeholder plus one NodeInfo for each
   * number from 1 to 29, so 30 items in all.
   */
  private static final short MAX_NODE_NUMBER = 29;

  /**
   * Polling period for the TimeSliceLoader. It starts with zero initial delay, so the first poll
   * runs at once and the next ones follow every 500 ms.
   */
  private static final int REFRESH_PERIOD_MS = 500;

  /**
   * Settings key for the size of the open-from-board dialog. onOpenFromBoard reads it and
   * TimeSliceMeasurementExitAction.terminate writes it.
   */
  private static final String TIMESLICE_SIZE_KEY = "TimeSliceSize";

  private final LogViewTransmitter log = LogViewTransmitter.create();

  private final JDialog parentWindow;

  private final Settings config = new Settings();

  /**
   * Taken once when the panel is built, because the field is final. Every later "instanceof
   * EthernetConnection" check, which gates on-board recording, open and save, tests this same
   * reference.
   */
  private final AbstractTCHConnection connection
      = com.dradara.esra.winst.comm.ConnectionManager2.getInstance().getTchConnection();

  /**
   * Runs the periodic TimeSliceLoader. With a single thread, one poll finishes before the next one
   * starts.
   */
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

  /**
   * Handle of the current polling task, or null before the first Start. Pause, node change and
   * terminate cancel it. updateTables reads it again when its queued update runs and drops the
   * update if the task has been cancelled.
   */
  private ScheduledFuture<?> scheduledFuture = null;

  /**
   * Held by onBoardSelected while it cancels polling and by updateTables while it swaps table
   * models. A queued update therefore either finishes before the cancel or sees it and skips, so
   * stale figures cannot land in the tables after they have been cleared.
   */
  private final Object lockObject = new Object();

  /**
   * Passed to the exit action of each open-from-board dialog, which copies its NAME.
   */
  private final NewTimeSliceMeasurementCreateAction createAction;

  /**
   * Index 0 is the "-" placeholder, which onBoardSelected treats as "no node". The instance
   * initializer adds one NodeInfo per node number. These objects live as long as the panel, so
   * board state, OS support and the recording flag set on them persist across reselection, and
   * terminate scans them.
   */
  private final DefaultComboBoxModel targetBoardComboModel = new DefaultComboBoxModel() {
    {
      addElement("-");
      for (short i = 1; i <= MAX_NODE_NUMBER; i++) {
        addElement(new NodeInfo(new Short(i)));
      }
    }
  };

  /**
   * Holds the viewer dialog created by the latest onOpenFromBoard; the exit action hides it and
   * sets the field back to null.
   */
  private JDialog openFromBoardDialog;

  /**
   * Set by onBoardSelected. The Refresh, Start/Pause and Start/Stop handlers dereference it, and
   * those buttons are enabled only while a NodeInfo is selected.
   */
  private NodeInfo selectedNode; // null value means none selected

  /**
   * Gates the heading-width measurement in initTables.
   */
  private boolean firstTableLayout = true;

  /**
   * Measured once in initTables. updateTables applies it again because each setModel rebuilds the
   * columns and loses their widths.
   */
  private int headingColumnWidth; // width of the left headings column

  /**
   * Constructs the UI and sets up its supporting components and behavior.
   */
  public NewTimeSliceMeasurementPanel(NewTimeSliceMeasurementCreateAction createAction) {
    this.createAction = createAction;
    // Must run first, because everything below touches widgets that initComponents creates.
    initComponents();

    // Over Ethernet, the CB12 file-system handler is fetched up front, and a failure is only
    // logged so the panel still opens. Other connection types hide the whole recording panel,
    // because its handlers need Ethernet.
    if (connection instanceof EthernetConnection) {
      try {
        FstHandler.get((EthernetConnection) connection);
      } catch (CommunicationException ce) {
        log.println(64, "Could not reset CB12 file system. Cause:" + ce.getMessage());
      }
    } else {
      boardRecordingPanel.setVisible(false);
    }

    // The panel lives inside this framework dialog. Later error and confirm dialogs use it as
    // their parent.
    parentWindow = FrameWork.getInstance().createDialog(true);
    parentWindow.setTitle(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("new_measurement_title"));
    // Closing by the window decoration is routed to terminate instead, which can veto the close
    // while nodes are still recording.
    parentWindow.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    parentWindow.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        terminate();
      }
    });
    // Starts from the parent's position; stored values, written by saveSettings on close, take
    // priority when present.
    java.awt.Point p = parentWindow.getParent().getLocation();
    p.x = config.getUserAndMachineSpecificValue("timesliceMonitoringWindowLeft", p.x);
    p.y = config.getUserAndMachineSpecificValue("timesliceMonitoringWindowTop", p.y);
    parentWindow.setLocation(p.x, p.y);

    // Both toggles begin in the "not running" state, shown by the Play icon. The set*Selected
    // helpers and the handlers swap it for Pause or Stop.
    startPauseBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
        "/toolbarButtonGraphics/media/Play16.gif"))));
    startStopBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
        "/toolbarButtonGraphics/media/Play16.gif"))));

    boardCombo.setModel(targetBoardComboModel);
    // Every action starts disabled. onBoardSelected enables them depending on the node's board
    // state, OS support and connection.
    startPauseBtn.setEnabled(false);
    startStopBtn.setEnabled(false);
    refreshBtn.setEnabled(false);
    saveAsHtmlBtn.setEnabled(false);
    openFromBoardBtn.setEnabled(false);
    saveFromBoardBtn.setEnabled(false);

    WinSTHelpService.setHelpIDString(this, "ser_timeslicemeas");

    // Sets the width of the node selection panel's combo boxes through
    // GraphicUtils.setOptimalInputWidth, with an argument of 10.
    GraphicUtils.setOptimalInputWidth(nodeSelectionPanel, 10, new Class<?>[] {
      JComboBox.class
    });

    // change the default Object renderer (which performs to-string conversion) of JTable
    svlCurrValTable.setDefaultRenderer(Object.class, TimeSliceMeasurementUIUtil.cellRenderer);
    // Both tables share one renderer, so the values from the polling lists, not just strings, are
    // drawn by it.
    app0CurrValTable.setDefaultRenderer(Object.class, TimeSliceMeasurementUIUtil.cellRenderer);
    // Runs after the renderers are set and before pack, so the preferred size already counts the
    // label rows and the measured heading column.
    initTables();

    // pack the dialog based on UI elements
    parentWindow.getContentPane().add(this);
    // Only sizes the dialog; toFront packs it again and makes it visible.
    parentWindow.pack();
  }

  /**
   * Packs and shows the dialog on the event dispatch thread.
   */
  void toFront() {
    // The dialog is created and shown on the event dispatch thread in both branches. A call from
    // another thread is posted there; a call from that thread runs the same three steps at once.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          parentWindow.pack();
          parentWindow.setVisible(true);
          FrameWork.getInstance().enableConflictPrompts();
        }
      });
    } else {
      parentWindow.pack();
      parentWindow.setVisible(true);
      FrameWork.getInstance().enableConflictPrompts();
    }
  }

  /**
   * Saves the dialog's position under the two keys the constructor reads back.
   */
  private void saveSettings() {
    java.awt.Point p = parentWindow.getLocation();
    config.setUserAndMachineSpecificValue("timesliceMonitoringWindowLeft", p.x);
    config.setUserAndMachineSpecificValue("timesliceMonitoringWindowTop", p.y);
  }

  /**
   * Saves the viewer dialog's position under the keys onOpenFromBoard uses when placing the next
   * viewer.
   */
  private void saveOpenDialogLocation() {
    java.awt.Point p = openFromBoardDialog.getLocation();
    config.setUserAndMachineSpecificValue("newTimesliceMeasurementWindowLeft", p.x);
    config.setUserAndMachineSpecificValue("newTimesliceMeasurementWindowTop", p.y);
  }

  /**
   * Close path for the main dialog. It builds a comma-separated list from the toString of every
   * NodeInfo flagged as recording. For nodes A and B the loop yields "A,B," and the substring
   * drops the trailing comma, giving "A,B".
   */
  private void terminate() {
    String timestampRecordingNodes = "";

    for (int i = 0; i < boardCombo.getItemCount(); i++) {
      Object ob = boardCombo.getItemAt(i);
      if (ob instanceof NodeInfo) {
        NodeInfo node = (NodeInfo) ob;
        if (node.isTimestampRecording()) {
          timestampRecordingNodes += node + ",";
        }
      }
    }

    // An empty list means no node is recording, so the dialog closes without asking.
    if (timestampRecordingNodes.length() != 0) {
      timestampRecordingNodes = timestampRecordingNodes.substring(0, timestampRecordingNodes.length() - 1);
      if (KBJOptionPane.showConfirmDialog(
          parentWindow,
          KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
              "timestamp_recording_still_exit_<nodes>", new Object[] {
                timestampRecordingNodes
              }),
          KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
          JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
        // Answering No keeps the dialog open and leaves polling and recording untouched.
        return;
      }
    }

    // cancel(false) lets a poll that is already running finish. Its queued update then sees the
    // cancelled future in updateTables and is dropped. Board recording itself is not stopped here.
    if (scheduledFuture != null) {
      if (!scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
        scheduledFuture.cancel(false);
      }
    }
    saveSettings();
    parentWindow.dispose();
  }

  /**
   * Builds the widget tree with GridBagLayout. Row 0 is node selection with combo, refresh, info
   * and status. Row 1 is the monitoring panel: buttons, SVL+APP0 table, APP0 table, OS status and
   * loads. Row 2 is the recording panel, and row 4 is a vertical filler.
   */
  private void initComponents() {

    nodeSelectionPanel = new javax.swing.JPanel();
    selectBoardLbl = new javax.swing.JLabel();
    boardCombo = new javax.swing.JComboBox();
    refreshBtn = new javax.swing.JButton();
    boardInfoLbl = new javax.swing.JLabel();
    rightSpacingPanel = new javax.swing.JPanel();
    nodeStatusLbl = new javax.swing.JLabel();
    nodeStatusValueLbl = new javax.swing.JLabel();
    monitoringPanel = new javax.swing.JPanel();
    startPausePanel = new javax.swing.JPanel();
    startPauseBtn = new javax.swing.JToggleButton();
    saveAsHtmlBtn = new javax.swing.JButton();
    svlPanel = new javax.swing.JPanel();
    svlLbl = new javax.swing.JLabel();
    svlCurrValTable = new javax.swing.JTable();
    app0Panel = new javax.swing.JPanel();
    app0Lbl = new javax.swing.JLabel();
    app0CurrValTable = new javax.swing.JTable();
    osStatusPanel = new javax.swing.JPanel();
    osStatusLbl = new javax.swing.JLabel();
    osStatusTxtLbl = new javax.swing.JLabel();
    rightSpacingPanel2 = new javax.swing.JPanel();
    systemLoadPanel = new javax.swing.JPanel();
    currSysLoadLbl = new javax.swing.JLabel();
    currSysLoadTxtLbl = new javax.swing.JLabel();
    maxSysLoadLbl = new javax.swing.JLabel();
    maxSysLoadTxtLbl = new javax.swing.JLabel();
    rightSpacingPanel3 = new javax.swing.JPanel();
    boardRecordingPanel = new javax.swing.JPanel();
    osRecordingStatusLbl = new javax.swing.JLabel();
    openFromBoardBtn = new javax.swing.JButton();
    startStopBtn = new javax.swing.JToggleButton();
    saveFromBoardBtn = new javax.swing.JButton();
    jPanel1 = new javax.swing.JPanel();

    setName(""); // NOI18N
    setPreferredSize(new java.awt.Dimension(800, 100));
    setLayout(new java.awt.GridBagLayout());

    nodeSelectionPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    nodeSelectionPanel.setLayout(new java.awt.GridBagLayout());

    ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);

    selectBoardLbl.setText(bundle.getString("select_node")); // NOI18N
    selectBoardLbl.setToolTipText("");
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    nodeSelectionPanel.add(selectBoardLbl, gridBagConstraints);

    boardCombo.setModel(targetBoardComboModel);
    // Passes the real event, which is non-null. That makes onBoardSelected ignore reselection of
    // the same node, while Refresh's call with null bypasses that check.
    boardCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onBoardSelected(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    nodeSelectionPanel.add(boardCombo, gridBagConstraints);

    refreshBtn
        .setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(
            getClass().getResource("/toolbarButtonGraphics/general/Refresh16.gif")))); // NOI18N
    refreshBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onRefreshClicked(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    nodeSelectionPanel.add(refreshBtn, gridBagConstraints);

    nodeSelectionPanel.add(boardInfoLbl, new java.awt.GridBagConstraints());

    rightSpacingPanel.setFont(new java.awt.Font("Tahoma", 2, 11));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    nodeSelectionPanel.add(rightSpacingPanel, gridBagConstraints);

    nodeStatusLbl.setText(bundle.getString("node_status")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    nodeSelectionPanel.add(nodeStatusLbl, gridBagConstraints);

    nodeStatusValueLbl.setText(bundle.getString("unchecked")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    nodeSelectionPanel.add(nodeStatusValueLbl, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(nodeSelectionPanel, gridBagConstraints);

    monitoringPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("os_monitoring")));
    monitoringPanel.setLayout(new java.awt.GridBagLayout());

    startPausePanel.setLayout(new java.awt.GridBagLayout());

    // The plain text label stays alongside the icon that the constructor and the toggle handlers
    // set.
    startPauseBtn.setText("Start/Pause");
    startPauseBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onStartPauseToggled(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    startPausePanel.add(startPauseBtn, gridBagConstraints);

    saveAsHtmlBtn.setText(bundle.getString("save_as_html")); // NOI18N
    saveAsHtmlBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSaveAsHtml(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    startPausePanel.add(saveAsHtmlBtn, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    monitoringPanel.add(startPausePanel, gridBagConstraints);

    svlPanel.setLayout(new java.awt.GridBagLayout());

    svlLbl.setText("SVL+APP0");
    svlLbl.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    svlPanel.add(svlLbl, gridBagConstraints);

    svlCurrValTable.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    svlCurrValTable.setFont(new java.awt.Font("Arial", 0, 12));
    // Empty placeholder models; initTables replaces them with labelled rows before the dialog is
    // packed.
    svlCurrValTable.setModel(new javax.swing.table.DefaultTableModel());
    // With auto-resize off, each column keeps its preferred width, so the heading-column width set
    // in initTables and updateTables takes effect.
    svlCurrValTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    svlCurrValTable.setAutoscrolls(false);
    svlCurrValTable.setIntercellSpacing(new java.awt.Dimension(3, 3));
    svlCurrValTable.setRequestFocusEnabled(false);
    svlCurrValTable.setRowHeight(ResolutionHandler.calcSizeForResolution(20));
    svlCurrValTable.setRowSelectionAllowed(false);
    svlCurrValTable.setShowHorizontalLines(false);
    svlCurrValTable.setShowVerticalLines(false);
    svlCurrValTable.setUpdateSelectionOnSort(false);
    svlCurrValTable.setVerifyInputWhenFocusTarget(false);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    svlPanel.add(svlCurrValTable, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    monitoringPanel.add(svlPanel, gridBagConstraints);

    app0Panel.setLayout(new java.awt.GridBagLayout());

    app0Lbl.setText("APP0");
    app0Lbl.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    app0Panel.add(app0Lbl, gridBagConstraints);

    app0CurrValTable.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    app0CurrValTable.setFont(new java.awt.Font("Arial", 0, 12));
    app0CurrValTable.setModel(new javax.swing.table.DefaultTableModel());
    app0CurrValTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    app0CurrValTable.setAutoscrolls(false);
    app0CurrValTable.setIntercellSpacing(new java.awt.Dimension(3, 3));
    app0CurrValTable.setRowHeight(ResolutionHandler.calcSizeForResolution(20));
    app0CurrValTable.setRowSelectionAllowed(false);
    app0CurrValTable.setShowHorizontalLines(false);
    app0CurrValTable.setShowVerticalLines(false);
    app0CurrValTable.setUpdateSelectionOnSort(false);
    app0CurrValTable.setVerifyInputWhenFocusTarget(false);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    app0Panel.add(app0CurrValTable, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    monitoringPanel.add(app0Panel, gridBagConstraints);

    osStatusPanel.setLayout(new java.awt.GridBagLayout());

    osStatusLbl.setText(bundle.getString("os_status")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    osStatusPanel.add(osStatusLbl, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
    osStatusPanel.add(osStatusTxtLbl, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    osStatusPanel.add(rightSpacingPanel2, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    monitoringPanel.add(osStatusPanel, gridBagConstraints);

    systemLoadPanel.setLayout(new java.awt.GridBagLayout());

    currSysLoadLbl.setText(bundle.getString("curr_sys_load_lbl")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    systemLoadPanel.add(currSysLoadLbl, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 10);
    systemLoadPanel.add(currSysLoadTxtLbl, gridBagConstraints);

    maxSysLoadLbl.setText(bundle.getString("max_sys_load_lbl")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
    systemLoadPanel.add(maxSysLoadLbl, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 10);
    systemLoadPanel.add(maxSysLoadTxtLbl, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    systemLoadPanel.add(rightSpacingPanel3, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    monitoringPanel.add(systemLoadPanel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(monitoringPanel, gridBagConstraints);

    boardRecordingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("os_data_recording")));
    // This fixed preferred size only matters while the panel is visible; the constructor hides it
    // for non-Ethernet connections.
    boardRecordingPanel.setPreferredSize(new java.awt.Dimension(924, 668));
    boardRecordingPanel.setLayout(new java.awt.GridBagLayout());

    osRecordingStatusLbl.setInheritsPopupMenu(false);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    boardRecordingPanel.add(osRecordingStatusLbl, gridBagConstraints);

    openFromBoardBtn.setText(bundle.getString("open_from_board")); // NOI18N
    openFromBoardBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onOpenFromBoard(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    boardRecordingPanel.add(openFromBoardBtn, gridBagConstraints);

    startStopBtn.setText("Start/Stop");
    startStopBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onStartStopToggled(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    boardRecordingPanel.add(startStopBtn, gridBagConstraints);

    saveFromBoardBtn.setText(bundle.getString("save_from_board")); // NOI18N
    saveFromBoardBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSaveFromBoard(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    boardRecordingPanel.add(saveFromBoardBtn, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
    add(boardRecordingPanel, gridBagConstraints);

    // Only filler: weighty 1.0 on row 4 takes up the spare height, so the other rows stay packed
    // at the top when the dialog grows.
    jPanel1.setMinimumSize(new java.awt.Dimension(10, 5));
    jPanel1.setPreferredSize(new java.awt.Dimension(100, 5));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.weighty = 1.0;
    add(jPanel1, gridBagConstraints);

  }

  // board selection combo box listener
  private void onBoardSelected(ActionEvent evt) {
    // Serves both real combo events and the null call from onRefreshClicked. Every path first
    // resets status fields, stops polling and clears the tables, then re-enables controls from the
    // node's known state.
    Object ob = boardCombo.getSelectedItem();
    // Anything that is not a NodeInfo is the "-" placeholder, which is handled by the final else
    // branch.
    if (ob instanceof NodeInfo) {
      NodeInfo previouslySelectedNode = selectedNode;
      selectedNode = (NodeInfo) ob;
      // Picking the node already selected does nothing. A null event, from Refresh, goes on so the
      // fresh board data is applied.
      if (selectedNode.equals(previouslySelectedNode) && evt != null) {
        return;
      }
      // While on-board recording is toggled on, switching nodes asks first. Answering No puts the
      // combo selection and selectedNode back to the previous node.
      if (startStopBtn.isSelected()) {
        if (KBJOptionPane.showConfirmDialog(parentWindow,
            KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_saving_in_progress_for_previous_node"),
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
          boardCombo.setSelectedItem(previouslySelectedNode);
          selectedNode = previouslySelectedNode;
          return;
        }
      }

      // resetStatusFields leaves only Refresh enabled; the branches below turn controls back on as
      // the node's state allows.
      resetStatusFields();
      setStartStopSelected(false);

      Boolean hasOSSupport = selectedNode.getOsServiceSupported();
      int nodeNo = selectedNode.getNodeNumber();
      short boardState = selectedNode.getBoardStateCode();

      // cancel(true) may interrupt a loader that is mid-poll on the old node. The lock keeps the
      // cancel from interleaving with a queued updateTables.
      if (scheduledFuture != null) {
        if (!scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
          synchronized (lockObject) {
            scheduledFuture.cancel(true);
          }
        }
      }

      // clear the current values table
      TimeSliceMeasurementUIUtil.clearTable(svlCurrValTable);
      TimeSliceMeasurementUIUtil.clearTable(app0CurrValTable);

      // A null support flag means Refresh has not determined support yet. Board state code -2
      // shows the "undetermined" text with the node number; code 0 combined with unknown support
      // throws; any other code is reported as an incompatible board state.
      if (hasOSSupport == null) {
        if (boardState == -2) {
          boardInfoLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME)
              .getString("os_service_support_undetermined_for_<node>",
                  new Object[] {
                    Integer.toString(nodeNo)
                  }));
        } else {
          if (boardState == 0) {
            RuntimeException thisShouldntHappenEx = new RuntimeException(
                "Unexpected else branch: hasOSSupport= null && boardState=" + boardState);
            thisShouldntHappenEx.printStackTrace();
            throw thisShouldntHappenEx;
          } else {
            boardInfoLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME)
                .getString("board_state_<state>_incompatible", new Object[] {
                  selectedNode.getBoardStateStr()
                }));
          }
        }
      } else {
        // With OS support, live polling is offered and Refresh is turned off, so the status shown
        // stays as determined.
        if (hasOSSupport) {
          refreshBtn.setEnabled(false);
          startPauseBtn.setEnabled(true);
          boardInfoLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("os_service_supported_for_<node>",
              new Object[] {
                Integer.toString(nodeNo)
              }));
          // if ETH connection exists, check CB12 file system for existence of Timeslices file
          if (connection instanceof EthernetConnection && ((EthernetConnection) connection).getNodeNumber() == nodeNo) {
            TimesliceMeasurementService osService = TimesliceMeasurementServiceFactory.getService((short) nodeNo, connection);

            try {
              // File present and idle: open and save are offered. File present while recording:
              // the node is flagged and the toggle is set to Stop. No file: neither happens, but
              // Start/Stop is still enabled below.
              if (osService.isTimestampsFilePresent()) {
                if (!osService.isTimestampRecordingInProgress()) {
                  setStartStopSelected(false);
                  saveFromBoardBtn.setEnabled(true);
                  openFromBoardBtn.setEnabled(true);
                  osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                      "timestamp_file_present_for_<node>", new Object[] {
                        Integer.toString(nodeNo)
                      }));
                } else {
                  selectedNode.setTimestampRecording(true);
                  // Converted to kilobytes with integer division, e.g. 5,000,000 bytes becomes
                  // 4882. Zero or negative values pass through unchanged.
                  long filesize = osService.getTimestampFileSize();
                  if (filesize > 0) {
                    filesize = filesize / 1024;
                  }
                  osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                      "timestamp_file_warning_<size>", new Object[] {
                        filesize
                      }));
                  KBJOptionPane
                      .showConfirmDialog(
                          parentWindow,
                          KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                              "timestamp_file_warning_<size>", new Object[] {
                                filesize
                              }),
                          KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Information"),
                          JOptionPane.DEFAULT_OPTION);
                  // Only updates icon and selection; setSelected fires no action event, so
                  // recording is not restarted.
                  setStartStopSelected(true);
                }
              }
              startStopBtn.setEnabled(true);
              // startPauseBtn was deselected by resetStatusFields, so doClick selects it and fires
              // onStartPauseToggled, which starts polling at once.
              startPauseBtn.doClick(); // fill out timestamps display if possible
            } catch (CommunicationException ce) {
              log.println(64,
                  "Could not check presence of previously recorded timestamp file for node: " + nodeNo + " Exception: "
                      + ce.getMessage());
              KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                  KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("os_service_invocation_error"), parentWindow, true);
              osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME)
                  .getString("timestamp_file_check_error"));
              // Returning here skips the board-state text update at the end; the recording label
              // shows the check error instead.
              return;
            } catch (IOException ioe) {
              log.println(64, "Could not get timestamp file size for inprogress recording. " + nodeNo
                  + " Exception: " + ioe.getMessage());
              KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                  KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_filesize_check_error"), parentWindow,
                  true);
              osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                  "timestamp_filesize_check_error"));
              return;
            }
          }
        } else {
          boardInfoLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("os_service_not_supported_for_<node>",
              new Object[] {
                Integer.toString(nodeNo)
              }));
        }
      }
      // Shown for every NodeInfo path that gets this far, whatever the support status.
      nodeStatusValueLbl.setText(selectedNode.getBoardStateStr());
    } else {
      // The placeholder clears the node and stops polling. Refresh is then disabled, overriding
      // resetStatusFields, because there is no node to check.
      selectedNode = null;
      resetStatusFields();

      TimeSliceMeasurementUIUtil.clearTable(svlCurrValTable);
      TimeSliceMeasurementUIUtil.clearTable(app0CurrValTable);
      setStartStopSelected(false);
      if (scheduledFuture != null) {
        if (!scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
          synchronized (lockObject) {
            scheduledFuture.cancel(true);
          }
        }
      }
      boardInfoLbl.setText("");
      nodeStatusValueLbl.setText("");
      refreshBtn.setEnabled(false);
    }
  }

  /**
   * Called on the polling thread by the loader's observer; all Swing work is posted to the event
   * dispatch thread.
   */
  private void updateTables(final TableModel app0CurrValTableModel, final TableModel svlCurrValTableModel,
      final SystemLoadData systemloadData, final String osStatusTxtLblVal) {

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        synchronized (lockObject) {
          // Reads the current future when the update runs, not when it was queued, so an update
          // that arrives after Pause or a node change is dropped.
          if (!scheduledFuture.isCancelled()) {
            app0CurrValTable.setModel(app0CurrValTableModel);
            svlCurrValTable.setModel(svlCurrValTableModel);

            TableColumnModel app0ColModel = app0CurrValTable.getColumnModel();
            TableColumnModel svlColModel = svlCurrValTable.getColumnModel();
            // setModel rebuilds the columns, so the measured heading width from initTables is set
            // again on both tables.
            app0ColModel.getColumn(0).setMinWidth(headingColumnWidth);
            svlColModel.getColumn(0).setMinWidth(headingColumnWidth);
            app0ColModel.getColumn(0).setPreferredWidth(headingColumnWidth);
            svlColModel.getColumn(0).setPreferredWidth(headingColumnWidth);

            osStatusTxtLbl.setText(osStatusTxtLblVal);

            // Builds text such as "42% <recorded_at> <time>" from the loader's current load and
            // its measurement time; the maximum load gets only "%".
            String recordedDate = DateConverter.Date2uiTimeFormat(systemloadData.getMeasuredAt());

            currSysLoadTxtLbl.setText(systemloadData.getCurrLoad() + "% "
                + KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("recorded_at") + " " + recordedDate);
            maxSysLoadTxtLbl.setText(systemloadData.getMaxLoad() + "%");
          }
        }
      }
    });
  }

  // "Start/Pause" button listener
  private void onStartPauseToggled(ActionEvent evt) {

    // Selected means start: Pause icon, HTML export off while values change, and a TimeSliceLoader
    // for the selected node every REFRESH_PERIOD_MS with no initial delay.
    if (startPauseBtn.isSelected()) {
      startPauseBtn
          .setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(
              getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Pause16.gif"))));

      saveAsHtmlBtn.setEnabled(false);

      scheduledFuture = executor.scheduleAtFixedRate(
          new TimeSliceLoader((short) selectedNode.getNodeNumber(), new Runnable() { // error callback

            private int counter = 0;

            // Error callback. Off the event dispatch thread, it resets the toggle, cancels polling
            // and re-enables export, then posts itself to that thread. There it runs those steps
            // again and shows the error dialog, so the dialog appears only once.
            public void run() {
              startPauseBtn.setSelected(false);
              scheduledFuture.cancel(false);
              saveAsHtmlBtn.setEnabled(true);

              startPauseBtn
                  .setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(
                      getClass().getResource("/toolbarButtonGraphics/media/Play16.gif"))));

              if (SwingUtilities.isEventDispatchThread()) {
                KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("os_service_invocation_error"), parentWindow, true);
              } else {
                SwingUtilities.invokeLater(this);
              }
            }
          }, new Observer() { // observer

            // Observer run after each poll. It copies the loader's lists into Vectors and builds
            // fresh table models, so the models on screen are never changed in place.
            public void update(Observable o, Object arg) {
              if (o instanceof TimeSliceLoader) {
                TimeSliceLoader osServiceCaller = (TimeSliceLoader) o;

                OSErrors osErrors = osServiceCaller.getOsStatus();
                SystemLoadData systemloadData = osServiceCaller.getSystemLoads();
                List<TimeloadInfo> app0ActTimeloads = osServiceCaller.getApp0ActualTimeLoads();
                List<Integer> app0MaxStackloads = osServiceCaller.getApp0MaxStackloads();
                List<TimeloadInfo> app0MaxTimeloads = osServiceCaller.getApp0MaxTimeLoads();
                List<TimeloadInfo> svlActTimeloads = osServiceCaller.getSvlActualTimeLoads();
                List<TimeloadInfo> svlMaxTimeloads = osServiceCaller.getSvlMaxTimeLoads();
                List<Integer> svlMaxStackloads = osServiceCaller.getSvlMaxStackloads();

                Vector<Object> app0ActTimeloadsVect = new Vector<Object>(app0ActTimeloads);
                Vector<Object> app0MaxStackloadsVect = new Vector<Object>(app0MaxStackloads);
                Vector<Object> app0MaxTimeloadsVect = new Vector<Object>(app0MaxTimeloads);
                Vector<Object> svlActTimeloadsVect = new Vector<Object>(svlActTimeloads);
                Vector<Object> svlMaxTimeloadsVect = new Vector<Object>(svlMaxTimeloads);
                Vector<Object> svlMaxStackloadsVect = new Vector<Object>(svlMaxStackloads);

                // Overflow flags per task are turned into yes/no values by booleansToYesNo before
                // they become a table row.
                Vector<Object> svlOvrErrorsVect = new Vector<Object>(Collections
                    .synchronizedList(TimeSliceMeasurementUIUtil.booleansToYesNo(osErrors.getStats(ESRA.SRV_OS.TaskType.SVL,
                        ESRA.SRV_OS.SvlAppErrorTypes.OVERFLOW).values())));
                @SuppressWarnings("unused")
                Vector<Object> svlStoppedErrorsVect = new Vector<Object>(Collections
                    .synchronizedList(TimeSliceMeasurementUIUtil.booleansToYesNo(osErrors.getStats(ESRA.SRV_OS.TaskType.SVL,
                        ESRA.SRV_OS.SvlAppErrorTypes.STOPPED).values())));

                Vector<Object> app0OvrErrorsVect = new Vector<Object>(Collections
                    .synchronizedList(TimeSliceMeasurementUIUtil.booleansToYesNo(osErrors.getStats(
                        ESRA.SRV_OS.TaskType.APP0, ESRA.SRV_OS.SvlAppErrorTypes.OVERFLOW).values())));
                @SuppressWarnings("unused")
                Vector<Object> app0StoppedErrorsVect = new Vector<Object>(Collections
                    .synchronizedList(TimeSliceMeasurementUIUtil.booleansToYesNo(osErrors.getStats(
                        ESRA.SRV_OS.TaskType.APP0, ESRA.SRV_OS.SvlAppErrorTypes.STOPPED).values())));

                // Row order, header copy then actual timeload, max timeload, max stackload and
                // overflow, matches the placeholder rows built by initTables.
                DefaultTableModel svlCurrValTableModel = new DefaultTableModel(
                    TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders(), 0);
                // workaround: table only displays left headings column when at least one row is added to the table model
                // otherwise empty space is displayed instead
                svlCurrValTableModel.addRow(TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders());
                // Column 0 of each row gets its label inserted at index 0. The time-unit suffix
                // comes from the first entry, so these lists must be non-empty, or get(0) throws
                // IndexOutOfBoundsException.
                svlActTimeloadsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("act_timeload")
                        + TimeSliceMeasurementUIUtil.timeUnitSuffix(svlActTimeloads.get(0).getUnit()), 0);
                svlCurrValTableModel.addRow(svlActTimeloadsVect);
                svlMaxTimeloadsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("max_timeload")
                        + TimeSliceMeasurementUIUtil.timeUnitSuffix(svlMaxTimeloads.get(0).getUnit()), 0);
                svlCurrValTableModel.addRow(svlMaxTimeloadsVect);
                svlMaxStackloadsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("max_stackload"), 0);
                svlCurrValTableModel.addRow(svlMaxStackloadsVect);
                svlOvrErrorsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("overflow_error"), 0);
                svlCurrValTableModel.addRow(svlOvrErrorsVect);

                DefaultTableModel app0CurrValTableModel = new DefaultTableModel(
                    TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders(), 0);
                // workaround: table only displays left headings column when at least one row is added to the table model
                // otherwise empty space is displayed instead
                app0CurrValTableModel.addRow(TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders());
                app0ActTimeloadsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("act_timeload")
                        + TimeSliceMeasurementUIUtil.timeUnitSuffix(app0ActTimeloads.get(0).getUnit()), 0);
                app0CurrValTableModel.addRow(app0ActTimeloadsVect);
                app0MaxTimeloadsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("max_timeload")
                        + TimeSliceMeasurementUIUtil.timeUnitSuffix(app0MaxTimeloads.get(0).getUnit()), 0);
                app0CurrValTableModel.addRow(app0MaxTimeloadsVect);
                app0MaxStackloadsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("max_stackload"), 0);
                app0CurrValTableModel.addRow(app0MaxStackloadsVect);
                app0OvrErrorsVect.insertElementAt(
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("overflow_error"), 0);
                app0CurrValTableModel.addRow(app0OvrErrorsVect);

                // A null or empty error string is replaced by the localized "no_errors" text
                // before it reaches the OS status label.
                String osErrorsStr = TimeSliceMeasurementUIUtil.enumSetToString(osErrors.getOsErrors());

                if (osErrorsStr == null || "".equals(osErrorsStr)) {
                  osErrorsStr = KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("no_errors");
                }
                updateTables(app0CurrValTableModel, svlCurrValTableModel, systemloadData, osErrorsStr);
              }
            }
          }),
          0, REFRESH_PERIOD_MS, TimeUnit.MILLISECONDS);
    } else {
      // Pause: cancel(false) lets a running poll complete; its update is then dropped by the
      // isCancelled check. HTML export is re-enabled so the figures now frozen on screen can be
      // saved.
      scheduledFuture.cancel(false);
      saveAsHtmlBtn.setEnabled(true);
      startPauseBtn
          .setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(
              getClass().getResource("/toolbarButtonGraphics/media/Play16.gif"))));
    }
  }

  // "Refresh" button listener
  private void onRefreshClicked(ActionEvent evt) {
    // Checks board state and OS support for the selected node on a separate thread while a wait
    // dialog is shown.
    final PleaseWaitDialog waitDialog = PleaseWaitDialog.create(parentWindow.getContentPane(),
        KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("checking_os_support_title"), KBResourceBundle
            .getBundle(RESOURCE_BUNDLE_NAME).getString("checking_os_support_for_<node>",
                new Object[] {
                  Integer.toString(selectedNode.getNodeNumber())
                }));
    // Node numbers fit in a short because they only go up to MAX_NODE_NUMBER.
    final NodeBoardChecker osStatusChecker = new NodeBoardChecker((short) selectedNode.getNodeNumber());

    // Both callbacks run off the event dispatch thread, so any widget work is posted with
    // invokeLater.
    TimeSliceListener listener = new TimeSliceListener() {
      @Override
      public void onLoadStarted() {
        // invoked outside EDT
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            waitDialog.setVisible(false);
            waitDialog.dispose();
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("os_service_check_error_for_<node>",
                    new Object[] {
                      Integer.valueOf(selectedNode.getNodeNumber())
                    }), parentWindow, true);
          }
        });
      }

      @Override
      public void onLoadFinished() {
        // invoked outside EDT
        selectedNode.setBoardStatus((short) osStatusChecker.getBoardState());
        selectedNode.setOsServiceSupported(osStatusChecker.getOsServiceSupported());
        SwingUtilities.invokeLater(new Runnable() { // brings name into selection combo
              public void run() {
                waitDialog.setVisible(false);
                waitDialog.dispose();
                // Setting the name and repainting the combo makes the board name appear in its
                // entry. onBoardSelected(null) then rebuilds the status fields from the new data,
                // bypassing the same-node check.
                selectedNode.setBoardName(osStatusChecker.getBoardName());
                boardCombo.repaint();

                // update status fields
                onBoardSelected(null);
              }
            });
      }
    };
    osStatusChecker.addListener(listener);

    // The wait dialog starts the checker on a new thread. Both callbacks close the dialog, so the
    // checker must call one of them.
    waitDialog.show(new Thread(osStatusChecker));
  }

  /**
   * Builds one HTML document from the current screen: localized title, creator and date, both
   * tables through tableToHtml, then the load and OS status labels. It passes the document to
   * TimeSliceMeasurementSaveAction with the same event.
   */
  private void onSaveAsHtml(ActionEvent evt) {
    StringBuilder currentTimesliceRecords = new StringBuilder();
    String saveDate = DateConverter.Date2uiTimeFormat(new Date());
    // The creator shown in the report is the JVM's user.name system property.
    String user = System.getProperty("user.name");

    currentTimesliceRecords.append(TimeSliceMeasurementUIUtil.getHtmlHeader()).append("<div>").append("<h2>")
        .append(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement_results"))
        .append("</h2>").append("<p>").append(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
            .getString("Created_by_on", new Object[] {
              user, saveDate
            })).append("</p>").append("<p>").append("<h3>").append(svlLbl.getText()).append("\n")
        .append("</h3>").append(TimeSliceMeasurementUIUtil.tableToHtml(svlCurrValTable)).append("</p>").append("<p>")
        .append("<h3>").append(app0Lbl.getText()).append("\n").append("</h3>")
        .append(TimeSliceMeasurementUIUtil.tableToHtml(app0CurrValTable)).append("</p>").append("<h3>")
        .append(currSysLoadLbl.getText()).append("\n").append("</h3>").append("<p>").append(currSysLoadTxtLbl.getText())
        .append("\n").append("</p>").append("<h3>").append(maxSysLoadLbl.getText()).append("\n").append("</h3>")
        .append("<p>").append(maxSysLoadTxtLbl.getText()).append("\n").append("</p>").append("<h3>")
        .append(osStatusLbl.getText()).append("\n").append("</h3>").append("<p>").append(osStatusTxtLbl.getText())
        .append("\n").append("</p>").append("</div>").append("</body>").append("</html>");

    new TimeSliceMeasurementSaveAction(currentTimesliceRecords.toString()).actionPerformed(evt);
  }

  /**
   * Reads the recorded timestamp file from the board on a worker thread and opens it in a new
   * TimeSliceMeasurementPanel dialog. With a non-Ethernet connection, nothing happens.
   */
  private void onOpenFromBoard(ActionEvent evt) {
    // works only with Ethernet connections
    if (connection instanceof EthernetConnection) {
      new Thread() {
        @Override
        public void run() {
          InputStream in = null;
          DefaultProgressListener listener = null;

          try {
            listener = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement"));
            // Null means getBoardTimestampFile already logged and reported the failure, so the
            // thread just finishes.
            final Cb12File srcFile = getBoardTimestampFile();
            if (srcFile != null) {
              in = srcFile.createInputStream();
              // The reader is opened by the file's path. read and then accumulateTimes prepare the
              // data before the viewer panel is built around it.
              TimesliceReader reader = TimesliceReader.open(listener, srcFile.getPath(), false);
              reader.read();
              reader.accumulateTimes();

              TimeSliceMeasurementExitAction ea = new TimeSliceMeasurementExitAction(createAction);
              TimeSliceMeasurementPanel timeSliceMeasurementPanel = new TimeSliceMeasurementPanel(reader, ea);
              // The viewer is parented to this panel's dialog. Its exit action stores size and
              // location under the keys read below.
              openFromBoardDialog = FrameWork.getInstance().createDialog(true, parentWindow);
              // set location and dimension
              java.awt.Point p = parentWindow.getLocation();
              // Defaults to the main dialog's position; the stored viewer position takes priority
              // when present.
              p.x = config.getUserAndMachineSpecificValue("newTimesliceMeasurementWindowLeft", p.x);
              p.y = config.getUserAndMachineSpecificValue("newTimesliceMeasurementWindowTop", p.y);
              openFromBoardDialog.setLocation(p.x, p.y);
              openFromBoardDialog.getContentPane().add(timeSliceMeasurementPanel);

              // set title
              String title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement");
              openFromBoardDialog.setTitle(title + " - " + srcFile.getName());

              ImageIcon icon = ResolutionHandler
                  .resizeIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CPU.gif")));
              openFromBoardDialog.setIconImage(icon.getImage());

              // set dimension
              Dimension size = new Dimension(ResolutionHandler.calcSizeForResolution(800),
                  ResolutionHandler.calcSizeForResolution(600));
              size = config.getUserAndMachineSpecificValue(TIMESLICE_SIZE_KEY, size);
              if (size != null) {
                openFromBoardDialog.setSize(size);
              }

              // set visible
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  openFromBoardDialog.setVisible(true);
                }
              });
            }
          } catch (IOException ioe) {
            log.println(64, "Could not open onboard timestamp file. IOException. Cause:" + ioe.getMessage());
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_open_from_board_error"), parentWindow,
                    true);
              }
            });
          } catch (Exception ex) {
            log.println(64, "Could not open onboard timestamp file. Cause:" + ex.getMessage());
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_open_from_board_error"), parentWindow,
                    true);
              }
            });
          } finally {
            if (listener != null) {
              listener.finishProgress();
            }
            if (in != null) {
              try {
                in.close();
              } catch (IOException ioe) {
                log.println(64, "Could not close inputstream for onboard file. Cause:" + ioe.getMessage());
              }
            }
          }
        }
      }.start();
    }
  }

  /**
   * Reacts to the new toggle state. Selected asks the board to start recording to flash, which
   * needs Ethernet; deselected asks it to stop.
   */
  private void onStartStopToggled(ActionEvent evt) {
    TimesliceMeasurementService osService = TimesliceMeasurementServiceFactory.getService(
        (short) selectedNode.getNodeNumber(), connection);

    if (startStopBtn.isSelected()) {
      if (connection instanceof EthernetConnection) {
        startStopBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
            "/com/dradara/brick/graphics/toolbarButtons/Stop16.gif"))));
        try {
          // A true result marks the node as recording, which terminate checks later. Open, save
          // and refresh are disabled while recording runs.
          boolean result = osService.startRecordingTimestampsToFlash();
          if (result) {
            selectedNode.setTimestampRecording(true);
            String startedAtTime = DateConverter.Date2uiTimeFormat(new Date());
            osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                "timestamp_recording_in_progress_<time>", new Object[] {
                  startedAtTime
                }));
            openFromBoardBtn.setEnabled(false);
            saveFromBoardBtn.setEnabled(false);
            refreshBtn.setEnabled(false);
          } else {
            osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                "timestamp_recording_start_error"));
          }
        } catch (TimestampRecordingInProgressException tripe) {
          // Recording that was already running is treated as running: the toggle stays on Stop and
          // the node is flagged.
          setStartStopSelected(true);
          selectedNode.setTimestampRecording(true);
          log.println(64, "Timestamp recording is already in progress. Cause:" + tripe.getMessage());
          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
              "timestamp_recording_in_progress"));
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
              KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_recording_in_progress"), parentWindow, true);
        } catch (CommunicationException ce) {
          // A communication failure puts the toggle back to Start and shows the error both as a
          // dialog and in the status label.
          setStartStopSelected(false);
          log.println(64, "Exception occurred while starting onboard timestamp recording. Original cause:"
              + ce.getMessage());
          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
              "timestamp_recording_start_error"));
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
              KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_recording_start_error"), parentWindow, true);
          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
              "timestamp_recording_start_error"));
          startStopBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
              "/toolbarButtonGraphics/media/Play16.gif"))));

        }
      } else {
        // Without Ethernet, the user only gets an information dialog.
        log.println(64, "Start pressed for recording timestamps onto board without Ethernet connection.");
        KBJOptionPane.showConfirmDialog(parentWindow, KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
            "ethernet_connection_needed"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Information"),
            JOptionPane.DEFAULT_OPTION);
      }
    } else {
      try {
        // Stopping is sent whatever the connection type. Only a true result clears the node flag
        // and re-enables open, save, the combo and Refresh; false leaves everything as it was.
        boolean result = osService.stopRecordingTimestampsToFlash();
        if (result) {
          selectedNode.setTimestampRecording(false);
          openFromBoardBtn.setEnabled(true);
          startStopBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
              "/toolbarButtonGraphics/media/Play16.gif"))));
          saveFromBoardBtn.setEnabled(true);
          openFromBoardBtn.setEnabled(true);
          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
              "timestamp_recording_stopped"));
          boardCombo.setEnabled(true);
          refreshBtn.setEnabled(true);
        }
      } catch (CommunicationException ce) {
        log.println(64,
            "Exception occurred while stopping onboard timestamp recording. Original cause:" + ce.getMessage());
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
            KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_recording_stop_error"), parentWindow, true);
      }
    }
  }

  /**
   * Copies the board's timestamp file to a local .dat file that the user chooses, with a progress
   * dialog and callbacks for success, cancel and error.
   */
  private void onSaveFromBoard(ActionEvent evt) {
    // only works for Ethernet connection
    if (connection instanceof EthernetConnection) {
      Cb12File srcFile = getBoardTimestampFile();
      if (srcFile != null) {
        try {
          // A missing file also disables open and save, so they stay off until onBoardSelected
          // finds a file again.
          if (!srcFile.exists()) {
            saveFromBoardBtn.setEnabled(false);
            openFromBoardBtn.setEnabled(false);
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_file_missing_or_unreachable"),
                parentWindow, true);
            log.println(64, "Timestamps file missing or inaccessible during save from board attempt.");
          } else {
            // The file size is read before the dialog opens and gives the copy task its total for
            // progress.
            final long fileSize = srcFile.getFileSize();
            STStandardDialog saveDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false,
                STStandardDialog.Function.TS_MEASUREMENT);
            saveDialog.addFilter("dat", new String[] {
              "dat"
            });
            File file = saveDialog.showDialogForFile();

            // A null file means the user cancelled the save dialog.
            if (file != null) {
              LocalFile fDest = new LocalFile(file.getPath());
              InputStream in = srcFile.createInputStream();
              OutputStream out = null;
              // If opening the output throws, the finally closes the already opened input. The
              // exception then reaches the outer catch if it is an IOException.
              try {
                out = fDest.createOutputStream();
              } finally {
                if (out == null) {
                  in.close();
                }
              }

              KBProgressBarDialog progressBar = new KBProgressBarDialog(FrameWork.getInstance().getFrameWindow(),
                  KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_saving_in_progress"));
              // One progress phase covers the whole copy.
              progressBar.setProgressPhases(new ArrayList<ProgressPhase>() {
                {
                  add(new ProgressPhase(1, KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_saving_in_progress"), 1,
                      true));
                }
              });

              // FileCopyTask runs on its own thread, started by the progress dialog. Exactly how
              // it uses the three callbacks is decided inside FileCopyTask.
              progressBar.startProgress(new Thread(
                  new FileCopyTask(in, out, progressBar, fileSize,
                      new Runnable() { // success callback
                        public void run() {

                          KBJOptionPane.showConfirmDialog(parentWindow,
                              KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_save_from_board_success"),
                              KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Information"),
                              JOptionPane.DEFAULT_OPTION);

                          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                              "timestamp_save_from_board_success"));
                        }
                      }, new Runnable() { // cancel callback
                        public void run() {
                          KBJOptionPane.showConfirmDialog(parentWindow,
                              KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_save_from_board_interrupted"),
                              KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                              JOptionPane.DEFAULT_OPTION);

                          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                              "timestamp_save_from_board_interrupted"));
                        }
                      }, new Runnable() { // error callback
                        public void run() {
                          KBErrorDialog
                              .showMessageDialog(
                                  KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                                  KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_save_from_board_error"),
                                  parentWindow, true);
                          osRecordingStatusLbl.setText(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
                              "timestamp_save_from_board_error"));
                        }
                      })), true);
            }
          }
        } catch (IOException ioe) {
          // Any IOException from the existence check, size query, stream creation or closing ends
          // up here with a "missing or unreachable" message.
          KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
              KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_file_missing_or_unreachable"), parentWindow,
              true);
          log.println(64, "Timestamps file missing or inaccessible after save from board attempt. Cause:"
              + ioe.getMessage());
        }
      }
    } else {
      log.println(64,
          "Ethernet connection needed for saving timestamps' data from board. Current connection:" + connection);
      KBJOptionPane.showConfirmDialog(parentWindow, KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(
          "ethernet_connection_needed"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
          JOptionPane.DEFAULT_OPTION);
    }
  }

  /**
   * Returns a Cb12File for the selected node's timestamp file, or null after logging and showing
   * an error. The selected combo item must be a NodeInfo, because the "-" placeholder fails the
   * cast, and the connection must be Ethernet for the FstHandler cast.
   */
  private Cb12File getBoardTimestampFile() {
    Cb12File result = null;
    short nodeNumber = (short) ((NodeInfo) boardCombo.getSelectedItem()).getNodeNumber();
    TimesliceMeasurementService osService = TimesliceMeasurementServiceFactory.getService(nodeNumber, connection);
    String cb12timeslicesFileName = null;
    try {
      // The file name comes from the node's OS service, so this step already talks to the board.
      cb12timeslicesFileName = osService.getTimestampsFileName();
      FstHandler fstHandler = FstHandler.get((EthernetConnection) connection);
      result = new Cb12File(fstHandler, cb12timeslicesFileName);
    } catch (CommunicationException ce) {
      log.println(64, "Timestamp file missing or unreachable. Cause:" + ce.getMessage());
      KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
          KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("timestamp_file_missing_or_unreachable"), parentWindow,
          true);
    }
    return result;
  }

  /**
   * Builds a row as wide as the header list, with every cell "" and the localized label in column
   * 0. With five headers, that is [label, "", "", "", ""].
   */
  private void addLabelRow(DefaultTableModel tableModel, String resourceKey) {
    String[] rowArr = new String[TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders().size()];
    Arrays.fill(rowArr, "");
    rowArr[0] = KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString(resourceKey);
    tableModel.addRow(new Vector<String>(Arrays.asList(rowArr)));
  }

  /**
   * Placeholder content shown before the first poll: the header-copy row and four labelled empty
   * rows per table, in the same order the polling observer uses.
   */
  private void initTables() {
    DefaultTableModel svlCurrValTableModel = new DefaultTableModel(
        TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders(), 0);
    // workaround: table only displays headings column when at least one row is added to the table model
    // otherwise empty space is displayed instead
    svlCurrValTableModel.addRow(TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders());
    addLabelRow(svlCurrValTableModel, "act_timeload");
    addLabelRow(svlCurrValTableModel, "max_timeload");
    addLabelRow(svlCurrValTableModel, "max_stackload");
    addLabelRow(svlCurrValTableModel, "overflow_error");
    svlCurrValTable.setModel(svlCurrValTableModel);

    DefaultTableModel app0CurrValTableModel = new DefaultTableModel(
        TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders(), 0);
    // workaround: table only displays left headings column when at least one row is added to the table model
    // otherwise empty space is displayed instead
    app0CurrValTableModel.addRow(TimeSliceMeasurementUIUtil.getTimesliceColumnHeaders());
    addLabelRow(app0CurrValTableModel, "act_timeload");
    addLabelRow(app0CurrValTableModel, "max_timeload");
    addLabelRow(app0CurrValTableModel, "max_stackload");
    addLabelRow(app0CurrValTableModel, "overflow_error");
    app0CurrValTable.setModel(app0CurrValTableModel);

    TableColumnModel app0ColModel = app0CurrValTable.getColumnModel();
    TableColumnModel svlColModel = svlCurrValTable.getColumnModel();
    // Width is the widest column-0 text over all rows of the SVL table, header row included, plus
    // 30 px padding. A widest label of 120 px gives 150. Both tables share the same labels and
    // font, so one measurement serves both.
    if (firstTableLayout) {
      FontMetrics fontMetrics = svlCurrValTable.getFontMetrics(svlCurrValTable.getFont());
      int w;
      for (int i = 0; i < svlCurrValTable.getRowCount(); i++) {
        w = SwingUtilities.computeStringWidth(fontMetrics, svlCurrValTable.getValueAt(i, 0).toString());
        headingColumnWidth = Math.max(w, headingColumnWidth);
      }
      headingColumnWidth += 30;
    }
    // Set as both minimum and preferred width, so the heading column cannot be squeezed below its
    // labels.
    app0ColModel.getColumn(0).setMinWidth(headingColumnWidth);
    svlColModel.getColumn(0).setMinWidth(headingColumnWidth);
    app0ColModel.getColumn(0).setPreferredWidth(headingColumnWidth);
    svlColModel.getColumn(0).setPreferredWidth(headingColumnWidth);
  }

  /**
   * Sets icon and selection together. setSelected fires no action event, so this neither starts
   * nor stops polling.
   */
  private void setStartPauseSelected(boolean selected) {
    if (selected) {
      startPauseBtn
          .setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
              "/com/dradara/brick/graphics/toolbarButtons/Pause16.gif"))));
    } else {
      startPauseBtn
          .setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
              "/toolbarButtonGraphics/media/Play16.gif"))));
    }
    startPauseBtn.setSelected(selected);
  }

  /**
   * Same for the recording toggle: the look and state change, but no start or stop is sent to the
   * board.
   */
  private void setStartStopSelected(boolean selected) {
    if (selected) {
      startStopBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
          "/com/dradara/brick/graphics/toolbarButtons/Stop16.gif"))));
    } else {
      startStopBtn.setIcon(ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource(
          "/toolbarButtonGraphics/media/Play16.gif"))));
    }
    startStopBtn.setSelected(selected);
  }

  /**
   * Clears every status text and turns off every action except Refresh. Callers then enable what
   * the node state allows, and the placeholder path turns Refresh off again.
   */
  private void resetStatusFields() {
    osStatusTxtLbl.setText("");
    maxSysLoadTxtLbl.setText("");
    currSysLoadTxtLbl.setText("");
    osRecordingStatusLbl.setText("");
    saveAsHtmlBtn.setEnabled(false);
    setStartPauseSelected(false);
    saveFromBoardBtn.setEnabled(false);
    openFromBoardBtn.setEnabled(false);
    startStopBtn.setEnabled(false);
    startPauseBtn.setEnabled(false);
    startStopBtn.setEnabled(false);
    refreshBtn.setEnabled(true);
  }

  /**
   * Close action for the open-from-board viewer dialog. It carries the Close mnemonic and the
   * create action's NAME.
   */
  class TimeSliceMeasurementExitAction extends ExitAction {
    public TimeSliceMeasurementExitAction(CreateAction createAction) {
      super(createAction, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement.Category"),
          KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));

      // The mnemonic comes from a localized key-stroke string, parsed by KeyStroke.getKeyStroke,
      // and only its key code is kept.
      int mnemonicKeyCode = KeyStroke.getKeyStroke(
          KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic")).getKeyCode();

      this.putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
      // Replaces the "Close" name passed to super with the create action's NAME.
      this.putValue(NAME, createAction.getValue(NAME));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Resolves to this class's terminate override, not the panel's, so it closes only the viewer
      // dialog.
      terminate();
    }

    @Override
    protected void terminate() {
      // Saves size and position under the keys that onOpenFromBoard reads for the next viewer,
      // then hides this viewer and clears the field.
      config.setUserAndMachineSpecificValue(TIMESLICE_SIZE_KEY, openFromBoardDialog.getSize());
      saveOpenDialogLocation();
      openFromBoardDialog.setVisible(false);
      openFromBoardDialog = null;
    }
  }

  // "Refresh" button
  private javax.swing.JButton refreshBtn;
  // "Select board" combo box
  private javax.swing.JComboBox boardCombo;
  private javax.swing.JLabel svlLbl;
  private javax.swing.JTable svlCurrValTable;
  private javax.swing.JLabel app0Lbl;
  private javax.swing.JTable app0CurrValTable;
  private javax.swing.JLabel osStatusLbl;
  private javax.swing.JLabel osStatusTxtLbl;
  private javax.swing.JLabel currSysLoadLbl;
  private javax.swing.JLabel maxSysLoadLbl;
  private javax.swing.JLabel currSysLoadTxtLbl;
  private javax.swing.JLabel maxSysLoadTxtLbl;
  // "Save as html" button
  private javax.swing.JButton saveAsHtmlBtn;
  private javax.swing.JButton saveFromBoardBtn;
  /**
   * Shows recording progress, file presence and copy results. resetStatusFields clears it on every
   * node change.
   */
  private javax.swing.JLabel osRecordingStatusLbl;
  /**
   * Live polling toggle: selected means polling is running.
   */
  private javax.swing.JToggleButton startPauseBtn;
  /**
   * On-board recording toggle: selected means recording is believed to be running.
   */
  private javax.swing.JToggleButton startStopBtn;
  private javax.swing.JPanel app0Panel;
  private javax.swing.JPanel osStatusPanel;
  private javax.swing.JPanel systemLoadPanel;
  private javax.swing.JPanel boardRecordingPanel;
  private javax.swing.JPanel startPausePanel;
  private javax.swing.JButton openFromBoardBtn;
  private javax.swing.JLabel selectBoardLbl;
  /**
   * Shows whether the OS service is supported, undetermined or incompatible for the selected node.
   */
  private javax.swing.JLabel boardInfoLbl;
  private javax.swing.JLabel nodeStatusLbl;
  /**
   * Shows the selected node's board state text; it is cleared when the placeholder is chosen.
   */
  private javax.swing.JLabel nodeStatusValueLbl;
  /**
   * Vertical filler at grid row 4.
   */
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel monitoringPanel;
  private javax.swing.JPanel rightSpacingPanel;
  private javax.swing.JPanel rightSpacingPanel2;
  private javax.swing.JPanel rightSpacingPanel3;
  private javax.swing.JPanel svlPanel;
  private javax.swing.JPanel nodeSelectionPanel;

}

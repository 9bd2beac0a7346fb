/*
 * Drives the unit information window for the boards reached over the current connection. The
 * constructor builds a board model from that connection and the open project, a container sized
 * from stored settings, a simple and a detailed panel, and refresh and stop actions tied to the
 * read task. It registers with the unit information transmitter and with project events. Each
 * addUnitInformation overload writes one kind of result into the NodeInfoList buffer, keyed by
 * node number, and then asks the UnitInfoBroadcaster to refresh the matching section in whichever
 * panels are listening. Progress calls drive the framework status bar and the stop action,
 * finishUnitInformation adds retrofit and hardware revision conflict results per node, and
 * closeView saves the window state, detaches listeners and disposes the container.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.Project;
import com.dradara.esra.comm.directcan.CANConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.Bcu;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;
import com.dradara.esra.service.unitinfo.IUnitInformationView;
import com.dradara.esra.service.unitinfo.UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.project.IProjectListener;
import com.dradara.esra.winst.project.ProjectEventBroadcaster;
import com.dradara.esra.winst.retrofit.RetrofitManager;
import com.dradara.esra.winst.unitinfo.detailview.gui.DetailedUnitinfoDataPanel;
import com.dradara.util.DateConverter;
import com.dradara.util.IProgressView;
import com.dradara.util.IStatusView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBSwingExecutor;

import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * One object takes the unit data, project events, progress and status updates, so all of them act
 * on the same buffer, broadcaster and container.
 */
public class UnitInfoController implements IUnitInformationView, IProjectListener, IUnitInfoWindow, IProgressView,
        IStatusView {

    /**
     * Holds one row per node, built up by the callbacks. clearUI replaces it with an empty list
     * and closeView sets it to null, so callbacks belong between construction and closeView.
     */
    private NodeInfoList boardsBuffer = null;
    private UnitInfoPanel simpleView;
    private DetailedUnitinfoDataPanel detailView;
    /**
     * Holds both panels in ESRA mode. showTabbedView compares it with the content pane's first
     * component to decide whether a rebuild is needed.
     */
    private JTabbedPane tabPanel = new JTabbedPane();
    private final IPanelContainer panelContainer;

    private final Settings settings = new Settings();

    private UnitInfoRefreshAction refreshAction = null;
    private UnitInfoStopAction stopAction = null;

    private final UnitInfoBroadcaster unitInfoBroadcaster;
    private final SwiBcu swiBcuModel;
    /**
     * Set when firmware is recognised as HCM type. While true, applyViewMode keeps the detail
     * panel alone. clearUI resets it only in ESRA mode without an Ethernet connection.
     */
    private boolean isHCMType = false;

    /**
     * Gates status bar updates in setProgressPercent. finishProgress clears it, so percent values
     * that arrive later are not shown.
     */
    private boolean progressBarVisible = true;

    /**
     * Constructor.
     *
     * @param exitAction the action that closes the view
     * @param readTask the task that reads the unit information
     */
    UnitInfoController(
            UnitInformationCreateAction.ExitUnitInformationAction exitAction,
            final UnitInfoReadTask readTask) {

        // The Bcu gets the current TCH connection, the project's catalog description (or the
        // localised "Nodes" text when no project is open), and the project itself, which may be
        // null.
        final Bcu bcu
                = new Bcu(
                        ConnectionManager2.getInstance().getTchConnection(),
                        WinstContext.getProject() != null
                        ? WinstContext.getProject().getCatalogInfo().getDescription()
                        : KBResourceBundle
                                .getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle")
                                .getString(
                                        "Nodes"),
                        WinstContext.getProject());
        // The model's project boards are what finishProgress and markHardwareConflicts walk later,
        // so they are loaded before either can run.
        swiBcuModel = new SwiBcu(bcu, false);
        swiBcuModel.loadProjectBoards();

        // Icon and title come from the registered create action, so the window title and the
        // toolbar button match that action.
        final UnitInformationCreateAction action
                = FrameWork.getInstance()
                        .findFirstAction(UnitInformationCreateAction.class);
        final ImageIcon unitInformationIcon = (ImageIcon) action.getValue(Action.SMALL_ICON);
        final String title = (String) action.getValue(Action.NAME);
        unitInfoBroadcaster = new UnitInfoBroadcaster();

        // The framework supplies the container. Exit, help ID, title, size and frame icon are all
        // set before it is shown at the end of the constructor.
        panelContainer = FrameWork.getInstance().createPanelContainer();
        panelContainer.setExitAction(exitAction);
        WinSTHelpService.setHelpIDString((JComponent) panelContainer, "ser_bcuinformation");
        panelContainer.setTitle(title);
        // closeView() keeps the window size under these keys.
        panelContainer.setSize(settings.getUserAndMachineSpecificValue("UnitInformationViewWidth", 700),
                settings.getUserAndMachineSpecificValue("UnitInformationViewHeight", 490));

        panelContainer.setFrameIcon(new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/TargetInformation16.gif")));

        // Both panels share the broadcaster. The layout call below decides which of them are
        // registered as its listeners.
        this.simpleView = new UnitInfoPanel(unitInfoBroadcaster);
        this.detailView = new DetailedUnitinfoDataPanel(swiBcuModel, unitInfoBroadcaster);
        ProjectEventBroadcaster.getInstance().addListener(this);
        // ESRA service mode starts with both panels in tabs, and any other mode starts with the
        // simple panel alone.
        if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
            showTabbedView();
        } else {
            showSimpleView();
        }
        // Restores the broadcaster's stored UI settings. closeView saves them back through
        // restoreSettings.
        unitInfoBroadcaster.applySettings(settings);

        // Starts with an empty buffer, so the first callback of a read creates its node's row.
        boardsBuffer = new NodeInfoList();

        // From here the transmitter's callbacks reach this object. closeView undoes this with
        // removeListener.
        UnitInformationTransmitter tIT = UnitInformationTransmitter.create();
        tIT.addListener(this);

        // Refresh and stop run against the same read task under the main action's default
        // category. Only refresh gets a toolbar button, using the window's icon and title.
        refreshAction
                = new UnitInfoRefreshAction(
                        0,
                        WinstContext.getApplication().getMainAction().getActionCategory() + ".DefaultAction",
                        readTask);

        FrameWork.getInstance().addToolBarButton(
                unitInformationIcon,
                refreshAction.getActionCategory(),
                title);
        unitInfoBroadcaster.addAction(refreshAction);
        FrameWork.getInstance().addAction(refreshAction);

        stopAction
                = new UnitInfoStopAction(
                        0,
                        WinstContext.getApplication().getMainAction().getActionCategory() + ".DefaultAction",
                        readTask);
        unitInfoBroadcaster.addAction(stopAction);
        FrameWork.getInstance().addAction(stopAction);
        panelContainer.setVisible(true);
    }

    /**
     * Prepares for a new read. It drops all buffered rows and clears the panels on the Swing
     * thread, blocking until that is done. In ESRA mode without an Ethernet connection it also
     * forgets the HCM state and restores the tabbed layout that an earlier HCM read may have
     * replaced.
     */
    public void clearUI() {
        boardsBuffer = new NodeInfoList();
        KBSwingExecutor.executeWithWait(() -> unitInfoBroadcaster.removeContents());
        if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
            if (!isEthernetEsra()) {
                isHCMType = false;
                showTabbedView();
            }

        }
    }

    /**
     * Rebuilds only when the tab pane is not already the content pane's first component, so
     * repeated calls leave the current tabs and selection alone. The tab pane is emptied before
     * the panels are added again, so it never holds duplicate tabs.
     */
    private void showTabbedView() {
        if (panelContainer.getContentPane().getComponents().length < 1
                || !panelContainer.getContentPane().getComponent(0).equals(tabPanel)) {

            if (tabPanel != null) {
                tabPanel.removeAll();
            }
            panelContainer.getContentPane().removeAll();
            panelContainer.getContentPane().repaint();
            panelContainer.getContentPane().revalidate();
              tabPanel
                .addTab(
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                .getString("Simple_view"), simpleView);
            tabPanel
                .addTab(
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                .getString("Detail_view"), detailView);
            // Tab index 1 is the detail panel, added second above. Selecting it makes that panel
            // refresh itself from its model.
            tabPanel
                .addChangeListener(e -> {
                    if (e.getSource() instanceof JTabbedPane) {
                        if (((JTabbedPane) e.getSource()).getSelectedIndex() == 1) {
                            detailView.refreshView();
                        }
                    }
                });

            panelContainer.getContentPane().add(tabPanel);
            // Both panels receive broadcaster updates in the tabbed layout, including the one in
            // the hidden tab.
            unitInfoBroadcaster.addListener(detailView);
            unitInfoBroadcaster.addListener(simpleView);
        }
    }

    /**
     * Used for HCM firmware. Only the detail panel stays in the content pane, and the simple panel
     * stops receiving updates.
     */
    private void showDetailView() {
        unitInfoBroadcaster.addListener(detailView);
        unitInfoBroadcaster.removeListener(simpleView);
        panelContainer.getContentPane().removeAll();
        panelContainer.getContentPane().repaint();
        panelContainer.getContentPane().revalidate();
        panelContainer.getContentPane().add(detailView);
    }

    /**
     * Layout for modes other than ESRA. The simple panel alone is shown, and the detail panel
     * stops receiving updates.
     */
    private void showSimpleView() {
        unitInfoBroadcaster.addListener(simpleView);
        unitInfoBroadcaster.removeListener(detailView);
        panelContainer.getContentPane().repaint();
        panelContainer.getContentPane().revalidate();
        panelContainer.getContentPane().removeAll();
        panelContainer.getContentPane().add(simpleView);
    }

    public void addUnitInformation(DcuV3Info dcuV3Info) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Parameter file data goes straight to the broadcaster and does not touch the buffer.
     */
    public void addUnitInformation(
            int nodeNumber,
            ParameterFileServiceDataSet parServiceDataSet) {

        unitInfoBroadcaster.addUnitInformation(nodeNumber, parServiceDataSet);
    }

    /**
     * Clears the buffer, drops the action fields, lets the broadcaster store its settings, saves
     * the current window size, stops listening to the transmitter and resets the shared status
     * bar. The Swing parts are then released on the event dispatch thread, at once if already on
     * it.
     */
    @Override
    public void closeView() {
        boardsBuffer.removeAllElements();
        boardsBuffer = null;

        FrameWork.getInstance().getActionItems(stopAction);
        stopAction = null;
        FrameWork.getInstance().getActionItems(refreshAction);
        refreshAction = null;
        unitInfoBroadcaster.restoreSettings(settings);
        settings
                .setUserAndMachineSpecificValue(
                        "UnitInformationViewWidth",
                        (int) panelContainer.getSize().getWidth());
        settings
                .setUserAndMachineSpecificValue(
                        "UnitInformationViewHeight",
                        (int) panelContainer.getSize().getHeight());

        UnitInformationTransmitter tIT = UnitInformationTransmitter.create();
        tIT.removeListener(this);

        // The status bar belongs to the framework, so it is reset here; otherwise it would keep
        // this window's last text and progress after the window is gone.
        setStatusText("");
        setProgressPercent(0);
        finishProgress();

        if (SwingUtilities.isEventDispatchThread()) {
            releaseResources();
        } else {
            SwingUtilities.invokeLater(() -> releaseResources());
        }
    }

    private void releaseResources() {
        // Hide the broadcaster's progress bar and detach the views before disposing the container.
        unitInfoBroadcaster.setProgressBarVisible(false);
        unitInfoBroadcaster.close();
        unitInfoBroadcaster.removeListener(detailView);
        unitInfoBroadcaster.removeListener(simpleView);
        ProjectEventBroadcaster.getInstance().removeListener(this);

        // The panel fields are nulled only after the panels are detached from the broadcaster. The
        // controller cannot be used after this.
        detailView = null;
        simpleView = null;
        tabPanel = null;
        panelContainer.setVisible(false);
        panelContainer.dispose();
    }

    /**
     * Only hiding acts on the status bar at once. Showing just lets setProgressPercent write
     * values again.
     */
    public void setProgressBarVisible(boolean isVisible) {
        progressBarVisible = isVisible;
        if (!isVisible) {
            FrameWork.getInstance().getStatusBar().hideProgressBar();
        }
    }

    /**
     * The 0 reaches the status bar only if the flag is still true. After a finished read it is
     * false at this point, so the reset is skipped there and the flag is turned on right after.
     */
    @Override
    public void startProgress() {
        setProgressPercent(0);

        setProgressBarVisible(true);
        unitInfoBroadcaster.setProgressBarVisible(true);

        if (stopAction != null) {
            stopAction.setEnabled(true);
        }
    }

    /**
     * Every percent update also enables stop, so stop stays available for as long as values
     * arrive.
     */
    @Override
    public void setProgressPercent(int newPercent) {
        if (progressBarVisible) {
            FrameWork.getInstance().getStatusBar().setProgressBarValue(newPercent);
        }

        if (stopAction != null) {
            stopAction.setEnabled(true);
        }
    }

    /**
     * Hides the status bar progress at once. The rest runs on the Swing thread: stop is disabled,
     * board problem types are adjusted, and the broadcaster's bar is hidden.
     */
    @Override
    public void finishProgress() {
        final Runnable r
                = () -> {
                    if (stopAction != null) {
                        stopAction.setEnabled(false);
                    }
                    // Only entries that are boards are changed. Problem type 14 becomes 21, and
                    // for type 4 the unit board is recreated from the current unit board's BCU
                    // info, or from null when there is none.
                    swiBcuModel.getSwiBoards().stream().forEach((SwiBoard board) -> {
                        if (board.isBoard() && board.getProblemType() == 14) {
                            board.setProblemType(21);
                        } else if (board.isBoard()
                                && board.getProblemType() == 4) {
                            board.createUnitBoard(
                                    (board.getUnitBoard() != null
                                    && board.getUnitBoard().getBcuInfo() != null)
                                    ? board.getUnitBoard().getBcuInfo()
                                    : null,
                                    true,
                                    true);
                        }
                    });
                    unitInfoBroadcaster.setProgressBarVisible(false);
                };

        // Runs before r, even when r is queued for later, so no further percent values reach the
        // status bar in between.
        setProgressBarVisible(false);

        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Refresh the hardware section of this panel.
     *
     * @param nodeNumber the node number
     * @param boardState the board state
     */
    public void addUnitInformation(int nodeNumber, BoardState boardState) {
        // The row is keyed by the BoardState's own node number, while the refresh uses the
        // callback's nodeNumber argument.
        boardsBuffer.setBoardState(boardState.getNodeNumber(), boardState);
        unitInfoBroadcaster.refreshHardwareSection(boardsBuffer, nodeNumber);
    }

    /**
     * Refresh the firmware section of the specified board.
     *
     * @param nodeNumber the node number
     * @param firmwareState the firmware state
     */
    public void addUnitInformation(int nodeNumber, FirmwareState firmwareState) {
        // Starts as the callback argument and is replaced by the firmware state's node number when
        // one is given. Both refreshes at the end still use nodeNumber.
        int node = nodeNumber;
        if (firmwareState != null) {
            node = firmwareState.getNodeNumber();
            // The creation date is stored both as UI-formatted text and as the raw date.
            final String firmwareDate = DateConverter.Date2uiDateFormat(firmwareState.getCreationDate());
            boardsBuffer.setName(node, firmwareState.getBoardName());
            boardsBuffer.setArticle(node, firmwareState.getBoardSTN());
            boardsBuffer.setFirmwareArticle(node, firmwareState.getSTNNumber());
            boardsBuffer.setFirmwareName(node, firmwareState.getSWModule());
            boardsBuffer.setFirmwareVersion(node, firmwareState.getVersion());
            boardsBuffer.setFirmwareDateText(node, firmwareDate);
            boardsBuffer.setFirmwareDate(node, firmwareState.getCreationDate());
            boardsBuffer.setHardwareRevision(node, firmwareState.getHardwareRevision());

            // HCM firmware switches the window to the detail panel alone and sets isHCMType, so a
            // later project change keeps that layout.
            if (isHcmFirmware(firmwareState)) {
                showDetailView();
                isHCMType = true;
            }

        } else // set "invalid node" attributes
        {
            // A null state puts ??? in every text field of the row. The raw firmware date is not
            // set, so it keeps any earlier value.
            final String error = "???";

            boardsBuffer.setName(node, error);
            boardsBuffer.setArticle(node, error);
            boardsBuffer.setFirmwareArticle(node, error);
            boardsBuffer.setFirmwareName(node, error);
            boardsBuffer.setFirmwareVersion(node, error);
            boardsBuffer.setFirmwareDateText(node, error);
            boardsBuffer.setHardwareRevision(node, error);
        }

        unitInfoBroadcaster.refreshFirmwareSection(boardsBuffer, nodeNumber);
        // The detail view takes the board's hardware and firmware from its board section.
        unitInfoBroadcaster.refreshBoardSection(boardsBuffer, nodeNumber);
    }

    /**
     * Refresh the application section of the specified node.
     *
     * @param nodeNumber the node number
     * @param applicationState the application state
     */
    public void addUnitInformation(int nodeNumber, ApplicationState applicationState) {
        int node = nodeNumber;
        if (applicationState != null) {
            node = applicationState.getNodeNumber();
            String applicationDate;

            // With hidesZeroDates, a creation date of epoch millisecond 0 shows as an empty
            // string. For example, getTime() == 0 gives "", and any other value is formatted.
            if (WinstContext.hidesZeroDates()) {
                applicationDate = (applicationState.getCreationDate().getTime() == 0)
                        ? ""
                        : DateConverter.Date2uiDateFormat(applicationState.getCreationDate());
            } else {
                applicationDate = DateConverter.Date2uiDateFormat(applicationState.getCreationDate());
            }
            boardsBuffer.setApplicationArticle(node, applicationState.getSTNNumber());
            boardsBuffer.setApplicationName(node, applicationState.getSWModule());
            boardsBuffer.setApplicationVersion(node, applicationState.getVersion());
            boardsBuffer.setApplicationDateText(node, applicationDate);
            boardsBuffer.setApplicationDate(node, applicationState.getCreationDate());

        } else // set "invalid node" attributes
        {
            // A null state puts ??? in the text fields. The raw application date is left
            // unchanged.
            final String error = "???";
            boardsBuffer.setApplicationArticle(node, error);
            boardsBuffer.setApplicationName(node, error);
            boardsBuffer.setApplicationVersion(node, error);
            boardsBuffer.setApplicationDateText(node, error);
        }

        unitInfoBroadcaster.refreshApplicationSection(boardsBuffer, nodeNumber);
    }

    /**
     * Add the position information data to GUI.
     *
     * @param node
     * @param positionInfoData
     */
    public void addUnitInformation(int node, PositionInfoDataContainer positionInfoData) {
        // The individual fields are always copied. The whole container is stored as well unless
        // every one of its eight fields is empty.
        if (positionInfoData != null) {
            boardsBuffer.setPositionInfoNodeNumber(node, "" + positionInfoData.getNodeNumber());
            boardsBuffer
                    .setSubsystemType(
                            node,
                            positionInfoData
                                    .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE));
            boardsBuffer
                    .setCanSegment(
                            node,
                            positionInfoData
                                    .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT));
            boardsBuffer.setCar(node,
                    positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE));
            boardsBuffer
                    .setConsist(
                            node,
                            positionInfoData
                                    .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE));
            boardsBuffer
                    .setTrain(node,
                            positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE));
            boardsBuffer
                    .setProject(node,
                            positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_NAME));
            boardsBuffer
                    .setTrainNumber(
                            node,
                            positionInfoData
                                    .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_NUMBER));
            boardsBuffer
                    .setProjectNumber(node,
                            positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_ID));

            boardsBuffer.setPositionInfoNodeNumber(
                    node,
                    String.valueOf(positionInfoData.getNodeNumber()));

            // The negated AND stores the container unless all eight fields are empty. For example,
            // a reply with only TRAIN_NUMBER filled is stored.
            if (!(positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE).isEmpty()
                    && positionInfoData
                            .getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT)
                            .isEmpty()
                    && positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE).isEmpty()
                    && positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE)
                            .isEmpty()
                    && positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE)
                            .isEmpty()
                    && positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_NAME)
                            .isEmpty()
                    && positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_NUMBER)
                            .isEmpty()
                    && positionInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_ID)
                            .isEmpty())) {

                boardsBuffer.setPositionInfo(node, positionInfoData);
            }

        } else {
            // set "invalid node" attributes
            final String error = "";
            // Unlike the firmware and application handlers, null position data blanks the fields
            // with empty strings rather than ???.
            boardsBuffer.setPositionInfoNodeNumber(node, error);
            boardsBuffer.setSubsystemType(node, error);
            boardsBuffer.setCanSegment(node, error);
            boardsBuffer.setCar(node, error);
            boardsBuffer.setConsist(node, error);
            boardsBuffer.setTrain(node, error);
            boardsBuffer.setProject(node, error);
            boardsBuffer.setTrainNumber(node, error);
            boardsBuffer.setProjectNumber(node, error);

            boardsBuffer.setPositionInfoNodeNumber(node, error);
        }

        // Both refreshes use the callback's node, the same key the buffer was written with.
        unitInfoBroadcaster.refreshSystemSection(boardsBuffer, node);
        // The detail view takes the position info from its application section.
        unitInfoBroadcaster.refreshApplicationSection(boardsBuffer, node);
    }

    @Override
    public void setStatusText(String newText) {
        FrameWork.getInstance().getStatusBar().setStatusText(newText);
    }

    @Override
    public void toFront() {
        panelContainer.toFront();
    }

    /**
     * True only in ESRA mode when HCMTypeInfo reports HCM type for the current EEC. The connection
     * must also be CAN, or Ethernet with the Ethernet connection's node number equal to the
     * firmware's node number, narrowed to short for that comparison. A CommunicationException
     * while querying the connection counts as not HCM.
     */
    private boolean isHcmFirmware(FirmwareState firmwareState) {
        try {
            final short nodeNumber
                    = (short) firmwareState.getNodeNumber();
            return (WinstContext.getServiceMode() == ServiceMode.ESRA)
                    && (((ConnectionManager2.getInstance().getTchConnection()
                            instanceof EthernetConnection)
                            && ConnectionManager2.getInstance().getEthernetConnection()
                                    .getNodeNumber()
                            == nodeNumber)
                            || (ConnectionManager2.getInstance().getTchConnection() instanceof CANConnection))
                    && HCMTypeInfo.isHCMType(WinstContext.getEEC(), firmwareState);
        } catch (CommunicationException e) {
            return false;
        }
    }

    /**
     * Decides in clearUI whether the HCM state and tabbed layout are reset.
     */
    private boolean isEthernetEsra() {
        return (WinstContext.getServiceMode() == ServiceMode.ESRA)
                && (ConnectionManager2.getInstance().getTchConnection() instanceof EthernetConnection);
    }

    /**
     * When the event comes from another thread, the view mode is re-applied on the Swing thread. A
     * call already on the event dispatch thread changes nothing.
     */
    @Override
    public void onProjectChanged(Project project) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> {
                applyViewMode();
            }
            );
        }
    }

    /**
     * Picks the detail panel alone for HCM, tabs for other ESRA cases, and the simple panel
     * outside ESRA. It then puts the broadcaster into waiting, which onProjectClosed switches off.
     */
    private void applyViewMode() {
        if (WinstContext.getServiceMode() == ServiceMode.ESRA && isHCMType) {
            showDetailView();
        } else if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
            showTabbedView();
        } else {
            showSimpleView();
        }
        unitInfoBroadcaster.setWaiting(true);
    }

    @Override
    public void onProjectClosed() {
        unitInfoBroadcaster.setWaiting(false);
    }

    /**
     * The full list goes to the broadcaster unchanged. The buffer keeps only a serial number,
     * taken from the first entry of type BASE_BOARD or GENERAL, or "" when there is none.
     * checkRetrofit later passes that serial to the retrofit check.
     */
    public void addUnitInformation(int node, List<ManufactureData> manufactData) {
        unitInfoBroadcaster.addManufactureData(node, manufactData);
        Optional<ManufactureData> firstManData = manufactData.stream()
                .filter(m
                        -> m.getType() == ManufactureData.Type.BASE_BOARD
                || m.getType()
                                == ManufactureData.Type.GENERAL)
                .findFirst();
        String serial = "";
        if (firstManData.isPresent()) {
            serial = firstManData.get().getSerialNumber();
        }
        boardsBuffer.setSerialNumber(node, serial);
        unitInfoBroadcaster.refreshManufactureSection(boardsBuffer, node);
    }

    /**
     * Slot codes and I3HU parameter data are passed straight to the broadcaster and are not
     * buffered.
     */
    public void addSlotCode(short node, Short slotCode) {
        unitInfoBroadcaster.addSlotCode(node, slotCode);
    }

    public void addUnitInformation(int node, I3HUParameterData i3HUParameterData) {
        unitInfoBroadcaster.addI3huParameterData(node, i3HUParameterData);
    }

    /**
     * Both checks read the node's buffered article, serial and hardware revision, and the project
     * boards. They must therefore run after that node's data has arrived, and before the retrofit
     * section is refreshed.
     */
    public void finishUnitInformation(int nodeNumber) {
        checkRetrofit(boardsBuffer, nodeNumber);
        markHardwareConflicts(boardsBuffer, nodeNumber);

        unitInfoBroadcaster.refreshRetrofitSection(boardsBuffer, nodeNumber);
    }

    /**
     * Skips nodes with no row or no article. The row index is used for the lookups, but the result
     * is stored by node. The last argument is true only when the access right is above 2.
     */
    private void checkRetrofit(NodeInfoList boardsBuff, int node) {
        int row = boardsBuff.indexOfNode(node);
        if (row >= 0 && boardsBuff.getArticle(row) != null) {
            RetrofitCheckResult cr
                    = RetrofitManager.getInstance()
                            .check(boardsBuff.getArticle(row),
                                    boardsBuff.getSerialNumber(row),
                                    boardsBuff.getHardwareRevision(row),
                                    UnitInformationCreateAction.getAccessRight() > 2);
            boardsBuff.setRetrofitCheckResult(node, cr);
        }
    }

    /**
     * For each model board with this node number that is in HW_REVISION_CONFLICT state and has a
     * project board, stores the project board's hardware revision as the conflict result. Nodes
     * without such a board get no entry.
     */
    private void markHardwareConflicts(NodeInfoList boardsBuff, int node) {
        this.swiBcuModel.getSwiBoards()
                .stream()
                .filter(board -> board.getNodeNumber() == node)
                .forEach((SwiBoard board) -> {
                    if (board.getAnalisysState() == SwiBoard.ANALYSIS_STATES
                            .HW_REVISION_CONFLICT
                            && board.getProjectBoard() != null) {
                        boardsBuff.setHwRevConflictCheckResult(
                                board.getNodeNumber(),
                                new HwRevConflictCheckResult(
                                        board.getProjectBoard().getHardwareRevision()));
                    }
                });
    }
}

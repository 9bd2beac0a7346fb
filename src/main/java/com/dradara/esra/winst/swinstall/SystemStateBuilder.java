/*
 * Examines a connected target system and records, on each NodeState of the project, the board's
 * presence, serial number, position info, hardware revision, STN match and how its installed
 * software compares with the project application. buildSystemStateOrLegacy chooses one of two
 * scans. On an Ethernet connection with STE version 4 or later, it polls a discovery function node
 * by node, collects BCUInfo records, then classifies each node. Otherwise the legacy scan queries
 * each node directly in turn. Both scans report progress to the wizard, finish at 100 percent and
 * return the node numbers to check again at the end.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.data.BoardState;
import com.dradara.data.HWRevision;
import com.dradara.data.KcfVersion;
import com.dradara.data.NodeState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.ProjectApplication;
import com.dradara.data.ProjectApplications;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.directcan.EsraSerialDevice;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.esra.service.IAliveRequestService;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.bcl.BclService;
import com.dradara.esra.service.mon.IMONService;
import com.dradara.esra.service.mon.MONServiceFactory;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.par.ParameterFileServiceHandler;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.ste.BCUInfoStatusResponse;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.project.BoardUtils;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.StringConvert;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

public class SystemStateBuilder {
    /**
     * When true, both scans copy the board's hardware revision onto the NodeState and compare it
     * with the revision the project application requires.
     */
    private boolean readHWRevisionCode = false;
    private SoftwareInstallWizard progressView;
    /**
     * Written during a scan when the directly connected Ethernet node is examined; stays null
     * until then, and the legacy scan can overwrite it with null when no CB12 firmware ID is read.
     */
    private KcfVersion firmwareVersion = null;

    SystemStateBuilder(boolean readHWRevisionCode, SoftwareInstallWizard view) {
        this.readHWRevisionCode = readHWRevisionCode;
        this.progressView = view;
    }

    /**
     * Character sets handed to the StringConvert comparisons of versions, STN numbers and
     * application names; they alias the SwiBoard constants of the same names.
     */
    public static String VERSION_CHARACTERS = SwiBoard.VERSION_CHARACTERS;
    public static String STN_CHARACTERS = SwiBoard.STN_CHARACTERS;
    public static String APPLICATION_NAME_CHARACTERS = SwiBoard.APPLICATION_NAME_CHARACTERS;

    /**
     * Classifies every node by querying it directly: board state through BCL alive requests, then
     * manufacture data, position info and application ID through the TCH connection. The returned
     * vector holds nodes that went through the default branch, plus state-3 nodes with a number
     * above 0.
     */
    private Vector<Integer> readSystemStateLegacy(NodeState[] appNodes, ProjectApplications projectApps) throws CommunicationException
    {
        Vector<Integer> boardsForFinalCheck = new Vector<Integer>();
        IAliveRequestService aliveService = new AliveRequestBCLServiceWrapper();
        int progressValue = 0; // Current value of the progress bar (100 steps in total)
        progressView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Examining_target_system..."));
        try {
            AbstractConnection connection = ConnectionManager2.getInstance().getConnection();
            // Integer division: with 4 nodes the step is 100/(2*4+2) = 10, and with no nodes it is
            // 100/2 = 50, so the bar never passes 100 before the final setProgressPercent.
            int progressValueIterator = (100-progressValue)/(2*appNodes.length+2); // We would like to give 1 step per node and 1 step per node for the serial no read
            progressView.updatePercent(progressValue, Math.min(100, progressValue+progressValueIterator), 3000);
            progressValue += progressValueIterator;

            // Node 0x1E is read once before the loop; its state is only consulted when a project
            // node reports -1.
            BoardState defaultNodeState = new BoardState(0x1E,aliveService.readBoardState((short)0x1E, ConnectionManager2.getInstance().getTchConnection()));
            progressView.updatePercent(progressValue, Math.min(100, progressValue+progressValueIterator), 3000);
            // Shared by all readSerialNumber calls in this scan, so each node's manufacture data
            // is requested at most once.
            HashMap<Integer,String> nodeToReadSerial = new HashMap<Integer,String>();
            for (int i=0; i<appNodes.length; i++) {
                progressValue += progressValueIterator;
                // In offline mode the position info is neither read nor reset, so whatever the
                // NodeState held stays.
                if (!ConnectionManager2.getInstance().isOfflineMode()) {
                    if (connection instanceof EthernetConnection) {
                        if (((EthernetConnection)connection).getNodeNumber()==appNodes[i].getNodeNumber()) {
                            // readCb12FirmwareVersion returns null for non-CB12 firmware or on any
                            // communication error, and that null replaces an earlier value.
                            firmwareVersion = readCb12FirmwareVersion((short)appNodes[i].getNodeNumber());
                        }
                    }
                    PositionInfoDataContainer positionInfoData = null;
                    try {
                        // The node's BCL version is read first because getPositionInfo takes it as
                        // its third argument.
                        positionInfoData = BclService.getPositionInfo(ConnectionManager2.getInstance().getTchConnection(),
                                (short)appNodes[i].getNodeNumber(),
                                BclService.getBCLVersion(ConnectionManager2.getInstance().getTchConnection(),(short)appNodes[i].getNodeNumber()));
                    } catch (BclException e) {}
                    catch (CommunicationException ex) {
                        // don't handle exception, just log it
                        LogViewTransmitter.create().println(2,"Couldn't read position info from node: "+appNodes[i].getNodeNumber());
                    }
                    // On a BclException or CommunicationException positionInfoData is still null,
                    // so the node's position info is cleared.
                    appNodes[i].setPositionInfo(positionInfoData);
                }
                // Read the state of the board
                try {
                    // Every node starts as not downloadable before its state is classified.
                    appNodes[i].setDownloadable(false);
                    progressView.updatePercent(progressValue, Math.min(100, progressValue+progressValueIterator), 3000);
                    SWVersionInfo info = null;
                    appNodes[i].setBoardState(aliveService.readBoardState((short)appNodes[i].getNodeNumber(), ConnectionManager2.getInstance().getTchConnection()));
                    // Uses the shared cache, so a node listed twice in appNodes gets the serial
                    // found on the first read, or "" if that read failed.
                    readSerialNumber(connection, appNodes[i], nodeToReadSerial);

                    if (appNodes[i].enabled) {
                        // Software does the following check only if both of the following conditions are met:
                        //1. Board is connected
                        //2. MCPW/MCPBr are not connected through serial connection
                        if (appNodes[i].getBoardState() != -1)
                            if (appNodes[i].getBoardState() == 0||
                                    !(EsraComm.get().getDevice() instanceof EsraSerialDevice) ||        // MCPW/MCPBr is connected through Ethernet
                                    (((EsraSerialDevice)EsraComm.get().getDevice()).getConnecitonType()!=EsraSerialDevice.CONNECTION_TYPE.HCM) // or through CAN <-> RS422
                                    ) {
                                // The || order makes the EsraSerialDevice cast run only when the
                                // device really is one. Either field of eepInfo may be null when
                                // no suitable manufacture record was read.
                                EepInfo eepInfo = readBoardData((short)appNodes[i].getNodeNumber());
                                if (this.readHWRevisionCode) {
                                    appNodes[i].setHWRevision(eepInfo.hwRevision);
                                    ProjectApplication appl = projectApps.getProjectApplication(appNodes[i].getNodeNumber(), appNodes[i].getContentType());
                                    // The check passes when the project's required revision
                                    // compares less than or equal to the board's revision; the
                                    // required revision is stored alongside the result.
                                    appNodes[i].setHwrResult(new HWRevision(appl.getHWRevision()).compareTo(appNodes[i].getHWRevision()) <= 0, appl.getHWRevision());
                                }
                                // The STN is only overwritten, and only then checked, when the
                                // manufacture data supplied one.
                                if (eepInfo.stn!=null) {
                                    appNodes[i].setStn(eepInfo.stn);
                                    checkStnNumber(appNodes[i]);
                                }
                            }

                        switch(appNodes[i].getBoardState()) {
                            case -1:
                                // No board was detected: the resulting state depends on whether the default node (30) answered.
                                appNodes[i].setNodeState(defaultNodeState.getBoardState()==-1?5:6);
                                break;
                            case -2:
                                // ask the board for its application ID
                                try {
                                    ISWVersionService swService = MONServiceFactory.get(ConnectionManager2.getInstance().getTchConnection(), appNodes[i].getNodeNumber());
                                    // An UnexpectedResponseException ends this case at the break.
                                    // Otherwise info stays set and execution falls into default,
                                    // where the info==null test skips a second read.
                                    info = swService.readApplicationID((short)appNodes[i].getNodeNumber());
                                } catch (UnexpectedResponseException ure) {
                                    // the board can boot, but cannot run a valid application on it
                                    appNodes[i].setNodeState(NodeState.WAITING_FOR_DOWNLOAD);
                                    break;
                                }
                                // the application ID was read: it is compared below
                            // Covers every board state except -1, 2 and 3, including 0, and -2 once
                            // its application ID is read. Case order inside the switch does not
                            // affect matching.
                            default:
                                // a) check if the node is in the project at all
                                boardsForFinalCheck.add(new Integer(appNodes[i].getNodeNumber()));
                                // The project application is looked up by node number and content
                                // type, the same lookup used for the hardware revision check.
                                ProjectApplication appl = projectApps.getProjectApplication(appNodes[i].getNodeNumber(), appNodes[i].getContentType());
                                    // check if we have got the node's answer to readApplicationID
                                try {
                                    if(info==null) {
                                        ISWVersionService swService = MONServiceFactory.get(ConnectionManager2.getInstance().getTchConnection(), appNodes[i].getNodeNumber());
                                        info = swService.readApplicationID((short)appNodes[i].getNodeNumber());
                                    }
                                    // Module name and application name are compared
                                    // case-insensitively, and the STN numbers exactly, each over
                                    // its own character set; any mismatch yields
                                    // DIFFERENT_APPLICATION.
                                    if (StringConvert.equalsIgnoreCase(info.getSWModule(), appl.getApplicationNameInHexFile(), SystemStateBuilder.APPLICATION_NAME_CHARACTERS) &&
                                        StringConvert.equals(info.getSTNNumber(), appl.getSTNNumber(), SystemStateBuilder.STN_CHARACTERS)) {
                                        // MPC boards get version type 2 and all other boards type
                                        // 0, so both KcfVersion objects are parsed with the same
                                        // type.
                                        byte kcfVersionType = BoardUtils.isMPCBoard(appNodes[i].getBoardName())?(byte)2:(byte)0;

                                        // Compare version numbers
                                        Date bcuCreationDate = info.getCreationDate();
                                        Date projectCreationDate = appl.getCreationDate();
                                        // The project version and date come first and the board's
                                        // second. A negative result marks the board as newer, a
                                        // positive one as older, and 0 as matching.
                                        int comp = KcfVersion.compareValues(new KcfVersion(kcfVersionType,appl.getVersionNumber()), projectCreationDate, new KcfVersion(kcfVersionType,info.getVersion()), bcuCreationDate);
                                        if (comp<0) {
                                            appNodes[i].setNodeState(NodeState.NEWER_APPLICATION_ON_BOARD);
                                        } else if (comp>0) {
                                            appNodes[i].setNodeState(NodeState.OLDER_APPLICATION_ON_BOARD);
                                        } else {
                                            appNodes[i].setNodeState(NodeState.APPLICATION_MATCHES_WITH_BOARD);
                                        }
                                    }
                                    else {
                                        // The application name or the STN number is different
                                        appNodes[i].setNodeState(NodeState.DIFFERENT_APPLICATION);
                                    }
                                } catch(TimeoutException|UnexpectedResponseException te) {
                                    // A timeout or unexpected answer while reading the application
                                    // ID marks the board type as wrong. Other communication errors
                                    // leave this case and reach the outer handlers.
                                    appNodes[i].setNodeState(NodeState.WRONG_BOARD_TYPE);
                                }
                                break;
                            case 2:
                                // only manufacturer SW is on the CPU, the project application can be downloaded
                                appNodes[i].setNodeState(NodeState.WAITING_FOR_DOWNLOAD);
                                break;
                            case 3:
                                // main SW is on the CPU, other manufacturer program is running; the project application can't be downloaded
                                if (appNodes[i].getNodeNumber()>0) {
                                    // Node 0 in state 3 receives no node state and is not queued
                                    // for the final check.
                                    appNodes[i].setNodeState(NodeState.CONFIG_PREPARED);
                                    boardsForFinalCheck.add(new Integer(appNodes[i].getNodeNumber()));
                                }
                                break;
                    }
                    } else {
                        // For disabled nodes only states -1 and -2 are turned into MISSING_BOARD;
                        // any other state leaves the node state unchanged.
                        switch (appNodes[i].getBoardState()) {
                            case -1:
                            case -2:
                                appNodes[i].setNodeState(NodeState.MISSING_BOARD);
                                break;
                        }

                    }
                } catch (ProtocolViolationException e) {
                    // A protocol violation marks only this node; the loop goes on with the next
                    // node.
                    appNodes[i].setNodeState(NodeState.PROTOCOL_VIOLATION);
                }
                // The second progress step for this node is added whether or not the node threw.
                progressValue += progressValueIterator;
                progressView.updatePercent(progressValue, Math.min(100, progressValue+progressValueIterator), 3000);
            }
        } catch (CommunicationException e) {
            // Communication failures reach the caller; the finally block still completes the bar
            // first.
            throw e;
        } catch (Exception e) {
            // Any other exception ends the scan early and is only logged; the nodes collected so
            // far are still returned.
            LogViewTransmitter.create().println(2,"BuildSystemState thread failed due to the following unexpected exception: "+e.getMessage());
        } finally {
            // Runs on every exit path; the following 500 ms pause ends early on interrupt without
            // rethrowing.
            progressView.setProgressPercent(100);
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }
        return boardsForFinalCheck;
    }

    /**
     * Linear search returning the index of the first match, or -1 when the number is absent.
     */
    private int indexOfNode(short[] nodes, short nodeNumber) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == nodeNumber)
                return i;
        }
        return -1;
    }
    
    /**
     * First polls the STE discovery function for nodes 0 through 0x1E and stores one BCUInfo per
     * project node, plus one for node 0x1E. It then classifies every project node from those
     * records, without further per-node queries except the serial number.
     */
    private Vector<Integer> readSystemStateV4(NodeState[] appNodes, ProjectApplications projectApps, boolean autoStarted) throws CommunicationException
    {
        progressView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Examining_target_system..."));

        // keep track of the current value to update of the progress bar
        int progressValue = 1;
        // End of the progress window passed to the wizard; it only moves once the reported
        // progress reaches it.
        int progressEnd = 3;

        // Pre-filled with an empty BCUInfo for each project node, so every project node has an
        // entry even if discovery never reports it.
        Map<Short, BCUInfo> bcuInfoMap = new HashMap<>();
        progressView.updatePercent(progressValue, progressEnd, 5000);
        
        for (int i = 0; i < appNodes.length; i++) {
            short node = (short) appNodes[i].getNodeNumber();
            bcuInfoMap.put(node, new BCUInfo(node));
        }

        int timoutWaitForStatusChangeMilliseconds = 120000; // 2min == 120sec == 2 * 60sec == 2 * 60 * 1000ms
        int timoutWaitForAnswerSetCommandMilliseconds = 10000; // 10s

        int i = 0;
        // Fixed for the whole scan: the 10 s status-1 limit counts from here, not from the current
        // node.
        long startTime = System.currentTimeMillis();

        // Reset each time the loop moves to the next node; the 120 s limit for statuses 3 and 4
        // counts from here.
        long startMonitoringTime;

        EthernetConnection connection = SteHandlerV4.castEthernetConnection(ConnectionManager2.getInstance().getEthernetConnection());
        SteHandlerV4 steHandlerV4 = SteHandlerV4.getSteHandlerV4(connection);

        // A scan that is not auto-started first sends getBCUInfoTCH(null); an auto-started scan
        // skips that request.
        if(!autoStarted) {
            steHandlerV4.getBCUInfoTCH(null);
        }

        startMonitoringTime = System.currentTimeMillis();
        short nodeNumber = 0;
        // Each iteration asks about the current node. The node advances on statuses 0, 2 and 5,
        // and on 3 or 4 once progress reports 100; status 1 retries the same node.
        while(nodeNumber < 0x1f) {
            BCUInfoStatusResponse response = steHandlerV4.getBCUInfoStatusTCH(nodeNumber, WinstContext.getEEC().getEsraBoards());

            progressValue = response.getProgress();

            // With progressEnd 3, a reported progress of 10 moves the window to 10..13; it stays
            // there until progress reaches 13. The window is capped at 100.
            if (progressValue >= progressEnd) {
                progressEnd = Math.min(100, progressValue + 3);
                progressView.updatePercent(progressValue, progressEnd, 3000);
            }

            switch(response.getStatus()) {
            case 1: // The BCU Discovery function is scanning for all online BCUs and reading all their info settings.

                // Discovery may keep answering status 1 for at most 10 s from the scan start
                // before the scan aborts.
                if(System.currentTimeMillis() - startTime > timoutWaitForAnswerSetCommandMilliseconds) {
                    throw new CommunicationException();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }

                break;
            case 0: // The BCUs info is available.
                // Only answers for project nodes and for node 0x1E are stored; answers for other
                // nodes are dropped, but the loop still advances.
                if (bcuInfoMap.containsKey(nodeNumber) || nodeNumber == 0x1e) {

                    BCUInfo bcuInfo = response.getBcuInfo();
                    bcuInfoMap.put(nodeNumber, bcuInfo);

                    if (Objects.nonNull(connection)) {
                        // For the directly connected node, firmware whose type starts with "cb12",
                        // in any case, becomes a type-2 KcfVersion.
                        if (connection.getNodeNumber() == nodeNumber)
                            if (bcuInfoMap.get(nodeNumber).getFirmwareType().toLowerCase().startsWith("cb12"))
                                firmwareVersion = new KcfVersion((byte)2, bcuInfoMap.get(nodeNumber).getFirmwareVersion());

                        NodeState ns = null;
                        // Picks the first NodeState with the answering node's number; ns stays
                        // null when the node is not in the project, such as node 0x1E.
                        for (NodeState as : appNodes)
                            if (as.getNodeNumber() == bcuInfo.getNodeNumber()) {
                                ns = as;
                                break;
                            }

                        // HCM-type nodes additionally get their parameter dataset and position
                        // info, read over the same Ethernet connection.
                        if (ns!=null && ns.isHcmType()) {
                            ParameterFileServiceHandler parameterFileServiceHandler = new ParameterFileServiceHandler(connection);
                            bcuInfo.setParameterFileServiceDataSet(parameterFileServiceHandler.getParServiceDataSet(nodeNumber));
                            try {
                                bcuInfo.setPosInfo(BclService.getPositionInfo(connection,
                                        (short)bcuInfo.getNodeNumber(),
                                        BclService.getBCLVersion(connection,(short)bcuInfo.getNodeNumber())));
                            } catch (ProtocolViolationException | BclException ex) {
                                // A BCL failure is only logged; the BCUInfo keeps its previous
                                // position info.
                                LogViewTransmitter.create().println(2,ex.getMessage());
                            }
                        }
                    }

                }

                // Advancing also resets the 120 s monitoring timer for the next node.
                nodeNumber++;
                startMonitoringTime = System.currentTimeMillis();
                break;

            case 2: // No response from discovery function.
            case 5:
                nodeNumber++;
                startMonitoringTime = System.currentTimeMillis();
                break;

            case 3:             // Discovery function is busy sending the reading info commands to boards, wait and retry when ready.
            case 4:
                // At 100 percent progress the node advances after the pause; otherwise the same
                // node is polled again. 120 s without any advance aborts with a TimeoutException.
                if(response.getProgress() == 100) nodeNumber++;
                if(System.currentTimeMillis() - startMonitoringTime > timoutWaitForStatusChangeMilliseconds) {
                    throw new TimeoutException();
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                break;

            // Any status other than 0 to 5 aborts the scan.
            default:
                throw new CommunicationException();
            }
        }

        BCUInfo lastBCUInfo = bcuInfoMap.get((short)0x1e);
        // Node 0x1E counts as alive only if it has a record whose state is not -1; the answer
        // decides between states 5 and 6 below.
        boolean isDefaultAlive = lastBCUInfo == null ? false : lastBCUInfo.getState() != -1;

        Vector<Integer> boardsForFinalCheck = new Vector<Integer>();
        HashMap<Integer,String> nodeToReadSerial = new HashMap<Integer,String>();
        for (i = 0; i < appNodes.length; i++) {
            BCUInfo bcuInfo = bcuInfoMap.get((short)appNodes[i].getNodeNumber());
            appNodes[i].setDownloadable(false);
            // A null entry skips position info, board state and serial, so these keep their
            // earlier values.
            if(bcuInfo != null) {
                PositionInfoDataContainer posInfo = bcuInfo.getPosInfo();
                appNodes[i].setPositionInfo(posInfo);
                appNodes[i].updateBoardState(new BoardState(appNodes[i].getNodeNumber(), bcuInfo.getState()));
                // Serial numbers are read only when the connection is an AbstractTCHConnection;
                // otherwise "" is stored.
                readSerialNumber(connection, appNodes[i], nodeToReadSerial);
            }

            if (appNodes[i].enabled) {
                // The hardware revision is taken from the discovery record and compared as in the
                // legacy scan: the check passes when the project's revision is not above the
                // board's.
                if (readHWRevisionCode && appNodes[i].getBoardState()!=-1) {
                    appNodes[i].setHWRevision(bcuInfo.getHardwareRevision());
                    ProjectApplication appl = projectApps.getProjectApplication(appNodes[i].getNodeNumber(), appNodes[i].getContentType());
                    appNodes[i].setHwrResult(new HWRevision(appl.getHWRevision()).compareTo(appNodes[i].getHWRevision()) <= 0, appl.getHWRevision());
                }
                // The STN comes from the record's hardware article and is only set and checked
                // when present.
                if (appNodes[i].getBoardState()!=-1&&bcuInfo != null) {
                    String hwstn = bcuInfo.getHardwareArticle();
                    if (hwstn != null) {
                        appNodes[i].setStn(hwstn);
                        checkStnNumber(appNodes[i]);
                    }
                }
                switch(appNodes[i].getBoardState()) {
                case -1:
                    // No board was detected: the resulting state depends on whether the default node (30) answered.
                    appNodes[i].setNodeState(isDefaultAlive?6:5);
                    break;
                case 2:
                    // only manufacturer SW is on the CPU, the project application can be downloaded
                    appNodes[i].setNodeState(NodeState.WAITING_FOR_DOWNLOAD);
                    break;
                case 3:
                    // main SW is on the CPU, other manufacturer program is running; the project application can't be downloaded
                    if (appNodes[i].getNodeNumber()>0) {
                        appNodes[i].setNodeState(NodeState.CONFIG_PREPARED);
                        boardsForFinalCheck.add(new Integer(appNodes[i].getNodeNumber()));
                    }
                    break;
                // Covers 0, -2 and every other state except -1, 2 and 3. Unlike the legacy scan,
                // there is no separate -2 branch.
                default:
                    boardsForFinalCheck.add(new Integer(appNodes[i].getNodeNumber()));
                    // The project application is looked up by node number only, without the
                    // content type.
                    ProjectApplication appl = projectApps.getProjectApplication(appNodes[i].getNodeNumber());
                    checkSoftwareState(bcuInfo, appl, appNodes[i]);
                }
            } else {
                switch (appNodes[i].getBoardState()) {
                    case -1:
                    case -2:
                        appNodes[i].setNodeState(NodeState.MISSING_BOARD);
                        break;
                }

            }
        }
        // Unlike the legacy scan, no finally block is used, so an exception in the discovery loop
        // skips this final 100 percent.
        progressView.setProgressPercent(100);
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }

        return boardsForFinalCheck;
    }

    /**
     * HCM-type nodes are judged by firmware and dataset; all other nodes by one comparison of the
     * BCUInfo against the project application, whose result becomes the node state.
     */
    private void checkSoftwareState(BCUInfo bcuInfo, ProjectApplication appl, NodeState nodeState) {
        if (nodeState.isHcmType())
            compareFirmwareAndDataset(bcuInfo, appl, nodeState);
        else {
            int swCompareResult = SwInstallCompare.compare(SwInstallCompare.fromBcuInfo(bcuInfo, appl.getBoardName()), SwInstallCompare.fromProjectApplication(appl), true);
            nodeState.setNodeState(swCompareResult);
        }
    }

    /**
     * The map caches serials per node for one scan. A node is queried only the first time it is
     * seen; later calls reuse the cached value.
     */
    private void readSerialNumber(AbstractConnection connection, NodeState appNode, HashMap<Integer, String> nodeToReadSerial) {
        String serial = "";
        if (connection instanceof AbstractTCHConnection) {
            if (nodeToReadSerial.containsKey(appNode.getNodeNumber()))
                serial = nodeToReadSerial.get(appNode.getNodeNumber());
            else {
                // The "" placeholder goes in before the read, so a node whose read fails is not
                // queried again and later calls return "".
                nodeToReadSerial.put(appNode.getNodeNumber(), "");
                IMONService monService = MONServiceFactory.get((AbstractTCHConnection) connection, (short) appNode.getNodeNumber());
                try {
                    List<ManufactureData> manufactureDataList = monService.readManufactureData((short) appNode.getNodeNumber());
                    // The serial comes from the first BASE_BOARD or GENERAL record; if there is
                    // none, the serial stays "".
                    Optional<ManufactureData> firstManData = manufactureDataList.stream().filter(m -> m.getType() == ManufactureData.Type.BASE_BOARD || m.getType() == ManufactureData.Type.GENERAL).findFirst();
                    if (firstManData.isPresent()) {
                        serial = firstManData.get().getSerialNumber();
                        nodeToReadSerial.put(appNode.getNodeNumber(), serial);
                    }
                } catch (UnexpectedResponseException|CommunicationException ex) {
                    // don't handle exception
                }
            }
        }
        appNode.setSerial(serial);
    }

    /**
     * Compares the board's firmware with the node's initial firmware first, with the last compare
     * argument false. The application and dataset are compared only when that firmware result is 0
     * or 4.
     */
    protected void compareFirmwareAndDataset(BCUInfo bcuInfo, ProjectApplication projectApplication, NodeState nodeState) {
        // Stays -1 and becomes the node state whenever the firmware result is anything other than
        // 0 or 4.
        int result = -1;

        int firmwareResult = SwInstallCompare.compare(
                SwInstallCompare.fromFirmware(bcuInfo),
                SwInstallCompare.fromInitialFirmware(
                        projectApplication,
                        nodeState.getInitialFirmwareCatalogInfo(),
                        nodeState.getInitialFirmwareVersion()),
                false);

        nodeState.setFirmwareNodeState(firmwareResult);

        if (firmwareResult == 0 || firmwareResult == 4) {

            result = SwInstallCompare.compare(
                    SwInstallCompare.fromBcuInfo(bcuInfo, projectApplication.getBoardName()),
                    SwInstallCompare.fromProjectApplication(projectApplication),
                    true);

            int datasetResult = SwInstallCompare.compare(
                    SwInstallCompare.fromParameterDataSet(bcuInfo),
                    SwInstallCompare.fromDataSetVersion(
                            projectApplication,
                            nodeState.getDatasetCatalogInfo(),
                            nodeState.getDatasetVersion()),
                    true);

            // For application content with a missing dataset, a differing dataset result sets a
            // state override of 0.
            if (nodeState.isApplicationContent() && datasetResult != 0
                    && nodeState.isDataSetMissing()) {
                nodeState.setStateOverride(0);
            }

            // Only non-application content records the dataset result as its own state.
            if (!nodeState.isApplicationContent()) {
                nodeState.setDatasetNodeState(datasetResult);
            }
        }

        nodeState.setNodeState(result);
    }

    private void checkStnNumber(NodeState ns) {
        // The STN match flag is only updated for boards that ask for an STN check; otherwise it
        // keeps its previous value.
        if(ns.getBoard().isStnNumberCheck()) {
            ns.setStnMatching(SwiBoard.isStnEquals(ns.getStn(), ns.getBoard().getSTNNumber()));
        }
    }

    /**
     * Reads the system state and returns the vector of board numbers that
     * should be checked again at the end of the procedure.
     */
    public Vector<Integer> buildSystemState(NodeState[] appNodes, ProjectApplications projectApps) throws CommunicationException {
        return buildSystemStateOrLegacy(appNodes, projectApps, false);
    }
    
    /**
     * An Ethernet connection whose STE version is above 3 uses the discovery-based scan; every
     * other connection uses the legacy scan. autoStarted only affects the discovery-based scan.
     */
    public Vector<Integer> buildSystemStateOrLegacy(NodeState[] appNodes, ProjectApplications projectApps, boolean autoStarted) throws CommunicationException {
        if(ConnectionManager2.getInstance().getConnection() instanceof EthernetConnection && SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection()) > 3)
            return readSystemStateV4(appNodes, projectApps, autoStarted);
        else
            return readSystemStateLegacy(appNodes, projectApps);
    }

    /**
     * Reads the node's manufacture data for the legacy scan. On a communication error the list
     * stays empty, and the returned EepInfo has both fields null.
     */
    private EepInfo readBoardData(int nodeNumber) {
        EepInfo ret = new EepInfo();

        // If manufacture data structure has hardware revision, then we use that value
        IMONService monService = MONServiceFactory.get(ConnectionManager2.getInstance().getTchConnection(), nodeNumber);
        List<ManufactureData> mdList = new ArrayList<>();
        try {
          mdList = monService.readManufactureData((short)nodeNumber); // get board data including serial number
        } catch (UnexpectedResponseException|CommunicationException ex) {
            LogViewTransmitter.create().println(2, ex.getMessage());
        }
        ManufactureData boardData = null;
        if (mdList!= null) {
            // A single record is used whatever its type; with several records the first BASE_BOARD
            // or GENERAL one is taken, and none found leaves both fields null.
            if (mdList.size() == 1) {
                    boardData = mdList.get(0);
            }
            else {
                for (ManufactureData md : mdList) {

                    if (md.getType() == ManufactureData.Type.BASE_BOARD || md.getType() == ManufactureData.Type.GENERAL) {
                            boardData = md;
                            break;
                    }
                }
            }
        }

        if (boardData != null) {
            ret.hwRevision = boardData.getBoardRevision();
            ret.stn = boardData.getStn();
        }

        return ret;
    }

    /**
     * Holds the STN and hardware revision read from manufacture data; either may be null.
     */
    private class EepInfo {
        String stn;
        String hwRevision;
    }

    /**
     * Returns a type-2 KcfVersion only when the firmware module name starts with "cb12" in any
     * case. A different module or any communication error, which is logged, yields null.
     */
    public static KcfVersion readCb12FirmwareVersion(short nodeNumber) {
        try {
            SWVersionInfo info = MONServiceFactory.get(ConnectionManager2.getInstance().getTchConnection(), nodeNumber).readFirmwareID(nodeNumber);
            if (!info.getSWModule().toLowerCase().startsWith("cb12")) {
                return null;
            }
            return new KcfVersion((byte)2,info.getVersion());
        }
        catch (UnexpectedResponseException ex) {
            LogViewTransmitter.create().println(2,"readCb12FirmwareID failed due to the following unexpected response: "+ex.getMessage());
        }
        catch (TimeoutException ex) {
            LogViewTransmitter.create().println(2,"readCb12FirmwareID failed due to timeout: "+ex.getMessage());
        }
        catch (CommunicationException ex) {
            LogViewTransmitter.create().println(2,"readCb12FirmwareID failed due to communication problems: "+ex.getMessage());
        }
        return null;
    }

    /**
     * Returns the firmware version kept by the last scan, or null if none was found.
     */
    public KcfVersion getFirmwareVersion2() {
        return firmwareVersion;
    }
}

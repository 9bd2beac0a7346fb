/*
 * Reads per-board unit information over a connection. Each node list first gets an alive request,
 * whose callbacks record every node's board state, and then the inherited per-node read runs.
 * readOneNode reads only nodes whose recorded state allows it: it gathers firmware, manufacture
 * data and optional parameter, hydraulic, application and slot data, and passes each result to the
 * listener. readUnitInfo reads the project nodes first, then, if enabled, the MMI node 0 and the
 * remaining nodes. Board states live in a 32-entry array that nodeChecked writes and the readers
 * consult, and progress updates reach the listener on the Swing event thread.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.data.BoardState;
import com.dradara.data.KcfVersion;
import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.esra.service.IAliveRequestService;
import com.dradara.esra.service.IAllAliveListener;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.ServiceResourceBundleHelper;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.mon.IMONService;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.data.SerialNumberData;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;
import com.dradara.project.BoardUtils;
import com.dradara.util.LogViewTransmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Basic implementation of unit information reading service. <br>
 * Description: Reads unit informations from specific board nodes.
 */
public class SerialUnitInformationReader extends AbstractMultipleCommandUnitReader implements IAllAliveListener {

    /**
     * Board state per node number, indexed 0 to 31, where -1 means no state has been reported;
     * nodeChecked writes it and readOneNode, readMMI and canReadFromBoard read it.
     */
    private final int[] boardsArray;
    private SerialNumberData serialNumberData;
    /**
     * A single alive service per reader, reused for every node list this reader processes.
     */
    private final IAliveRequestService aliveService = new AliveRequestBCLServiceWrapper();
    private static final int MMI_NODE_NUMBER = 0;

    public SerialUnitInformationReader(IUnitInformationListener transmitter, HashMap<String, String> esraCatalogMap,
            Project project, AbstractTCHConnection connection) {
        super(transmitter, esraCatalogMap, project, connection);
        initEsraProjectNodes(false);
        
        // Every slot starts at -1, so a node that never answers the alive request is skipped by
        // canReadFromBoard.
        boardsArray = new int[32];
        Arrays.fill(boardsArray, -1);
    }

    @Override
    public boolean readUnitInfo() throws CommunicationException, BclException {
        // Returns false whenever no exception escapes; communication and BCL failures propagate to
        // the caller instead.
        boolean hasError = true;
        initHCMDetection();
        read(projectNodes);
        if (isCheckNonProjectBoards()) {
            // The MMI node is read between the project nodes and the other nodes, and only when
            // non-project boards are checked.
            if (isCheckMMI()) {
                readMMI();
            }
            
            read(otherNodes);
        }
        
        hasError = false;
        return hasError;
    }

    @Override
    public boolean read(List<? extends Number> nodeNumbers) throws
            CommunicationException, BclException {
        // The alive request is started before the inherited read, so the board states in
        // boardsArray are requested before the per-node reads consult them.
        readBoardState(nodeNumbers);

        return super.read(nodeNumbers);
    }

    private void readBoardState(List<? extends Number> nodeNumbers) throws CommunicationException {
        // Nothing is started after stop() has cleared runnable, or for a null or empty list.
        if (runnable && nodeNumbers != null && nodeNumbers.size() > 0) {
            int[] preferredNodeNumbers = new int[nodeNumbers.size()];
            for (int i = 0; i < preferredNodeNumbers.length; i++) {
                preferredNodeNumbers[i] = nodeNumbers.get(i).intValue();
            }
            
            // This reader is the listener, so each answer comes back through nodeChecked.
            aliveService.startAllAlive(this, preferredNodeNumbers, getConnection());
        }
    }

    @Override
    public final boolean readOneNode(short nodeNumber) throws CommunicationException {
        // Cleared on every call; this method does not set it again.
        serialNumberData = null;
        boolean hasError = false;

        if (canReadFromBoard(nodeNumber)) {
            try {
                IMONService monService = getMONServiceImpl(nodeNumber);
                // The recorded board state for this node goes to the firmware read.
                FirmwareState firmwareState = readFirmWare(nodeNumber, boardsArray[nodeNumber], monService);
                List<ManufactureData> mdList = new ArrayList<>();
                try {
                    // If reading fails, the error is logged and mdList stays an empty list, so the
                    // node is still reported without manufacture data.
                    mdList = monService.readManufactureData(nodeNumber);
                } catch (UnexpectedResponseException | CommunicationException ex) {
                    LogViewTransmitter.create().println(2, ex.getMessage());
                }

                // several board data entries may be returned;
                // use only the base board or general entry
                ManufactureData boardData = null;
                if (mdList != null) {
                    // With exactly one entry that entry is used whatever its type. Otherwise the
                    // first BASE_BOARD or GENERAL entry wins: for [EXTENSION-type entry,
                    // BASE_BOARD, GENERAL] the BASE_BOARD entry is taken, and an empty list leaves
                    // boardData null.
                    if (mdList.size() != 1) {
                        for (ManufactureData md : mdList) {
                            if (md.getType() == ManufactureData.Type.BASE_BOARD || md.getType() == ManufactureData.Type.GENERAL) {
                                boardData = md;
                                break;
                            }
                        }
                    } else {
                        boardData = mdList.get(0);
                    }
                }

                if (firmwareState != null && boardData != null) {
                    firmwareState.setHWRevision(boardData.getBoardRevision());
                    firmwareState.setBoardSTN(boardData.getStn());
                    // The board name is resolved from the STN just set, the software module and
                    // the catalog map, so the MPC check below depends on this step.
                    firmwareState.setBoardName(BoardUtils.getBoardName(firmwareState.getBoardSTN(), firmwareState.getSWModule(), getEsraCatalogMap()));
                }

                if (firmwareState != null && BoardUtils.isMPCBoard(firmwareState.getBoardName())) {
                    // For MPC boards the raw version string is reformatted through KcfVersion with
                    // a fixed first byte of 2; the application version below gets the same
                    // treatment.
                    firmwareState.setVersion(new KcfVersion((byte) 2, firmwareState.getVersion()).toString());
                }

                transmitter.addUnitInformation(nodeNumber, mdList);
                transmitter.addUnitInformation(nodeNumber, firmwareState);
                // Called even when firmwareState is null.
                updateHCMDetection(firmwareState);

                if (firmwareState != null && isReadingParameterInfoRequired(firmwareState)) {
                    readParameterFile(nodeNumber);
                }

                if (firmwareState != null && isReadingHydraulicUnitRequired(firmwareState)) {
                    readHydraulicUnit(nodeNumber);
                }

                try {
                    // A board that answers unexpectedly simply reports no application state, and
                    // the remaining steps still run.
                    ApplicationState as = readApplication(nodeNumber, monService);

                    if (as != null && firmwareState != null && BoardUtils.isMPCBoard(firmwareState.getBoardName())) {
                        as.setVersion(new KcfVersion((byte) 2, as.getVersion()).toString());
                    }

                    transmitter.addUnitInformation(nodeNumber, as);
                } catch (UnexpectedResponseException e) {
                    // nothing to do
                }

                // Unlike the calls above, this check also runs when firmwareState is null. A board
                // without slot support throws NotSupportedException, which is ignored silently
                // rather than logged.
                if (isReadingSlotInformationRequired(firmwareState)) {
                    try {
                        transmitter.addSlotCode(nodeNumber, monService.readSlotCode(nodeNumber));
                    } catch (UnexpectedResponseException | CommunicationException ex) {
                        LogViewTransmitter.create().println(2, ex.getMessage());
                    } catch (NotSupportedException e) {
                        // nothing to do
                    }
                }

            } finally {
                // Finished
                transmitter.finishUnitInformation(nodeNumber);
            }
        }
        
        return hasError;
    }

    private void readMMI() throws CommunicationException {
        if (runnable) {
            try {
                // read MMI too
                readBoardState(Arrays.asList(MMI_NODE_NUMBER));
                // Unlike readOneNode, only -1 is excluded here, not state 2.
                if (boardsArray[MMI_NODE_NUMBER] != -1) {
                    ISWVersionService swVersionService = getMONServiceImpl((short) MMI_NODE_NUMBER);
                    FirmwareState firmwareState = readFirmWare((short) MMI_NODE_NUMBER, MMI_NODE_NUMBER, swVersionService);
                    // Done checking the ESRA board
                    setProcessState(MMI_NODE_NUMBER);
                    // no application version is read for the MMI
                    if (firmwareState == null) {
                        // A missing firmware answer is replaced by an empty version entry, so the
                        // MMI is still listed under its fixed name.
                        firmwareState = new FirmwareState(MMI_NODE_NUMBER, new SWVersionInfo());
                    }
                    firmwareState.setBoardName("MMI");
                    transmitter.addUnitInformation(MMI_NODE_NUMBER, firmwareState);
                }
                // setProcessState counts each node at most twice, so this second call advances
                // progress only if fewer than two steps were recorded for node 0.
                setProcessState(MMI_NODE_NUMBER);
            } catch (TimeoutException | ProtocolViolationException e) {
                // ignored
            } finally {
                transmitter.finishUnitInformation(MMI_NODE_NUMBER);
            }
        }
    }

    /**
     * Called by the alive request service for each checked node.
     *
     * @param node board node
     * @param boardState board state reported by the alive request
     */
    @Override
    public final void nodeChecked(int node, int boardState, String board) {
        // The node number must be within 0 to 31, or the array write below throws
        // ArrayIndexOutOfBoundsException.
        setProcessState(node); // set progress

        boardsArray[node] = boardState;
        if (boardState != -1) { // if board state is valid then add information
            transmitter.addUnitInformation(node, new BoardState(node, boardState));
        }

        // A state of 0 leaves the node open; readOneNode's finally block finishes it later.
        if (boardState != 0) {  // if board processing is finished then finish
            transmitter.finishUnitInformation(node);
        }
        //this is only to inform listener to print node number being processed
        transmitter.setStatusText(ServiceResourceBundleHelper.getString("Checking_node_<_node>_", node));
    }

    protected final boolean canReadFromBoard(short nodeNumber) {
        // States -1 and 2 both exclude a node from reading; any other value allows it.
        return  boardsArray[nodeNumber] != -1 && boardsArray[nodeNumber] !=  2; 
    }

    @Override
    public final void stop() {
        // Clearing runnable stops readBoardState and readMMI from starting new requests, and
        // stopAllAlive ends the request already running.
        runnable = false;
        aliveService.stopAllAlive();
    }

    protected final void setProcessState(int nodeNumber) {
        // Node 31 and negative numbers never move the progress bar.
        if ((nodeNumber >= 0) && (nodeNumber <= 30)) {
            // Each node gets at most two progress steps. With processCounter at 15 the percent is
            // (int) (100.0 * 15 / 31) = 48, and the post-increment then leaves the counter at 16.
            if(readerCounter[nodeNumber] < 2) {
                readerCounter[nodeNumber] ++;
                if (SwingUtilities.isEventDispatchThread()) {
                    transmitter.setProgressPercent((int) (100.0 * (processCounter++ / 31.0)));
                } else {
                    // Off the event thread, both the increment and the listener call are deferred
                    // to the event thread, so processCounter only changes when that task runs.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            transmitter.setProgressPercent((int) (100.0 * (processCounter++ / 31.0)));
                        }
                    });
                }
            }
        }
    }
}

/*
 * Finds out, for one node, whether it supports the OS timeslice service and which board it is, and
 * reports the result to registered listeners. run starts an alive request for that single node
 * with this object as the listener. nodeChecked then records the board state and queries OS
 * support only when that state is 0. If support exists, it resolves the board name through BCU
 * info on Ethernet connections or through MON firmware and manufacture data otherwise, and falls
 * back to an EEPROM lookup. The results stay in fields that the getters expose, and listeners
 * receive onLoadFinished once nodeChecked ends normally.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.esra.service.IAllAliveListener;
import com.dradara.esra.service.mon.IMONService;
import com.dradara.esra.service.mon.MONServiceFactory;
import com.dradara.esra.service.os.TimesliceMeasurementService;
import com.dradara.esra.service.os.TimesliceMeasurementServiceFactory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;
import com.dradara.esra.service.rwmemory.service.EEpromService;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.ste.BCUInfoStatusResponse;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.project.BoardUtils;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.StringConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NodeBoardChecker implements IAllAliveListener, Runnable {

    private final LogViewTransmitter log = LogViewTransmitter.create();
    /**
     * Maps the first five characters of a board STN string to a board name, and is used by the
     * EEPROM fallback.
     */
    private final HashMap<String, String> boardNamesByStn = WinstContext.getEEC().getEsraBoards();
    private final AliveRequestBCLServiceWrapper aliveRequestService = new AliveRequestBCLServiceWrapper();
    private final TimesliceMeasurementService timesliceService;
    private final AbstractTCHConnection connection = ConnectionManager2.getInstance().getTchConnection();
    private static final int retryLimit = 5;
    /**
     * Fixed at construction, and the MON path in nodeChecked reads this field rather than the node
     * number passed to the callback.
     */
    private final short nodeNumber;
    private int boardState;
    /**
     * Stays null until nodeChecked reaches a node in board state 0 and the support query returns.
     */
    private Boolean osServiceSupported;
    private String boardName;
    /**
     * A set, so adding the same listener twice leaves one registration.
     */
    private final Set<TimeSliceListener> listeners = new HashSet<>();

    public NodeBoardChecker(short nodeNumber) {
        this.nodeNumber = nodeNumber;
        timesliceService = TimesliceMeasurementServiceFactory.getService(nodeNumber, connection);
    }

    public void addListener(TimeSliceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void run() {
        try {
            aliveRequestService.startAllAlive(this, new int[]{nodeNumber}, connection);
        } catch (CommunicationException ex) {
            log.println(64, "Exception occurred while checking OS service support for node " + nodeNumber + " Cause:" + ex.getMessage());
            for (TimeSliceListener listener : listeners) {
                listener.onLoadStarted();
            }
        }
    }

    /**
     * Reads memory described by MemoryInfo(0, 10, node, 1) and turns the shorts into a string. Its
     * first five characters are the key into boardNamesByStn, so a string of "12345ABC" is looked
     * up as "12345". The method returns null when the string is null, shorter than five
     * characters, or has no entry in the map.
     */
    private String readBoardNameFromEeprom(short nodeNumber) throws ReadWriteMemoryException, CommunicationException {
        String result = null;

        EEpromService readEEPROMService = new EEpromService(connection, false, null);
        short boardSTN[] = readEEPROMService.readMemory(new MemoryInfo(0, 10, nodeNumber, (short) 1));
        String stnStr = StringConvert.getStringFromShort(boardSTN);

        if (stnStr != null && stnStr.length() >= 5) {
            result = boardNamesByStn.get(stnStr.substring(0, 5));
        }
        return result;
    }

    /**
     * Stores boardState for any value, but any other state than 0 skips every query, so
     * osServiceSupported and boardName keep their earlier values and listeners are only told the
     * load finished.
     */
    public void nodeChecked(int nodeNo, int boardState, String boardName) {

        this.boardState = boardState;

        if (boardState == 0) {
            log.println(16, "Checking OS service support for node:" + nodeNo);
            try {
                osServiceSupported = timesliceService.isOSServiceSupported();
                if (osServiceSupported) {
                    log.println(16, "OS service supported for node:" + nodeNo);

                    try {

                        // Ethernet connections get the firmware and hardware STN in one BCU info
                        // request. A non-zero response status leaves boardName unchanged, so the
                        // EEPROM fallback below decides.
                        if (connection instanceof EthernetConnection) {
                            BCUInfoStatusResponse response = SteHandlerV4.getSteHandlerV4(connection).getBCUInfoStatusTCH(nodeNo, WinstContext.getEEC().getEsraBoards());

                            if (response.getStatus() == 0) {
                                BCUInfo bcuInfo = response.getBcuInfo();
                                SWVersionInfo versionInfo = new SWVersionInfo();
                                versionInfo.setCreationDate(bcuInfo.getFirmwareDate());
                                versionInfo.setSTNNumber(bcuInfo.getFirmwareSTN());
                                versionInfo.setSWModule(bcuInfo.getFirmwareType());
                                versionInfo.setVersion(bcuInfo.getFirmwareVersion());
                                FirmwareState fs = new FirmwareState(nodeNo, versionInfo);

                                short[] boardSTN = bcuInfo.getHardwareSTNArray();
                                fs.setBoardSTN(boardSTN);

                                this.boardName = BoardUtils.getBoardName(bcuInfo.getHardwareSTN(), fs.getSWModule(), WinstContext.getEEC().getEsraBoards());
                            }
                        } else {
                            IMONService monService = MONServiceFactory.get(connection, nodeNumber);
                            FirmwareState firmwareState = readFirmWare(nodeNumber, 0, monService);

                            // If reading manufacture data fails, the error is only logged and the
                            // empty list is kept, so no board data is chosen and the name stays
                            // unresolved here.
                            List<ManufactureData> mdList = new ArrayList<>();

                            try {
                                mdList = monService.readManufactureData(nodeNumber);
                            } catch (UnexpectedResponseException | CommunicationException ex) {
                                LogViewTransmitter.create().println(2, ex.getMessage());
                            }
                            ManufactureData boardData = null;

                            if (mdList != null) {
                                // A single entry is used as it is. With several entries the first
                                // BASE_BOARD or GENERAL one wins, and an empty list leaves
                                // boardData null.
                                if (mdList.size() != 1) {
                                    for (ManufactureData md : mdList) {
                                        if (md.getType() == ManufactureData.Type.BASE_BOARD
                                                || md.getType() == ManufactureData.Type.GENERAL) {
                                            boardData = md;
                                            break;
                                        }
                                    }
                                } else {
                                    boardData = mdList.get(0);
                                }
                            }
                            // A name is derived only when both the firmware read and the
                            // manufacture data succeeded, because it needs the board STN together
                            // with the software module.
                            if (firmwareState != null && boardData != null) {
                                firmwareState.setHWRevision(boardData.getBoardRevision());
                                firmwareState.setBoardSTN(boardData.getStn());

                                this.boardName = BoardUtils.getBoardName(firmwareState.getBoardSTN(), firmwareState.getSWModule(),
                                        WinstContext.getEEC().getEsraBoards());
                            }
                        }

                        // Runs after either branch, so the EEPROM lookup covers a failed BCU
                        // status, failed MON reads and an unknown STN alike.
                        if (this.boardName == null || this.boardName.trim().isEmpty()) {
                            this.boardName = readBoardNameFromEeprom((short) nodeNo);
                        }
                    } catch (TimeoutException | ReadWriteMemoryException ex) {
                        log.println(64, "Error occurred while reading board info for node:" + nodeNo + " Original cause:" + ex.getMessage());
                    }
                }
            } catch (CommunicationException ce) {
                // On a failed support query listeners get onLoadStarted here and onLoadFinished
                // below, in that order.
                for (TimeSliceListener listener : listeners) {
                    listener.onLoadStarted();
                }

                log.println(64, "Error occurred while checking OS support for node:" + nodeNo + " Original cause:" + ce.getMessage());
            }
        }
        for (TimeSliceListener listener : listeners) {
            listener.onLoadFinished();
        }
    }

    /**
     * Returns null instead of throwing on a communication or response error, which makes the MON
     * path skip naming the board. status is narrowed to short for the request.
     */
    private FirmwareState readFirmWare(short nodeNumber, int status, ISWVersionService swVersionService) {
        try {
            return new FirmwareState(nodeNumber, swVersionService.readFirmwareID(nodeNumber, (short) status));
        } catch (UnexpectedResponseException | CommunicationException ex) {
            return null;
        }
    }

    public int getBoardState() {
        return boardState;
    }

    public Boolean getOsServiceSupported() {
        return osServiceSupported;
    }

    public String getBoardName() {
        return boardName;
    }
}

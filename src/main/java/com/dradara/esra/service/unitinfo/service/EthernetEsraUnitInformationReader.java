/*
 * Reads unit information over an Ethernet connection. readUnitInfo scans the project nodes and
 * then, unless the scan was limited or HCM2 or I3HU firmware was found, the remaining nodes. For
 * each list, read requests board information for all nodes in one call and then polls each node's
 * status in turn, turning a ready response into board, application, firmware and position reports,
 * followed by manufacture data, slot code, parameter file and hydraulic unit reads as the firmware
 * type calls for, and ends each node with finishUnitInformation. Progress and status text go to
 * the same transmitter.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.data.BoardState;
import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.ServiceResourceBundleHelper;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.bcl.BclService;
import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.esra.service.mon.IMONService;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.ste.BCUInfoStatusResponse;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;
import com.dradara.project.BoardUtils;
import com.dradara.project.ProjectProperties;
import com.dradara.util.LogViewTransmitter;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class EthernetEsraUnitInformationReader extends AbstractUnitInformationReader {

    public EthernetEsraUnitInformationReader(
            IUnitInformationListener transmitter,
            HashMap<String, String> esraCatalogMap, Project project, AbstractTCHConnection connection) {
        super(transmitter, esraCatalogMap, project, connection);
        // Passing true puts node 0 into the non-project list, so this reader also checks it.
        initEsraProjectNodes(true);
    }

    @Override
    public boolean readUnitInfo() {
        // The result is true on failure: it stays true unless both reads finish without a
        // CommunicationException, which is caught here and ends the read.
        boolean hasError = true;
        initHCMDetection();
        try {

            read(projectNodes);
            // Evaluated after the project nodes are read, so HCM2 or I3HU firmware found there
            // suppresses the second pass.
            if (isCheckNonProjectBoards()) {
                read(otherNodes);
            }

            hasError = false;
        } catch (CommunicationException ce) {
        }
        return hasError;
    }

    protected boolean read(
                    List<? extends Number> nodeNumbers)
                        throws CommunicationException {

        // Returns false at once when stopped or given nothing to read; the method returns false on
        // every path that does not throw.
        if (!runnable || (nodeNumbers == null) || nodeNumbers.isEmpty()) {
            return false;
        }
        short[] nodes = new short[nodeNumbers.size()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = nodeNumbers.get(i).shortValue();
        }
        int j = -1;
        // One request covers every node in the list; the loop below then polls each node's status
        // until it can move on.
        SteHandlerV4.getSteHandlerV4(getConnection()).getBCUInfoTCH(nodes);
        // Progress is scaled to this list's share of all nodes. Example: with 3 project and 28
        // other nodes, the project pass uses ratio 3/31 and offset 0, while the other pass uses
        // ratio 28/31 and offset 9, so a reported progress of 50 there shows 9 + 45 = 54 percent.
        double ratio = (double)nodeNumbers.size()/(projectNodes.size() + otherNodes.size());
        int offset;
        // A list the same size as projectNodes is taken as the project pass.
        if (nodeNumbers.size() == projectNodes.size()) {
            offset = 0;
        } else {
            offset = (int)(((double)projectNodes.size()/(projectNodes.size() + otherNodes.size()))*100);
        }
        long startMonitoringTime = System.currentTimeMillis();
        long startTime = startMonitoringTime;
        // i advances only when a node is done, so one node may be polled many times; j records the
        // last node announced so the status text and startTime are reset once per node.
        for (int i = 0; runnable && i < nodes.length;) {
            if (i != j) {
                transmitter.setStatusText(
                    ServiceResourceBundleHelper.getString("Checking_node_<_node>_", Short.valueOf(nodes[i])));
                j = i;
                startTime = System.currentTimeMillis();
            }
            BCUInfoStatusResponse response = SteHandlerV4.getSteHandlerV4(getConnection()).getBCUInfoStatusTCH(nodes[i],
                                                                                                               getEsraCatalogMap());
            transmitter.setProgressPercent(offset + (int)(response.getProgress()*ratio));
            // Status 0 yields data, 1 retries the same node, 3 and 4 wait and move on once
            // progress reaches 100, 2 and 5 finish the node with no data, and any other value
            // aborts the read.
            switch (response.getStatus()) {
                case 0:
                    BCUInfo bcuInfo = response.getBcuInfo();
                    BoardState boardState = new BoardState(nodes[i], bcuInfo.getState());
                    transmitter.addUnitInformation(nodes[i], boardState);

                    SWVersionInfo versionInfo = new SWVersionInfo();
                    versionInfo.setCreationDate(bcuInfo.getApplicationDate());
                    versionInfo.setSTNNumber(bcuInfo.getApplicationSTN());
                    versionInfo.setSWModule(bcuInfo.getApplicationName());
                    versionInfo.setVersion(bcuInfo.getApplicationVersion());
                    transmitter.addUnitInformation(nodes[i], new ApplicationState(nodes[i], versionInfo));

                    versionInfo = new SWVersionInfo();
                    versionInfo.setCreationDate(bcuInfo.getFirmwareDate());
                    versionInfo.setSTNNumber(bcuInfo.getFirmwareSTN());
                    versionInfo.setSWModule(bcuInfo.getFirmwareType());
                    versionInfo.setVersion(bcuInfo.getFirmwareVersion());
                    FirmwareState fs = new FirmwareState(nodes[i], versionInfo);
                    short[] boardSTN = bcuInfo.getHardwareSTNArray();
                    fs.setBoardSTN(boardSTN);
                    fs.setBoardName(BoardUtils.getBoardName(bcuInfo.getHardwareSTN(),
                                                            fs.getSWModule(),
                                                            getEsraCatalogMap()));
                    // A missing hardware revision is shown as "???".
                    fs.setHWRevision(bcuInfo.getHardwareRevision() == null ? "???" : bcuInfo.getHardwareRevision());

                    //retrive the position data only in case of HCM!
                    if (isReadingPositionInformationRequired(fs)) {
                        //ask the HCM, through BCL, about the position data
                        try {
                            bcuInfo.setPosInfo(BclService.getPositionInfo(getConnection(),
                                                                          (short)bcuInfo.getNodeNumber(),
                                                                          BclService.getBCLVersion(getConnection(), (short)bcuInfo.getNodeNumber())));
                            // The firmware state is forwarded only after the position query
                            // succeeds; on a protocol or BCL error it is logged and not forwarded,
                            // while the later steps for this node still run.
                            transmitter.addUnitInformation(nodes[i], fs);
                        } catch (ProtocolViolationException ex) {
                            Logger.getLogger(EthernetEsraUnitInformationReader.class.getName()).
                                    log(Level.SEVERE, null, ex);
                        } catch (BclException ex) {
                            Logger.getLogger(EthernetEsraUnitInformationReader.class.getName()).
                                    log(Level.SEVERE, null, ex);
                        }

                    } else {
                        transmitter.addUnitInformation(nodes[i], fs);
                    }

                    // Forwarded whether or not the position query above ran or succeeded.
                    transmitter.addUnitInformation(nodes[i], bcuInfo.getPosInfo());

                    if (nodes[i] > 0) { // Do not read manufacture data from MMI.
                        IMONService monService = getMONServiceImpl(nodes[i]);

                        //read the manufacture data
                        try {
                        List<ManufactureData> manufactureDataList = monService.readManufactureData(nodes[i]);
                        transmitter.addUnitInformation(nodes[i], manufactureDataList);
                        } catch (UnexpectedResponseException | CommunicationException ex) {
                            // A failed manufacture read is logged at level 2 and the node's other
                            // reads go on.
                            LogViewTransmitter.create().println(2, ex.getMessage());
                        }

                        if (isReadingSlotInformationRequired(fs)) {
                            //then try to read the slot code, if it is available
                            try {
                                transmitter.addSlotCode(nodes[i], monService.readSlotCode(nodes[i]));
                            } catch (UnexpectedResponseException | CommunicationException ex) {
                                LogViewTransmitter.create().println(2, ex.getMessage());
                            } catch (NotSupportedException notSupportedException) {
                                // Slot codes are not present on this board.
                            }
                        }
                    }

                    // Recorded before the parameter and hydraulic unit checks; the result also
                    // decides in readUnitInfo whether the non-project nodes are scanned.
                    updateHCMDetection(fs);
                    //read the parameters file if HCM is available
                    if (isReadingParameterInfoRequired(fs)) {
                        readParameterFile(nodes[i]);
                    }

                    // Read HU if available.
                    if ((fs != null) && isReadingHydraulicUnitRequired(fs)) {
                        readHydraulicUnit(nodes[i]);
                    }

                    // Sent only after every read for the node, so listeners get the finish last.
                    transmitter.finishUnitInformation(nodes[i]);

                    i++;

                    // Restarts the 120 second window used by cases 3 and 4, which measures time
                    // since the last finished node.
                    startMonitoringTime = System.currentTimeMillis();

                    break;
                case 1:
                    // Not ready yet: retry the same node after a pause.
                    if (System.currentTimeMillis() - startTime > 10000) {
                        throw new CommunicationException();
                    }
                    try {
                        // An interrupt is swallowed and polling continues; stop is what ends the
                        // loop.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    break;
                case 3:
                case 4:
                    if (response.getProgress() == 100) {
                        i++;
                    }
                    // Throws when no node has finished for more than 120 seconds.
                    if (System.currentTimeMillis() - startMonitoringTime > 120000L) {
                        throw new TimeoutException();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }

                    break;
                case 2:
                case 5:
                    /*
                     * The node is not present; it is only finished.
                     */
                    transmitter.finishUnitInformation(nodes[i]);

                    i++;

                    startMonitoringTime = System.currentTimeMillis();
                    break;
                default:
                    throw new CommunicationException();
            }
        }
        return false;
    }

    /**
     * Position data is asked for only when the firmware state is known and of an HCM type.
     */
    protected static boolean isReadingPositionInformationRequired(FirmwareState firmwareState) {
        return firmwareState != null
                            && HCMTypeInfo.isHCMType(ProjectProperties.getEEC(), firmwareState);
    }

}

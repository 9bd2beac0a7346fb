package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class FMNLService14 extends FMNLService {

    /**
     * Lowest interface ID whose log file is reordered as a ring buffer.
     */
    private static final int IFID14 = 14;

    private static final short OK = 0x0000;
    private static final short ANS_NO_FST = 1;
    private static final short ANS_WRITE_FORCE_BUSY = 2;
    private static final short ANS_WRITE_READY = 3;
    private static final short ANS_WRITE_READY_ALREADY = 4;
    private static final short ANS_FST_ACCESS_ERROR = 7;

    private static final long SLEEP_TIME = 500;

    FMNLService14(short nodeNumber, AbstractTCHConnection connection) {
        super(nodeNumber, connection);
    }

    @Override
    public void stop(short nodeNumber) throws CommunicationException {
        // The answer to the stop request is ignored. Completion is detected by polling command
        // 0x85.
        sendTCHCommand(nodeNumber, (short) 0x84);

        // Polls roughly every 500 ms for up to 60 s. Answers 3 and 4 end the wait, and other
        // status values keep polling.
        long endTime = System.currentTimeMillis() + 60000;
        while (endTime > System.currentTimeMillis()) {

            short[] ans = sendTCHCommand(nodeNumber, (short) 0x85);
            if (ans == null || ans.length < 2) {
                throw new ProtocolViolationException();
            } else if (ans[0] != OK || ans[1] == ANS_FST_ACCESS_ERROR) {
                throw new CommunicationException(
                        bundle.getString("FMNL_service_could_not_be_stopped"));
            } else if (ans[1] == ANS_WRITE_READY || ans[1] == ANS_WRITE_READY_ALREADY) {
                return;
            }

            // An interrupt does not end the wait. Polling continues until the node is ready or the
            // time runs out.
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) { //NOPMD
                // no-op
            }
        }

        throw new CommunicationException("FMNL serice could not be stopped, " //NOPMD
                + "because timeout occured.");
    }

    /*
    * Reads the actual write position and invalid data position from the FMNL
    * service.
    */
    @Override
    FMNLLogFileInfo getLogFileInfo(final short nodeNumber) throws CommunicationException {
        // getIFID sends a separate status command, so two requests go to the node here.
        short[] ans = sendTCHCommand(nodeNumber, (short) 0x86);
        return getLogFileInfo(nodeNumber, ans, getIFID(nodeNumber));
    }

    protected static FMNLLogFileInfo getLogFileInfo(final short nodeNumber, short[] ans, int ifId)
            throws DisconnectedException {

        FMNLLogFileInfo fmnlLogFileInfo = new FMNLLogFileInfo();
        fmnlLogFileInfo.setFmnlServiceIfid(ifId);

        int error = 0;
        // An error answer, or an answer shorter than the 13 words that hold the status and the
        // three positions, only sets bit 0x20, and the positions are left unset.
        if (ans[0] != OK || ans.length < 13) {
            error |= 0x20; // node/device error
        } else {
            int actualPos = NumberUtils.shortsToInt(ans, 1, 4, false);
            int fileSize = NumberUtils.shortsToInt(ans, 5, 4, false);
            int invalidDataPos = NumberUtils.shortsToInt(ans, 9, 4, false);

            // Each check sets its own bit. Any non-zero error disables ring reordering.
            if (fileSize % DATA_BLOCK_SIZE > 0) {
                error |= 1; // file size not a multiple of the block size
            }
            if (actualPos % DATA_BLOCK_SIZE > 0) {
                error |= 2; // write position not a multiple of the block size
            }
            if (invalidDataPos % DATA_BLOCK_SIZE > 0) {
                error |= 4; // invalid data position not a multiple of the block size
            }
            if (invalidDataPos > fileSize) {
                error |= 8; // invalid data position beyond file size
            }
            if (actualPos > fileSize) {
                error |= 0x10; // write position beyond file size
            }

            // convert byte positions to record counts
            fmnlLogFileInfo.setActualWritePosition((actualPos / DATA_BLOCK_SIZE));
            fmnlLogFileInfo.setInvalidDataPosition((invalidDataPos / DATA_BLOCK_SIZE));
            fmnlLogFileInfo.setFileSize(fileSize / DATA_BLOCK_SIZE);
            fmnlLogFileInfo.setNodeId(nodeNumber);
        }

        fmnlLogFileInfo.setError(error);

        LogViewTransmitter.create().println(4, "FMNL logfile info (records): act pos: "
                + fmnlLogFileInfo.getActualWritePosition() + " file size: "
                + fmnlLogFileInfo.getFileSize() + " invalid pos: "
                + fmnlLogFileInfo.getInvalidDataPosition() + " error: "
                + fmnlLogFileInfo.getError());

        return fmnlLogFileInfo;
    }

    @Override
    protected List<ILogData> normalizeRing(List<ILogData> orig, FMNLLogFileInfo fileInfo) {

        // Reordering needs an interface ID of at least 14 and no error bits. Otherwise file order
        // is kept.
        if (fileInfo.getFmnlServiceIfid() >= IFID14 && fileInfo.getError() <= 0) {

            final int endPosition;
            // With no error bits, invalidDataPosition never exceeds fileSize, so the end position
            // is the file size in records. orig must hold at least that many records, or subList
            // throws, and records past it are dropped.
            if (fileInfo.getInvalidDataPosition() < fileInfo.getFileSize()) {
                endPosition = fileInfo.getFileSize();
            } else {
                endPosition = fileInfo.getInvalidDataPosition();
            }

            // For example, with 62 records and write position 20, the result is records 20 to 61
            // followed by 0 to 19.
            final ArrayList<ILogData> list = new ArrayList<>(
                    orig.subList(fileInfo.getActualWritePosition(), endPosition));
            list.addAll(orig.subList(0, fileInfo.getActualWritePosition()));
            return list;
        } else {
            return orig;
        }
    }
}

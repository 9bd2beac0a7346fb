/*
 * Downloads, deletes and starts a node's FMNL log over a TCH connection; each request is a
 * TerminalMessage of type 0x03 carrying a command code, and the first answer word is the status. A
 * download first asks the subclass for the log file info, opens the file at the fixed path through
 * FstHandler and Cb12File, and checks its size. It then turns every 32-byte block into an ILogData
 * through the factory and lets the subclass reorder the list before it reaches the result
 * listener. Subclasses supply stop, getLogFileInfo and normalizeRing.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.service.fmnl.data.ILogDataFactory;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.NumberUtils;
import com.dradara.util.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class FMNLService implements IFMNLService {

    public static final String FMNL_BUNDLE = "com/dradara/esra/service/fmnl/FMNLServiceResourceBundle";

    private static final String DEFAULT_PATH = "nb03:\\fmnl.log";

    /**
     * Size of one log record in bytes; file sizes must be a multiple of it, and createLogData
     * reads exactly this many bytes per record.
     */
    protected static final int DATA_BLOCK_SIZE = 32;

    /**
     * Larger files are refused on every connection except an EthernetConnection whose node number
     * equals this service's node number.
     */
    private static final int MAX_FMNL_LOG_FILE_SIZE_VIA_CAN_IN_BYTE = 2000;

    private final AbstractTCHConnection connection;

    protected final KBResourceBundle bundle;

    private final short nodeNumber;

    /**
     * Package-private, so instances are created from within this package; the resource bundle is
     * loaded once per instance and used for all exception messages.
     */
    FMNLService(short nodeNumber, AbstractTCHConnection connection) {
        this.nodeNumber = nodeNumber;
        this.connection = connection;

        bundle = KBResourceBundle.getBundle(FMNL_BUNDLE);
    }

    @Override
    public AbstractTCHConnection getConnection() {
        return connection;
    }

    /**
     * Starts the download of the FMNL log file data.
     *
     * @throws CommunicationException if there is any problem with the TCH connection
     * @throws FMNLException if any error occurs
     */
    @Override
    public void doDownloadCMD(final short nodeNumber, final IFMNLResultListener resultListener,
            final ILogDataFactory logDataFactory, final IProgressListener listener,
            final Predicate<Void> runningPredicate) throws CommunicationException, FMNLException {

        // The node read is the parameter, which may differ from the node number stored in this
        // service, but the request always goes over the stored connection.
        getFileData(connection, resultListener, nodeNumber, logDataFactory, listener, runningPredicate);
    }

    private void getFileData(AbstractTCHConnection connection, IFMNLResultListener resultListener, final short nodeNumber,
            final ILogDataFactory logDataFactory, final IProgressListener listener,
            final Predicate<Void> runningPredicate) throws CommunicationException, FMNLException {

        // Queried before the file is opened, so a failing info request throws before any file
        // access; the result is later passed to normalizeRing and to the listener.
        final FMNLLogFileInfo logFileInfo = getLogFileInfo(nodeNumber);

        final FstHandler fstHandler = FstHandler.get(connection, nodeNumber);
        final Cb12File file = new Cb12File(fstHandler, DEFAULT_PATH);

        try {
            final long fileSize = file.getFileSize();
            // Compares against this service's own node number, not the nodeNumber being read, so
            // another node reached over Ethernet is still limited.
            if (connection instanceof EthernetConnection
                    && ((EthernetConnection) connection).getNodeNumber() == getNodeNumber()) {
                // no size limit when reading the own node via Ethernet
            } else
            if (fileSize > MAX_FMNL_LOG_FILE_SIZE_VIA_CAN_IN_BYTE) {
                // For example, a 2016-byte file read over any other connection is rejected here
                // before a single block is transferred.
                throw new FMNLException(bundle.getString("Logs_from_node<>were_not_read", nodeNumber));
            }
            read(file, listener, logDataFactory, resultListener, nodeNumber, runningPredicate, logFileInfo);
        } catch (IOException ex) {
            System.out.println("FMNL logfile does not exist.");
        } finally {
            // Runs on every path, so after a successful read finishProgress is called twice, once
            // inside read and once here.
            listener.finishProgress();
        }
    }

    @Override
    public void doDeleteCMD(short nodeNumber) throws CommunicationException, FMNLException {
        // Command 0x81 deletes the log; a status word of 0 means success and returns silently.
        final short[] responseData = sendTCHCommand(nodeNumber, (short)0x81);

        // 0xfd and 0xfe map to fixed messages; any other code is put into the message so the raw
        // status is visible.
        if (responseData[0] != 0x00) {
            switch (responseData[0]) {
                case 0xfd:
                    throw new FMNLException(bundle.getString("Possible_error_for_long_length"));
                case 0xfe:
                    throw new FMNLException(bundle.getString("Delete_not_supported", nodeNumber));
                default:
                    throw new FMNLException(bundle.getString("Unknown_error_during_delete", responseData[0]));
            }
        }
    }

    @Override
    public void start(short nodeNumber) throws CommunicationException {
        // Same status handling as delete, with command 0x82, but every failure is a
        // CommunicationException instead of an FMNLException.
        final short[] responseData = sendTCHCommand(nodeNumber, (short)0x82);

        if (responseData[0] != 0x00) {
            switch (responseData[0]) {
                case 0xfd:
                    throw new CommunicationException(bundle.getString("Possible_error_for_long_length"));
                case 0xfe:
                    throw new CommunicationException(bundle.getString("Start_not_supported"));
                default:
                    throw new CommunicationException(bundle.getString("Unknown_error_during_start", responseData[0]));
            }
        }
    }

    /**
     * Stops the FMNL service.
     *
     * @param nodeNumber the node number of the device
     * @throws CommunicationException if there is any problem with the TCH connection
     */
    @Override
    public abstract void stop(short nodeNumber) throws CommunicationException;

    protected final short[] sendTCHCommand(final short nodeNumber, final short cmd) throws CommunicationException {
        return FMNLService.sendTCHCommand(nodeNumber, cmd, connection);
    }

    private static short[] sendTCHCommand(final short nodeNumber, final short cmd,
            final AbstractTCHConnection connection)
            throws CommunicationException {

        /* Send TCH command FMNL */
        final TerminalMessage message = new TerminalMessage(nodeNumber, (short) 0x03, cmd);
        // Callers read the status from index 0 of the returned data words.
        final TerminalMessage response = connection.sendTCHMessage(message, true);
        return response.getData();
    }

    /*
     * Sends the status command to the selected node.
     *
     * @return the interface ID (s[5]) if the answer is OK and carries the
     * signature 70, 77, 78 in s[1]..s[3]; otherwise 0.
     */
    public static short getIFID(final short nodeNumber, final AbstractTCHConnection connection) throws DisconnectedException {
        try {
            // Command 0xff is the status query; word 4 of the answer is not checked.
            short[] response = sendTCHCommand(nodeNumber, (short) 0xff, connection);
            if (response[0] == 0 && response[1] == 0x46 && response[2] == 0x4d && response[3] == 0x4e) {
                return response[5];
            }
        } catch (DisconnectedException ex) {
            // A disconnect is passed on, while any other communication failure is dropped and
            // falls through to return 0.
            throw ex;
        } catch (CommunicationException ex) {
        }

        // 0 covers both a failed query and an answer without the signature, so callers cannot tell
        // the two apart.
        return 0;
    }

    @Override
    public short getIFID(final short nodeNumber) throws DisconnectedException {
        return getIFID(nodeNumber, connection);
    }

    protected void read(Cb12File file, IProgressListener progressListener, final ILogDataFactory logDataFactory,
            final IFMNLResultListener resultListener, final short nodeNumber, Predicate<Void> runningPredicate,
            FMNLLogFileInfo logFileInfo) throws CommunicationException {

        progressListener.startProgress();
        progressListener.setPercent(0);

        List<ILogData> logData = new ArrayList<>();
        byte[] dataBlock = new byte[DATA_BLOCK_SIZE];

        try (InputStream inputStream = file.createInputStream()) {
                long i = 0;
                // Throws before any block is read if the size is not a multiple of 32; the catch
                // below wraps that into a CommunicationException.
                int count = getBlockCount(file);
                boolean isNotInterrupted = false;
                // Because of &&, the running predicate is checked only after a full block was
                // read; a short read ends the loop first. For an empty file, the first read is
                // short, isNotInterrupted stays false and no result is delivered.
                while ((IOUtils.readAll(inputStream, dataBlock) == DATA_BLOCK_SIZE) && (isNotInterrupted = runningPredicate.test(null))) {
                    // The running index i is the record's order in file order, starting at 0,
                    // before any ring reordering.
                    logData.add(createLogData(dataBlock, logDataFactory, i));

                    i++;
                    // For example, after the 5th of 20 blocks the percentage is 100 * 5 / 20 = 25.
                    progressListener.setPercent(calculatePercent(i, count));
                }

                if (isNotInterrupted) {
                    // Delivered only if the predicate still allowed running at the last check, so
                    // a cancelled download reports nothing.
                    resultListener.addDownloadResult(nodeNumber, normalizeRing(logData, logFileInfo), logFileInfo);
                }
            }
        catch (IOException e) {
            throw new CommunicationException(bundle.getString("Read_error"), e);
        }
        progressListener.finishProgress();
    }

    protected static int calculatePercent(long actual, long allCount) {
        // Avoids dividing by zero when the file holds no blocks.
        if (allCount == 0) {
            return 0;
        }

        // Multiplied in long arithmetic before the cast, so the product cannot overflow an int
        // first.
        return (int) (100 * actual / allCount);
    }

    protected int getBlockCount(Cb12File file) throws IOException {

        long fileSize = file.getFileSize();

        if (fileSize % DATA_BLOCK_SIZE > 0) {
            throw new IOException(bundle.getString("invalid_length"));
        }

        // For example, 640 bytes give 20 records, while 650 bytes fail the check above.
        return (int) fileSize / DATA_BLOCK_SIZE;
    }

    /**
     * Splits a 32-byte record into four 2-byte values at offsets 0 to 6, a 4-byte value at 8, two
     * 2-byte values at 12 and 14, then four 4-byte values at 16 to 28, all read with the same
     * flag; the record's order is passed between these groups.
     */
    public static ILogData createLogData(byte[] array, final ILogDataFactory logDataFactory, long order) {
        return logDataFactory.create(
                NumberUtils.bytesToInt(array, 0, 2, true),
                NumberUtils.bytesToInt(array, 2, 2, true),
                NumberUtils.bytesToInt(array, 4, 2, true),
                NumberUtils.bytesToInt(array, 6, 2, true),
                NumberUtils.bytesToLong(array, 8, 4, true),
                NumberUtils.bytesToInt(array, 12, 2, true),

                NumberUtils.bytesToInt(array, 14, 2, true),
                order,

                NumberUtils.bytesToLong(array, 16, 4, true),
                NumberUtils.bytesToLong(array, 20, 4, true),
                NumberUtils.bytesToLong(array, 24, 4, true),
                NumberUtils.bytesToLong(array, 28, 4, true)
        );
    }

    @Override
    public short getNodeNumber() {
        return nodeNumber;
    }

    /*
    * Reads the actual write position and invalid data position from the FMNL
    * service.
    */
    abstract FMNLLogFileInfo getLogFileInfo(short nodeNumber) throws CommunicationException;

    /**
     * Reorders the records in file order into the sequence passed to the result listener, using
     * the positions in logFileInfo.
     */
    abstract List<ILogData> normalizeRing(List<ILogData> logData, FMNLLogFileInfo logFileInfo);
}

/*
 * Fills in every EsraDevice operation for CAN adapters whose native driver is missing.
 * isDriverAvailable returns false, and each operation that would use the adapter throws the
 * exception built by noDriver. The start and stop of the download process, and close, do nothing.
 * A flag suspends the sending of download triggers; subclasses read it through
 * isTriggerSendingSuspended. createConnections works without a driver, adding a CANConnection for
 * this device.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DeviceFailureException;

/**
 * A CAN adapter that sends the download triggers of the boot loaders itself; the sending can be
 * suspended while another sequence (such as a node number selection) uses the bus.
 * <p>
 * The drivers of the CAN adapters are native code that is not part of this program: unless a
 * subclass reaches its adapter, the driver is reported missing and every operation fails with a
 * {@link DeviceFailureException}.
 */
public abstract class CanBasedDevice extends EsraDevice {

    /**
     * Volatile, so a change made by one thread is seen at once by other threads that read the
     * flag.
     */
    private volatile boolean triggerSendingSuspended;

    /**
     * Checks quickly whether the adapter answers.
     *
     * @return whether the adapter is ready
     */
    public boolean fastTest() throws DeviceFailureException {
        // Without a driver the test cannot reach the adapter, so it fails instead of returning
        // false.
        throw noDriver();
    }

    public void suspendTriggerSending() {
        triggerSendingSuspended = true;
    }

    public void resumeTriggerSending() {
        triggerSendingSuspended = false;
    }

    protected boolean isTriggerSendingSuspended() {
        return triggerSendingSuspended;
    }

    /**
     * Builds the exception but does not throw it; each caller throws it itself. The message names
     * the device through getDeviceName, which subclasses supply.
     */
    protected DeviceFailureException noDriver() {
        return new DeviceFailureException("No driver for " + getDeviceName() + " found");
    }

    public boolean isDriverAvailable() {
        return false;
    }

    public void initDevice() throws DeviceFailureException {
        throw noDriver();
    }

    public void initConnection() throws DeviceFailureException {
        throw noDriver();
    }

    public void clearBuffers() throws DeviceFailureException {
        throw noDriver();
    }

    public int openCanMailbox(CanID canID, MailboxInfo info, boolean force) throws DeviceFailureException {
        throw noDriver();
    }

    public void closeCanMailbox(CanID canID) throws DeviceFailureException {
        throw noDriver();
    }

    public void sendTerminalChannelMessage(TerminalMessage message, boolean acknowledgeNeeded, int timeout)
            throws DeviceFailureException {
        throw noDriver();
    }

    /**
     * Throws the same DeviceFailureException as the other operations, even though the method
     * declares CommunicationException.
     */
    public void sendDownloadTrigger(int nodeNumber, boolean isDuringFileDownload) throws CommunicationException {
        throw noDriver();
    }

    public void sendNetVarMessage(NetVarMessage message) throws DeviceFailureException {
        throw noDriver();
    }

    public void sendHexLine(byte[] hexLine, boolean lastLine) throws CommunicationException {
        throw noDriver();
    }

    /**
     * Does nothing, unlike startApplicationFileDownload, so callers can begin and end a download
     * process without a driver.
     */
    public void startApplicationFileDownloadProcess(int[] nodeNumber) {
    }

    public void stopApplicationFileDownloadProcess() {
    }

    public void startApplicationFileDownload(int nodeNumber, boolean forced) throws DeviceFailureException {
        throw noDriver();
    }

    public void stopApplicationFileDownload() throws CommunicationException {
        throw noDriver();
    }

    /**
     * Adds a CAN connection over this adapter to the connection manager.
     */
    public void createConnections() {
        // Each call adds a new CANConnection, and that connection's constructor makes it the
        // device's current connection.
        EsraComm.get().getConnectionManager().addConnection(new CANConnection(this));
    }

    public void close() {
    }
}

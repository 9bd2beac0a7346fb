/*
 * Base of the CAN devices: it declares the adapter operations its subclasses implement and links
 * the device to the one CANConnection that uses it. Incoming net variables enter through
 * getDataFlow().dataProcessing, which first notes the arrival time on the connection and then
 * dispatches the message to the listeners of its CAN id. The initialized flag is changed only
 * through the package-private setInitialized, which CANConnection calls in connect and disconnect.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DeviceFailureException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.EraseFlashMemoryException;
import com.dradara.esra.comm.exception.HexLineTransmissionException;
import com.dradara.esra.comm.exception.NoFreeMailboxException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;

/**
 * A CAN adapter to ESRA units. Its {@link CANConnection} sends through it; the net variables it
 * receives go through its {@link DataFlow} to the listeners of that connection.
 */
public abstract class EsraDevice implements IDevice {

    /**
     * Carries the net variable messages received by the device to its connection.
     */
    public class DataFlow {

        /**
         * Passes a received message to the CAN listeners of the connection of the device.
         */
        public void dataProcessing(NetVarMessage message) {
            // The arrival is noted before the message is dispatched. With no connection attached
            // both steps do nothing, and the message is dropped.
            dataReceived(message.getCanID());
            if (connection != null) {
                connection.dispatch(message);
            }
        }
    }

    /** The connection running on this device, set when the connection is made. */
    protected CANConnection connection;

    /**
     * One DataFlow per device, made with the device, so every caller of getDataFlow feeds the same
     * connection.
     */
    private final DataFlow dataFlow = new DataFlow();

    /**
     * Not volatile; CANConnection writes it in connect and disconnect.
     */
    private boolean initialized;

    public DataFlow getDataFlow() {
        return dataFlow;
    }

    /**
     * Notes that data for the given CAN id arrived, which keeps the connection alive.
     */
    protected void dataReceived(CanID canID) {
        // The current time becomes the connection's last received time.
        if (connection != null) {
            connection.received(System.currentTimeMillis());
        }
    }

    /**
     * Every EsraDevice reports the CAN device type unless a subclass overrides this.
     */
    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.CAN;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Package-private, so only classes of this package, such as CANConnection, change the flag.
     */
    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public abstract void initConnection() throws DeviceFailureException, DisconnectedException, ProtocolViolationException;

    public abstract void clearBuffers() throws DeviceFailureException;

    /**
     * @return the handle of the mailbox opened for the CAN id
     */
    public abstract int openCanMailbox(CanID canID, MailboxInfo info, boolean force) throws DeviceFailureException,
            DisconnectedException, ProtocolViolationException, NoFreeMailboxException;

    public abstract void closeCanMailbox(CanID canID) throws DeviceFailureException, DisconnectedException,
            ProtocolViolationException;

    /**
     * CANConnection passes its timeoutForWholePacket as the timeout here.
     */
    public abstract void sendTerminalChannelMessage(TerminalMessage message, boolean acknowledgeNeeded, int timeout)
            throws DeviceFailureException, DisconnectedException, ProtocolViolationException, TimeoutException;

    public abstract void sendDownloadTrigger(int nodeNumber, boolean isDuringFileDownload) throws CommunicationException;

    public abstract void sendNetVarMessage(NetVarMessage message) throws DeviceFailureException, DisconnectedException,
            ProtocolViolationException;

    public abstract void sendHexLine(byte[] hexLine, boolean lastLine) throws DeviceFailureException,
            DisconnectedException, TimeoutException, ProtocolViolationException, HexLineTransmissionException,
            CommunicationException;

    public abstract void startApplicationFileDownloadProcess(int[] nodeNumber);

    public abstract void stopApplicationFileDownloadProcess();

    public abstract void startApplicationFileDownload(int nodeNumber, boolean forced) throws DeviceFailureException,
            DisconnectedException, ProtocolViolationException, TimeoutException, NoFreeMailboxException,
            EraseFlashMemoryException;

    public abstract void stopApplicationFileDownload() throws CommunicationException;

    @Override
    public String toString() {
        // Uses the device name, which IXXATDevice and SoftingDevice extend with their own details
        // in their toString.
        return getDeviceName();
    }
}

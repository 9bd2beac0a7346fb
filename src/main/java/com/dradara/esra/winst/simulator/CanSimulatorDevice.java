/*
 * A CAN device with no hardware behind it: most device operations do nothing, it reports the
 * SYSTEC_USB device id, and outgoing net variable messages are passed to the delegate of its
 * connection. createConnections registers a CanSimulatorConnection built from this device and the
 * simulator file path, and sendNetVarMessage relies on the inherited connection field holding such
 * a connection.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.directcan.EsraDevice;
import com.dradara.esra.comm.directcan.MailboxInfo;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DeviceFailureException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.EraseFlashMemoryException;
import com.dradara.esra.comm.exception.HexLineTransmissionException;
import com.dradara.esra.comm.exception.NoFreeMailboxException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.io.File;

public class CanSimulatorDevice extends EsraDevice {

    /**
     * Path of the simulator file, reused for the connection, the creator and the display name.
     */
    private String filePath;

    public CanSimulatorDevice(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public IDevice.DEVICE_ID getDeviceId() {
        // Reported as a SYSTEC_USB device although no such hardware is used.
        return IDevice.DEVICE_ID.SYSTEC_USB;
    }

    public String getDeviceName() {
        return "Simulator";
    }

    @Override
    public String toString() {
        // Shows only the file name, not the full path.
        return "CAN Simulator(" + new File(filePath).getName() + ")";
    }

    public void initDevice() throws DeviceFailureException {
    }

    public void initConnection() throws DeviceFailureException, DisconnectedException, ProtocolViolationException {
    }

    public void clearBuffers() throws DeviceFailureException {
    }

    /**
     * Always reports mailbox 0 without reserving anything.
     */
    public int openCanMailbox(CanID canID, MailboxInfo info, boolean force) throws DeviceFailureException, DisconnectedException, ProtocolViolationException, NoFreeMailboxException {
        return 0;
    }

    public void closeCanMailbox(CanID canID) throws DeviceFailureException, DisconnectedException, ProtocolViolationException {
    }

    public void sendTerminalChannelMessage(TerminalMessage message, boolean acknowledgeNeeded, int timeout) throws DeviceFailureException, DisconnectedException, ProtocolViolationException, TimeoutException {
    }

    public void sendDownloadTrigger(int nodeNumber, boolean isDuringFileDownload) throws CommunicationException {
    }

    public void sendNetVarMessage(NetVarMessage message) throws DeviceFailureException, DisconnectedException, ProtocolViolationException {
        // Reports activity for the message's CAN id before handing it on, so the message counts as
        // received even though nothing goes onto a bus.
        dataReceived(message.getCanID());
        NetVarMessage netVar = message;
        ((CanSimulatorConnection) this.connection).delegate.handleNetVarMessage(message);
    }

    public void sendHexLine(byte[] hexLine, boolean lastLine) throws DeviceFailureException, DisconnectedException, TimeoutException, ProtocolViolationException, HexLineTransmissionException, CommunicationException {
    }

    public void startApplicationFileDownloadProcess(int[] nodeNumber) {
    }

    public void stopApplicationFileDownload() throws CommunicationException {
    }

    public void startApplicationFileDownload(int nodeNumber, boolean forced) throws DeviceFailureException, DisconnectedException, ProtocolViolationException, TimeoutException, NoFreeMailboxException, EraseFlashMemoryException {
    }

    @Override
    public void stopApplicationFileDownloadProcess() {
    }

    /**
     * This no-argument form does nothing; only the form taking a CAN id is used in
     * sendNetVarMessage.
     */
    protected void dataReceived() {
    }

    public boolean isDriverAvailable() {
        // No driver is needed, so the device is always reported as available.
        return true;
    }

    public void close() {

    }

    public IDeviceCreator getCreator() {
        return new CanSimulatorCreator(filePath);
    }

    public void createConnections() {
        // Registers the connection through the global connection manager rather than returning it.
        EsraComm.get().getConnectionManager().addConnection(new CanSimulatorConnection(this, filePath));
    }

}

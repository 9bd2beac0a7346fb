/*
 * Carries one terminal channel message. The node, service, command and data are fixed at
 * construction. The time stamp stays zero until setTimeStamp is called.
 */
package com.dradara.esra.comm;

/**
 * A message of the terminal channel: the node it goes to or comes from, the service and command
 * ids, and the data bytes (each kept as an unsigned value in a short).
 */
public class TerminalMessage {

    private short nodeNumber;
    private short serviceId;
    private short commandId;
    private short[] data;
    private long timeStamp;

    public TerminalMessage(short nodeNumber, short serviceId, short commandId) {
        this(nodeNumber, serviceId, commandId, null);
    }

    /**
     * @param data the data bytes; null stands for no data
     */
    public TerminalMessage(short nodeNumber, short serviceId, short commandId, short[] data) {
        this.nodeNumber = nodeNumber;
        this.serviceId = serviceId;
        this.commandId = commandId;
        // Null data becomes an empty array, so getData and toString never see null.
        this.data = data == null ? new short[0] : data;
    }

    public short getNodeNumber() {
        return nodeNumber;
    }

    public short getServiceId() {
        return serviceId;
    }

    public short getCommandId() {
        return commandId;
    }

    public short[] getData() {
        return data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * The time stamp is the only field that can change after construction.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Node: ").append(nodeNumber).append(", Service: ").append(serviceId).append(", Command: ")
                .append(commandId).append(", Data:");
        for (short b : data) {
            // Each value is masked to its low byte and printed as two hex digits; for example data
            // {0x1A, 0x0105} appends " 1A 05".
            sb.append(' ').append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}

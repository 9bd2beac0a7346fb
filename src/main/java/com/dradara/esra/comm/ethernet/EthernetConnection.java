/*
 * Carries terminal channel and CAN net variable traffic to a unit over one TCP socket. connect
 * opens the socket, optionally from a fixed local address, starts a daemon reader thread and then
 * checks the board type with the validator. The reader parses length-prefixed frames and hands
 * terminal answers to keepAnswer, or CAN frames to the CAN listeners and receiveNetVar.
 * sendTCHMessage writes one frame and leaves the wait for the answer to messageSent. The socket
 * field, guarded by this object's lock, is the shared sign of a live connection: disconnect and
 * the reader both null it, and whichever does so first reports the loss.
 */
package com.dradara.esra.comm.ethernet;

import com.dradara.data.Address;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ICommHWTypeValidator;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.ui.EthernetOptionDevice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Terminal channel and net variables over TCP to the Ethernet board of a unit.
 * <p>
 * Every frame, in both directions, has a 16 byte header: bytes 0 to 3 hold the length of the
 * frame (big endian), bytes 4 to 11 are zero, byte 12 is the node, byte 13 the service and byte
 * 14 the command; the data follow from byte 15 on. A frame of service 0x13, command 0x42 carries
 * CAN messages instead: byte 15 holds their count, then each has 4 bytes time stamp, 2 bytes CAN
 * id (left aligned) and 1 byte length before its data.
 */
public class EthernetConnection extends AbstractTCHConnection {

    /**
     * The data begin at index HEADER - 1 = 15, so a frame without data is 15 bytes long, the
     * smallest length the reader accepts.
     */
    private static final int HEADER = 16;

    /**
     * Milliseconds the TCP connect may take before it fails.
     */
    private static final int CONNECT_TIMEOUT = 3000;

    private final Address address;

    private final int port;

    private final Address localAddress;

    /**
     * When null, connect accepts any board.
     */
    private ICommHWTypeValidator commHWTypeValidator;

    /**
     * Non-null exactly while connected; it is read and cleared under this object's lock by
     * connect, disconnect, sendTCHMessage and the reader's error path.
     */
    private Socket socket;

    private OutputStream out;

    /**
     * Copied from the node of the latest terminal answer; 0 until the first one arrives.
     */
    private short nodeNumber;

    /**
     * Starts as ESRA and changes only through setBoardType, so the validator in connect sees this
     * stored value, not one read from the unit.
     */
    private BOARD_TYPE boardType = BOARD_TYPE.ESRA;

    private boolean bupMode;

    /**
     * @param address the address of the unit; an empty one stands for the address of the settings
     */
    public EthernetConnection(IDevice device, String address) {
        // Uses the port of the settings and binds to no particular local address.
        this(device, new Address(address), EthernetOptionDevice.getPort(), null);
    }

    /**
     * @param localAddress the address of this machine the connection leaves from, null for any
     */
    public EthernetConnection(IDevice device, Address address, int port, Address localAddress) {
        super(device);
        this.address = address;
        this.port = port;
        this.localAddress = localAddress;
    }

    /**
     * @return the address of the unit
     */
    public Address getIpAddress() {
        String text = address == null ? null : address.getAddressText();
        // Null or empty text falls back to the settings address, read again on each call, so a
        // change to the settings redirects a later connect.
        return text == null || text.length() == 0 ? new Address(EthernetOptionDevice.getAddress()) : address;
    }

    /**
     * @param validator checks that the unit reached is of the hardware type the measurement needs
     */
    public void setCommHWTypeValidator(ICommHWTypeValidator validator) {
        this.commHWTypeValidator = validator;
    }

    public int getPort() {
        return port;
    }

    @Override
    public synchronized void connect() throws CommunicationException {
        // Calling connect while connected does nothing and announces no state change again.
        if (socket != null) {
            return;
        }
        try {
            Socket s = new Socket();
            if (localAddress != null) {
                // Port 0 lets the system pick the local port; only the local interface is fixed.
                s.bind(new InetSocketAddress(localAddress.getAddressText(), 0));
            }
            // An unreachable unit, or no answer within CONNECT_TIMEOUT ms, throws IOException,
            // which becomes DisconnectedException with socket still null, so connect may be tried
            // again.
            s.connect(new InetSocketAddress(getIpAddress().getAddressText(), port), CONNECT_TIMEOUT);
            // socket is set before the reader starts, so the reader's error path sees a live
            // connection and reports its loss.
            socket = s;
            out = s.getOutputStream();
            final DataInputStream in = new DataInputStream(s.getInputStream());
            Thread reader = new Thread("EthernetConnection " + getIpAddress().getAddressText()) {
                @Override
                public void run() {
                    readFrames(in);
                }
            };
            // Daemon, so an open connection does not keep the JVM running.
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            throw new DisconnectedException(e.getMessage());
        }
        // Runs after the reader is already started. On failure the socket is closed and nulled
        // here; the reader's IOException path then finds socket null and reports nothing, and
        // CONNECTION_ESTABLISHED is never announced.
        if (commHWTypeValidator != null && !commHWTypeValidator.isValid(boardType)) {
            Socket s = socket;
            socket = null;
            try {
                s.close();
            } catch (IOException e) {
                // dropped anyway
            }
            throw new ProtocolViolationException("The unit at " + this + " does not fit the measurement");
        }
        changeConnectionState(CONNECTION_STATE.CONNECTION_ESTABLISHED);
    }

    @Override
    public synchronized void disconnect() throws CommunicationException {
        // Cleared before closing, so the reader, woken by the close, finds null and leaves without
        // a second report.
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                throw new CommunicationException(e.getMessage());
            } finally {
                // disconnected runs whether or not close threw, but only when a connection
                // existed.
                disconnected(System.currentTimeMillis());
            }
        }
    }

    private void readFrames(DataInputStream in) {
        try {
            while (true) {
                // readInt consumes the four big-endian length bytes; the length counts the whole
                // frame, including these four bytes.
                int length = in.readInt();
                // Accepts 15 to 65536 bytes. Any other length takes the IOException path and drops
                // the connection.
                if (length < HEADER - 1 || length > 0x10000) {
                    throw new IOException("Bad frame length " + length);
                }
                byte[] frame = new byte[length];
                // The length bytes already read are written back, so handleFrame sees the frame
                // exactly as on the wire. For example, length 17 reads bytes 4 to 16 here, then
                // sets frame[3] = 17.
                in.readFully(frame, 4, length - 4);
                frame[0] = (byte) (length >> 24);
                frame[1] = (byte) (length >> 16);
                frame[2] = (byte) (length >> 8);
                frame[3] = (byte) length;
                // Set before handling, so the answer's time stamp is its arrival time.
                lastReceivedMessageTS = System.currentTimeMillis();
                handleFrame(frame);
            }
        } catch (IOException e) {
            // End of stream also lands here as an EOFException. A null socket means disconnect or
            // a failed validation closed it on purpose, so nothing more is reported.
            synchronized (this) {
                if (socket == null) {
                    return;
                }
                try {
                    socket.close();
                } catch (IOException e2) {
                    // closed anyway
                }
                socket = null;
            }
            // Called outside the lock.
            disconnected(System.currentTimeMillis());
        }
    }

    void handleFrame(byte[] frame) {
        int service = frame[13] & 0xFF;
        int command = frame[14] & 0xFF;
        // CAN frames leave nodeNumber and the stored answers untouched.
        if (service == 0x13 && command == 0x42) {
            dispatchCanFrame(frame);
            return;
        }
        // Takes bytes 15 to the end, each widened as unsigned. For example, an 18-byte frame gives
        // 3 values, from bytes 15, 16 and 17.
        short[] data = new short[frame.length - HEADER + 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = (short) (frame[HEADER - 1 + i] & 0xFF);
        }
        TerminalMessage answer = new TerminalMessage((short) (frame[12] & 0xFF), (short) service, (short) command, data);
        answer.setTimeStamp(lastReceivedMessageTS);
        nodeNumber = answer.getNodeNumber();
        // Hands the answer to the inherited answer store, where the waiting sender in messageSent
        // can take it.
        keepAnswer(answer, false);
    }

    private void dispatchCanFrame(byte[] frame) {
        // Listeners get the raw frame, header included, before it is parsed.
        for (ICANListener listener : getCANListeners()) {
            listener.receive(frame);
        }
        // Byte 15 holds the count; the first message starts at byte 16.
        int count = frame[15] & 0xFF;
        int pos = HEADER;
        // Stops when the count is reached or fewer than 7 bytes remain for a message header, so a
        // short frame is cut off rather than overrun.
        for (int m = 0; m < count && pos + 7 <= frame.length; m++) {
            // Built as a long, with the first byte masked as 0xFFL, so a high first byte stays
            // positive: bytes 80 00 00 01 give 2147483649.
            long ts = ((frame[pos] & 0xFFL) << 24) | ((frame[pos + 1] & 0xFF) << 16) | ((frame[pos + 2] & 0xFF) << 8)
                    | (frame[pos + 3] & 0xFF);
            // Keeps all of the first byte and only the top nibble of the second, for a 12-bit
            // value: bytes 0x12 0x34 give 0x123.
            int id = ((frame[pos + 4] & 0xFF) << 4) | ((frame[pos + 5] & 0xFF) >> 4);
            // A declared length running past the frame's end is clamped to the bytes that remain.
            int len = Math.min(frame[pos + 6] & 0xFF, frame.length - pos - 7);
            short[] data = new short[len];
            for (int i = 0; i < len; i++) {
                data[i] = (short) (frame[pos + 7 + i] & 0xFF);
            }
            // Skips the 7-byte message header and its data to reach the next message.
            pos += 7 + len;
            receiveNetVar(id, new NetVarMessage(ts, CanID.create(id), data, (short) len));
        }
    }

    /**
     * Builds the frame of a terminal message.
     */
    static byte[] toFrame(TerminalMessage message) {
        short[] data = message.getData();
        // Bytes 4 to 11 stay zero from array initialisation. For example, 3 data values give an
        // 18-byte frame whose length bytes are 00 00 00 12.
        byte[] frame = new byte[HEADER - 1 + data.length];
        int length = frame.length;
        frame[0] = (byte) (length >> 24);
        frame[1] = (byte) (length >> 16);
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        // Node, service, command and each data value keep only their low byte.
        frame[12] = (byte) message.getNodeNumber();
        frame[13] = (byte) message.getServiceId();
        frame[14] = (byte) message.getCommandId();
        for (int i = 0; i < data.length; i++) {
            frame[HEADER - 1 + i] = (byte) data[i];
        }
        return frame;
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws CommunicationException {
        OutputStream o;
        // The stream is taken under this object's lock but written outside it, so a slow write
        // does not block connect or disconnect. The lock on the stream itself keeps concurrent
        // sends from interleaving their frames.
        synchronized (this) {
            o = socket == null ? null : out;
        }
        if (o == null) {
            DisconnectedException e = new DisconnectedException("Not connected");
            if (listener != null) {
                listener.notifyErrorAtSendingTerminalMessage(e);
            }
            throw e;
        }
        // Cleared before the write, not after, because the reader thread may store the answer as
        // soon as the frame is out.
        clearAnswers();
        try {
            synchronized (o) {
                o.write(toFrame(message));
                o.flush();
            }
        } catch (IOException e) {
            // A write failure reaches the listener and the caller as DisconnectedException, but
            // the socket field is left as it is.
            DisconnectedException de = new DisconnectedException(e.getMessage());
            if (listener != null) {
                listener.notifyErrorAtSendingTerminalMessage(de);
            }
            throw de;
        }
        // Waiting, timeouts and acknowledgement are handled by the inherited messageSent.
        return messageSent(message, expected, timeoutForFirstPacket, timeoutForWholePacket, acknowledge, listener);
    }

    /**
     * @return the node of the board the connection is attached to, as its last answer gave it
     */
    @Override
    public short getNodeNumber() {
        return nodeNumber;
    }

    /**
     * @return the kind of board while connected, NO_BOARD otherwise
     */
    @Override
    public BOARD_TYPE getBoardType() {
        // After a failed validation, the state never became established, so NO_BOARD is reported.
        return getConnectionState() == CONNECTION_STATE.CONNECTION_ESTABLISHED ? boardType : BOARD_TYPE.NO_BOARD;
    }

    /**
     * connect hands the value set here to the validator, so it must be set before connect to take
     * effect there.
     */
    public void setBoardType(BOARD_TYPE boardType) {
        this.boardType = boardType;
    }

    /**
     * @return whether the board runs its boot program (BUP) instead of its application
     */
    public boolean isBupMode() {
        return bupMode;
    }

    public void setBupMode(boolean bupMode) {
        this.bupMode = bupMode;
    }

    @Override
    public String toString() {
        // Reads, for example, "Ethernet localhost:5555" with the default settings.
        return "Ethernet " + getIpAddress().getAddressText() + ":" + port;
    }
}

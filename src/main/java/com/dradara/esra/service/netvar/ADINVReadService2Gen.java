/*
 * Reads net variables from one board with a separate ADI request for each, sent to the master
 * node. Each answer must carry a status word and four value bytes. It also holds helpers used by
 * the third generation reader and by writing. request sends a message and checks the answer's
 * status. value and bytes convert between a 32 bit value and four byte-sized shorts. concat joins
 * request parts.
 */
package com.dradara.esra.service.netvar;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads net variables from a board with second generation base software through the ADI service
 * (service {@value #ADI_SERVICE}), one request (command {@value #READ}) per net variable: node,
 * net variable id low and high byte. The answer is a status word (0 success, 1 unknown net
 * variable) and the value in four bytes, low byte first.
 */
public class ADINVReadService2Gen implements IADINVReadService {

    static final short ADI_SERVICE = 7;
    static final short READ = 1;

    /**
     * Every request is addressed to this node, while each net variable's own address travels in
     * the request data.
     */
    private final int masterNode;
    private final AbstractTCHConnection connection;
    private final List<BoardNetVar> netVars;

    public ADINVReadService2Gen(int masterNode, AbstractTCHConnection connection, List<BoardNetVar> netVars) {
        this.masterNode = masterNode;
        this.connection = connection;
        this.netVars = netVars;
    }

    public Map<BoardNetVar, Long> read() throws CommunicationException, NetVarException {
        Map<BoardNetVar, Long> values = new LinkedHashMap<BoardNetVar, Long>();
        for (BoardNetVar netVar : netVars) {
            short[] data = request(connection, masterNode, READ, netVar.address());
            // Five entries are needed: the status word plus four value bytes.
            if (data.length < 5) {
                throw new NetVarException("Short answer for net variable " + netVar.getNetVarId() + " of node " + netVar.getBoard().getNodeNumber());
            }
            // Offset 1 skips the status word.
            values.put(netVar, value(data, 1));
        }
        return values;
    }

    /**
     * Sends an ADI request and checks its status word.
     *
     * @return the answer data, status word first
     */
    static short[] request(AbstractTCHConnection connection, int node, short command, short[] data)
            throws CommunicationException, NetVarException {
        TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) node, ADI_SERVICE, command, data), true);
        short[] result = answer == null ? null : answer.getData();
        // No answer, or one without data, counts as a communication fault. A non-zero status
        // counts as a refusal by the node.
        if (result == null || result.length == 0) {
            throw new CommunicationException("No answer of node " + node + " to ADI command " + command);
        }
        if (result[0] != 0) {
            throw new NetVarException("Node " + node + " refused ADI command " + command + " with status " + result[0]);
        }
        return result;
    }

    /**
     * @return the four bytes from offset on, low byte first, as a signed 32 bit value
     */
    static long value(short[] data, int offset) {
        // Each entry is masked to its low byte, and the cast to int makes bit 31 the sign. For
        // example, [0xFE, 0xFF, 0xFF, 0xFF] gives -2, and [0x78, 0x56, 0x34, 0x12] gives
        // 0x12345678.
        return (int) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24);
    }

    /**
     * @return the value in four bytes, low byte first
     */
    static short[] bytes(long value) {
        // The inverse of value. -2 becomes [0xFE, 0xFF, 0xFF, 0xFF], and bits above the lowest 32
        // are dropped.
        return new short[] {(short) (value & 0xff), (short) ((value >> 8) & 0xff), (short) ((value >> 16) & 0xff),
                (short) ((value >> 24) & 0xff)};
    }

    /**
     * @return the arrays one after the other
     */
    static short[] concat(short[]... parts) {
        // For example, [3] and [1, 2] become [3, 1, 2]. Empty parts add nothing.
        int length = 0;
        for (short[] part : parts) {
            length += part.length;
        }
        short[] result = new short[length];
        int pos = 0;
        for (short[] part : parts) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }
}

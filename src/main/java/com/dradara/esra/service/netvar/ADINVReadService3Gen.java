/*
 * Reads all net variables of one board in a single ADI request to the master board's node. It
 * reuses the request, concat and value helpers of the second generation reader. The answer's
 * values come back in the order the net variables were listed and are mapped back to them by
 * position.
 */
package com.dradara.esra.service.netvar;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads net variables from a board with third generation base software in one request of the
 * ADI service (command {@value #READ_LIST}): their count, then node, id low and high byte of each.
 * The answer is a status word and four bytes per net variable, low byte first.
 */
public class ADINVReadService3Gen implements IADINVReadService {

    static final short READ_LIST = 0x11;

    private final Board master;
    private final AbstractTCHConnection connection;
    private final List<BoardNetVar> netVars;

    public ADINVReadService3Gen(Board master, AbstractTCHConnection connection, List<BoardNetVar> netVars) {
        this.master = master;
        this.connection = connection;
        this.netVars = netVars;
    }

    public Map<BoardNetVar, Long> read() throws CommunicationException, NetVarException {
        return readList(connection, master.getNodeNumber(), READ_LIST, netVars);
    }

    static Map<BoardNetVar, Long> readList(AbstractTCHConnection connection, int node, short command, List<BoardNetVar> netVars)
            throws CommunicationException, NetVarException {
        // The count comes first, and each net variable's address follows in list order.
        short[] request = new short[] {(short) netVars.size()};
        for (BoardNetVar netVar : netVars) {
            request = ADINVReadService2Gen.concat(request, netVar.address());
        }
        short[] data = ADINVReadService2Gen.request(connection, node, command, request);
        // n net variables need 1 + 4n entries; for example, 3 need 13. The message gives how many
        // complete values did arrive.
        if (data.length < 1 + 4 * netVars.size()) {
            throw new NetVarException("Node " + node + " answered " + (data.length - 1) / 4 + " of " + netVars.size() + " net variables");
        }
        Map<BoardNetVar, Long> values = new LinkedHashMap<BoardNetVar, Long>();
        for (int i = 0; i < netVars.size(); i++) {
            // Values start at offsets 1, 5, 9 and so on, after the status word.
            values.put(netVars.get(i), ADINVReadService2Gen.value(data, 1 + 4 * i));
        }
        return values;
    }
}

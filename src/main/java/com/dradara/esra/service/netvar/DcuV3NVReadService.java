/*
 * Reads a list of net variables through a DCU V3 by handing the terminal channel connection of its
 * serial connection, the master board's node number and the list command to
 * ADINVReadService3Gen.readList. The request is always addressed to the master's node. The list is
 * kept as given, so later changes to it reach the next read.
 */
package com.dradara.esra.service.netvar;

import com.dradara.comm.SerialConnection;
import com.dradara.data.Board;
import com.dradara.esra.comm.exception.CommunicationException;

import java.util.List;
import java.util.Map;

/**
 * Reads net variables from a DCU V3 over its serial connection, all in one request of the ADI
 * service (command {@value #READ_LIST}), laid out as for third generation boards.
 */
public class DcuV3NVReadService implements IADINVReadService {

    static final short READ_LIST = 0x21;

    private final SerialConnection connection;
    private final Board master;
    private final List<BoardNetVar> netVars;

    public DcuV3NVReadService(SerialConnection connection, Board master, List<BoardNetVar> netVars) {
        this.connection = connection;
        this.master = master;
        this.netVars = netVars;
    }

    public Map<BoardNetVar, Long> read() throws CommunicationException, NetVarException {
        return ADINVReadService3Gen.readList(connection.getTchConnection(), master.getNodeNumber(), READ_LIST, netVars);
    }
}

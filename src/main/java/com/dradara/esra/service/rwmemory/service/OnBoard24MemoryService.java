package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.service.rwmemory.IRWMemoryView;

/**
 * Reads (command 7) and writes (command 8) the on-board memory with 24 bit addresses: the address in 3 bytes, low byte
 * first, the size, and for a write the bytes.
 */
public class OnBoard24MemoryService extends RWMemoryBaseService {

    public static final short READ_COMMAND = 7;
    public static final short WRITE_COMMAND = 8;

    public OnBoard24MemoryService(AbstractTCHConnection connection, IRWMemoryView view) {
        super(connection, view);
    }

    @Override
    protected TerminalMessage readRequest(short node, short area, int address, int size) {
        return new TerminalMessage(node, RW_MEMORY_SERVICE, READ_COMMAND, addressed(address, 3, size, null));
    }

    @Override
    protected TerminalMessage writeRequest(short node, short area, int address, short[] bytes) {
        return new TerminalMessage(node, RW_MEMORY_SERVICE, WRITE_COMMAND, addressed(address, 3, bytes.length, bytes));
    }
}

/*
 * Binds AddressedMemoryService to commands 1 and 2 and a two-byte address; a read of 4 bytes at
 * 0x1234 sends data {0x34, 0x12, 4}.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.rwmemory.IRWMemoryView;

/**
 * Reads (command 1) and writes (command 2) the on-board memory with 16 bit addresses: the address in 2 bytes, low byte
 * first, the size, and for a write the bytes.
 */
public class OnBoard16MemoryService extends AddressedMemoryService {

    public static final short READ_COMMAND = 1;
    public static final short WRITE_COMMAND = 2;

    public OnBoard16MemoryService(AbstractTCHConnection connection, IRWMemoryView view) {
        super(connection, view, READ_COMMAND, WRITE_COMMAND, 2);
    }

    @Override
    public String toString() {
        // Shares the on_board_memory text with OnBoard24MemoryService, so views name both alike.
        return memoryName("on_board_memory");
    }
}

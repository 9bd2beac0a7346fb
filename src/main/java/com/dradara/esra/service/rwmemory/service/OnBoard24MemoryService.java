/*
 * Binds AddressedMemoryService to commands 7 and 8 and a three-byte address; a read of 4 bytes at
 * 0x012345 sends data {0x45, 0x23, 0x01, 4}.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.rwmemory.IRWMemoryView;

/**
 * Reads (command 7) and writes (command 8) the on-board memory with 24 bit addresses: the address in 3 bytes, low byte
 * first, the size, and for a write the bytes.
 */
public class OnBoard24MemoryService extends AddressedMemoryService {

    public static final short READ_COMMAND = 7;
    public static final short WRITE_COMMAND = 8;

    public OnBoard24MemoryService(AbstractTCHConnection connection, IRWMemoryView view) {
        super(connection, view, READ_COMMAND, WRITE_COMMAND, 3);
    }

    @Override
    public String toString() {
        // Shares the on_board_memory text with OnBoard16MemoryService, so views name both alike.
        return memoryName("on_board_memory");
    }
}

/*
 * Binds AddressedMemoryService to commands 9 and 10 and a three-byte address; a read of 4 bytes at
 * 0x012345 sends data {0x45, 0x23, 0x01, 4}.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.rwmemory.IRWMemoryView;

/**
 * Reads (command 9) and writes (command 10) the external memory with 24 bit addresses: the address in 3 bytes, low byte
 * first, the size, and for a write the bytes.
 */
public class External24MemoryService extends AddressedMemoryService {

    public static final short READ_COMMAND = 9;
    public static final short WRITE_COMMAND = 10;

    public External24MemoryService(AbstractTCHConnection connection, IRWMemoryView view) {
        super(connection, view, READ_COMMAND, WRITE_COMMAND, 3);
    }

    @Override
    public String toString() {
        // Shares its display text with External16MemoryService, so views name both alike.
        return memoryName("External_Memory");
    }
}

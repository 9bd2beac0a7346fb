/*
 * Binds AddressedMemoryService to commands 5 and 6 and a two-byte address; a read of 4 bytes at
 * 0x1234 sends data {0x34, 0x12, 4}.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.rwmemory.IRWMemoryView;

/**
 * Reads (command 5) and writes (command 6) the external memory with 16 bit addresses: the address in 2 bytes, low byte
 * first, the size, and for a write the bytes.
 */
public class External16MemoryService extends AddressedMemoryService {

    public static final short READ_COMMAND = 5;
    public static final short WRITE_COMMAND = 6;

    public External16MemoryService(AbstractTCHConnection connection, IRWMemoryView view) {
        super(connection, view, READ_COMMAND, WRITE_COMMAND, 2);
    }

    @Override
    public String toString() {
        // Shares its display text with External24MemoryService, so views name both alike.
        return memoryName("External_Memory");
    }
}

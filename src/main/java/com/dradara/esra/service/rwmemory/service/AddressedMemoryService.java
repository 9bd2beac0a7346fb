/*
 * Base for memories whose requests differ only in command numbers and address width: subclasses
 * fix these in the constructor, and readRequest and writeRequest build the service 5 message from
 * them with addressed. The area argument is never used, so these requests carry no area.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.service.rwmemory.IRWMemoryView;

/**
 * Reads and writes a memory that a read and a write command of their own address directly: the
 * address in its bytes, low byte first, the size, and for a write the bytes. The area is not sent.
 */
public abstract class AddressedMemoryService extends RWMemoryBaseService {

    private final short readCommand;
    private final short writeCommand;
    private final int addressBytes;

    /**
     * @param addressBytes how many bytes the address takes
     */
    protected AddressedMemoryService(AbstractTCHConnection connection, IRWMemoryView view, short readCommand,
            short writeCommand, int addressBytes) {
        super(connection, view);
        this.readCommand = readCommand;
        this.writeCommand = writeCommand;
        this.addressBytes = addressBytes;
    }

    @Override
    protected TerminalMessage readRequest(short node, short area, int address, int size) {
        // Null bytes, so a read's data is only the address bytes and the size word.
        return new TerminalMessage(node, RW_MEMORY_SERVICE, readCommand, addressed(address, addressBytes, size, null));
    }

    @Override
    protected TerminalMessage writeRequest(short node, short area, int address, short[] bytes) {
        // The size word is the block length, so size and bytes always agree.
        return new TerminalMessage(node, RW_MEMORY_SERVICE, writeCommand, addressed(address, addressBytes, bytes.length, bytes));
    }
}

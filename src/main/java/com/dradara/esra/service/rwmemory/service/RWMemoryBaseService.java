/*
 * Runs the block protocol shared by all memory services: readMemory and writeMemory cut a range
 * into blocks of at most BLOCK_SIZE bytes, get each request from the subclass's readRequest or
 * writeRequest and pass it to send, which turns the status word into an exception. A read fills
 * one result array, updates the optional panel and checks between blocks for interruptReading from
 * another thread; the view hears of an access only once it completed.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.rwmemory.IProgressPanel;
import com.dradara.esra.service.rwmemory.IRWMemoryView;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.RWMemoryAddressErrorException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryEEpromErrorException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryOutOfRangeException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryRangeErrorException;
import com.dradara.esra.service.rwmemory.exception.ReadInterruptedException;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;
import com.dradara.util.KBResourceBundle;

import java.util.Arrays;
import java.util.Date;

/**
 * Reads and writes memory of a node through the read/write memory service (service 5), in blocks
 * of at most {@value #BLOCK_SIZE} bytes, one byte per data word. Each answer starts with a status
 * word: 0 success (a read answer then holds the bytes read, fewer at the end of the memory), 1
 * EEPROM failure, 2 range not allowed, 3 address not allowed. The subclasses build the requests
 * of their memory.
 */
public abstract class RWMemoryBaseService {

    /** Service id of the read/write memory service. */
    public static final short RW_MEMORY_SERVICE = 5;
    /** The most bytes one request carries. */
    public static final int BLOCK_SIZE = 58;

    protected final AbstractTCHConnection connection;
    private final IRWMemoryView view;
    private IProgressPanel panel = null;
    /**
     * volatile so a call to interruptReading from another thread is seen by the read loop.
     */
    private volatile boolean interrupted = false;

    protected RWMemoryBaseService(AbstractTCHConnection connection, IRWMemoryView view) {
        this.connection = connection;
        this.view = view;
    }

    /**
     * @return the name of a memory in the read/write memory texts, as the title of its view shows it
     */
    protected static String memoryName(String key) {
        // Each call looks the key up again in the RWMemoryResourceBundle texts; nothing is cached
        // here.
        return KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString(key);
    }

    /**
     * @param panel shown the progress of the next reads
     */
    public void setPanel(IProgressPanel panel) {
        this.panel = panel;
    }

    /**
     * Ends a read in progress before its next block.
     */
    public void interruptReading() {
        interrupted = true;
    }

    /**
     * @return the request reading size bytes from address
     */
    protected abstract TerminalMessage readRequest(short node, short area, int address, int size);

    /**
     * @return the request writing the bytes to address
     */
    protected abstract TerminalMessage writeRequest(short node, short area, int address, short[] bytes);

    /**
     * Reads a range.
     *
     * @return its bytes
     * @throws RWMemoryOutOfRangeException if the memory ends within the range; it holds the part read
     * @throws ReadInterruptedException if {@link #interruptReading()} ended the read
     */
    public short[] readMemory(MemoryInfo info) throws ReadWriteMemoryException, CommunicationException {
        // Cleared at the start, so an interrupt requested before this read began has no effect on
        // it.
        interrupted = false;
        short[] result = new short[info.getSize()];
        if (panel != null) {
            panel.setProgressMin(info.getStartAddress());
            // Progress counts addresses, not bytes: 100 bytes from 0x200 give min 0x200 and max
            // 0x264.
            panel.setProgressMax(info.getStartAddress() + info.getSize());
        }
        for (int offset = 0; offset < info.getSize(); offset += BLOCK_SIZE) {
            if (interrupted) {
                throw new ReadInterruptedException("Reading " + info + " was interrupted");
            }
            // Example: 130 bytes give blocks of 58, 58 and 14 at offsets 0, 58 and 116.
            int size = Math.min(BLOCK_SIZE, info.getSize() - offset);
            short[] answer = send(readRequest(info.getNode(), info.getArea(), info.getStartAddress() + offset, size));
            // Word 0 is the status, so answer.length - 1 bytes came back; words beyond the request
            // are ignored.
            int read = Math.min(size, answer.length - 1);
            System.arraycopy(answer, 1, result, offset, read);
            // A short answer means the memory ends inside this block; the exception holds all
            // bytes so far. Example: 130 bytes from 0x100 with 10 bytes in the third answer give a
            // 126-byte part and address 0x17e.
            if (read < size) {
                Memory part = new Memory(Arrays.copyOf(result, offset + read), new MemoryInfo(info.getStartAddress(),
                        offset + read, info.getNode(), info.getArea()));
                throw new RWMemoryOutOfRangeException("Memory out of range on node " + info.getNode() + " at address 0x"
                        + Integer.toHexString(info.getStartAddress() + offset + read), part);
            }
            if (panel != null) {
                // The next address to read; after the last block it equals the max set above.
                panel.setProgress(info.getStartAddress() + offset + size);
            }
        }
        // Reached only after every block succeeded, so the view never gets a partial or
        // interrupted read.
        if (view != null) {
            view.readMemory(info, result, new Date());
        }
        return result;
    }

    /**
     * Writes the content of a memory range.
     */
    public void writeMemory(Memory memory) throws ReadWriteMemoryException, CommunicationException {
        short[] values = memory.getAllValues();
        // No interrupt check or progress here; an empty array sends nothing yet still notifies the
        // view, and a failing block stops with the earlier blocks already written.
        for (int offset = 0; offset < values.length; offset += BLOCK_SIZE) {
            short[] block = Arrays.copyOfRange(values, offset, Math.min(values.length, offset + BLOCK_SIZE));
            send(writeRequest(memory.getNode(), memory.getArea(), memory.getStartAddress() + offset, block));
        }
        if (view != null) {
            view.writeMemory(memory, new Date());
        }
    }

    /**
     * Sends a request and checks the status word of its answer.
     *
     * @return the answer's data, status word first
     */
    protected short[] send(TerminalMessage request) throws ReadWriteMemoryException, CommunicationException {
        TerminalMessage answer = connection.sendTCHMessage(request, true);
        // A null message and one without data words both count as no answer.
        short[] data = answer == null ? null : answer.getData();
        if (data == null || data.length == 0) {
            throw new ReadWriteMemoryException("No answer of node " + request.getNodeNumber());
        }
        // Only status 0 returns, with the whole array, so callers read the data from index 1.
        switch (data[0]) {
            case 0:
                return data;
            case 1:
                throw new RWMemoryEEpromErrorException("EEPROM failure on node " + request.getNodeNumber());
            case 2:
                throw new RWMemoryRangeErrorException("Range not allowed on node " + request.getNodeNumber());
            case 3:
                throw new RWMemoryAddressErrorException("Address not allowed on node " + request.getNodeNumber());
            default:
                throw new ReadWriteMemoryException("Node " + request.getNodeNumber() + " answered status " + data[0]);
        }
    }

    /**
     * @return the request data: the address bytes, low byte first, the size, then the bytes
     */
    protected static short[] addressed(int address, int addressBytes, int size, short[] bytes) {
        // Null bytes, as a read passes, leave nothing after the size word.
        short[] data = new short[addressBytes + 1 + (bytes == null ? 0 : bytes.length)];
        for (int i = 0; i < addressBytes; i++) {
            // Low byte first; address 0x012345 with 3 bytes gives 0x45, 0x23, 0x01, and bytes
            // above addressBytes are dropped.
            data[i] = (short) ((address >> (8 * i)) & 0xff);
        }
        // From readMemory and writeMemory the size is never above BLOCK_SIZE, so it fits one byte.
        data[addressBytes] = (short) size;
        if (bytes != null) {
            System.arraycopy(bytes, 0, data, addressBytes + 1, bytes.length);
        }
        return data;
    }
}

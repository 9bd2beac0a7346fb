/*
 * Supplies the EEPROM request layouts to RWMemoryBaseService and reads and writes the 26-byte
 * manufacturing block of area 1 through its readMemory and writeMemory. The byteAddressed flag,
 * fixed per instance, switches both request builders between the two layouts; text and put convert
 * between that block's byte words and the three strings.
 */
package com.dradara.esra.service.rwmemory.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.rwmemory.IRWMemoryView;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;

/**
 * Reads (command 3) and writes (command 4) an EEPROM area: area, address low and high byte, size,
 * and for a write the bytes. Byte-addressed ("8bit") EEPROMs take the area in the command instead
 * (1 | area &lt;&lt; 3 to read, 2 | area &lt;&lt; 3 to write) and one address byte.
 * <p>
 * Area {@value #MANUFACTURE_AREA} holds the manufacturing data of the board: the STN in bytes 0
 * to 9, the serial number in bytes 10 to 21 and the board revision in bytes 22 to 25, each as
 * characters padded with zeros.
 */
public class EEpromService extends RWMemoryBaseService {

    public static final short READ_COMMAND = 3;
    public static final short WRITE_COMMAND = 4;

    /** The EEPROM area of the manufacturing data. */
    public static final short MANUFACTURE_AREA = 1;
    static final int STN_OFFSET = 0;
    static final int STN_LENGTH = 10;
    static final int SERIAL_OFFSET = 10;
    static final int SERIAL_LENGTH = 12;
    static final int REVISION_OFFSET = 22;
    static final int REVISION_LENGTH = 4;

    private final boolean byteAddressed;

    public EEpromService(AbstractTCHConnection connection, IRWMemoryView view) {
        // Defaults to the layout with the area as the first data word.
        this(connection, false, view);
    }

    /**
     * @param byteAddressed true for a byte-addressed ("8bit") EEPROM
     */
    public EEpromService(AbstractTCHConnection connection, boolean byteAddressed, IRWMemoryView view) {
        super(connection, view);
        this.byteAddressed = byteAddressed;
    }

    @Override
    protected TerminalMessage readRequest(short node, short area, int address, int size) {
        if (byteAddressed) {
            // Example: area 1 gives command 1 | 1 << 3 = 9, as the shift binds before the or, and
            // data {address, size}.
            return new TerminalMessage(node, RW_MEMORY_SERVICE, (short) (1 | area << 3), new short[] {(short) address, (short) size});
        }
        // Empty bytes, so the data is four words: area, address low, address high, size.
        return new TerminalMessage(node, RW_MEMORY_SERVICE, READ_COMMAND, areaAddressed(area, address, size, new short[0]));
    }

    @Override
    protected TerminalMessage writeRequest(short node, short area, int address, short[] bytes) {
        if (byteAddressed) {
            // Example: area 1 and two bytes give command 2 | 8 = 10 and data {address, 2, b0, b1}.
            short[] data = new short[2 + bytes.length];
            data[0] = (short) address;
            data[1] = (short) bytes.length;
            System.arraycopy(bytes, 0, data, 2, bytes.length);
            return new TerminalMessage(node, RW_MEMORY_SERVICE, (short) (2 | area << 3), data);
        }
        return new TerminalMessage(node, RW_MEMORY_SERVICE, WRITE_COMMAND, areaAddressed(area, address, bytes.length, bytes));
    }

    private static short[] areaAddressed(short area, int address, int size, short[] bytes) {
        // Example: area 1, address 0x0123, size 2 and bytes {7, 8} give {1, 0x23, 0x01, 2, 7, 8}.
        short[] addressed = addressed(address, 2, size, bytes);
        short[] data = new short[addressed.length + 1];
        data[0] = area;
        System.arraycopy(addressed, 0, data, 1, addressed.length);
        return data;
    }

    /**
     * @return the manufacturing data of the board at the node
     */
    public ManufactureData readManuFactData(short node) throws ReadWriteMemoryException, CommunicationException {
        // One range of 26 bytes from address 0 covers all three fields; a short answer makes
        // readMemory throw RWMemoryOutOfRangeException, so partial data never reaches the fields.
        short[] bytes = readMemory(new MemoryInfo(0, REVISION_OFFSET + REVISION_LENGTH, node, MANUFACTURE_AREA));
        ManufactureData data = new ManufactureData();
        data.setNode(node);
        data.setType(ManufactureData.Type.GENERAL);
        data.setStn(text(bytes, STN_OFFSET, STN_LENGTH));
        data.setSerialNumber(text(bytes, SERIAL_OFFSET, SERIAL_LENGTH));
        data.setBoardRevision(text(bytes, REVISION_OFFSET, REVISION_LENGTH));
        return data;
    }

    /**
     * Writes the manufacturing data of the board at the node and reads it back.
     *
     * @return true if the board holds the data written
     */
    public boolean writeManuFactData(short node, ManufactureData data) throws ReadWriteMemoryException, CommunicationException {
        // A fresh array is all zeros, so a text shorter than its slot is padded with zeros.
        short[] bytes = new short[REVISION_OFFSET + REVISION_LENGTH];
        put(bytes, STN_OFFSET, STN_LENGTH, data.getStn());
        put(bytes, SERIAL_OFFSET, SERIAL_LENGTH, data.getSerialNumber());
        put(bytes, REVISION_OFFSET, REVISION_LENGTH, data.getBoardRevision());
        Memory memory = new Memory(bytes, new MemoryInfo(0, bytes.length, node, MANUFACTURE_AREA));
        writeMemory(memory);
        // The Memory doubles as the MemoryInfo, so exactly the 26 bytes written are read back; a
        // mismatch returns false instead of throwing.
        short[] check = readMemory(memory);
        return java.util.Arrays.equals(bytes, check);
    }

    static String text(short[] bytes, int offset, int length) {
        StringBuilder text = new StringBuilder();
        // Stops at the field end, the array end or the first zero word; each word keeps its low
        // byte and the result is trimmed. Example: {'A', 'B', 0, 'C'} at offset 0, length 4 gives
        // "AB".
        for (int i = offset; i < offset + length && i < bytes.length && bytes[i] != 0; i++) {
            text.append((char) (bytes[i] & 0xff));
        }
        return text.toString().trim();
    }

    static void put(short[] bytes, int offset, int length, String text) {
        // A null text writes nothing, characters past length are dropped and each char keeps only
        // its low 8 bits.
        for (int i = 0; text != null && i < length && i < text.length(); i++) {
            bytes[offset + i] = (short) (text.charAt(i) & 0xff);
        }
    }

    @Override
    public String toString() {
        return memoryName("EEPROM");
    }
}

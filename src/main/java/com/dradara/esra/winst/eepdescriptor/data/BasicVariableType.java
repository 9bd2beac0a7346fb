/*
 * Describes a fixed-width integer type and decodes its value from memory that is read as one byte
 * per short element.
 */
package com.dradara.esra.winst.eepdescriptor.data;

/**
 * A type of a fixed number of bytes, read as an unsigned or signed little endian number.
 */
public class BasicVariableType extends VariableType {

    private final int size;
    private final boolean signed;

    public BasicVariableType(String name, int size, boolean signed) {
        super(name);
        this.size = size;
        this.signed = signed;
    }

    /**
     * @return the size in bytes
     */
    public int getSize() {
        return size;
    }

    /**
     * @param bytes the memory, one byte per element
     * @param offset where the value starts
     * @return the value
     */
    public long getValue(short[] bytes, int offset) {
        long value = 0;
        // Walks from the last byte down, so the byte at offset ends up lowest: size 2 with
        // elements 0x34, 0x12 gives 0x1234 = 4660. Each element is masked to its low 8 bits.
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        // Sign-extends widths below 8 bytes: signed size 2 holding 0xFFFF has bit 15 set, so 65536
        // is subtracted to give -1. An 8-byte value is already signed in a long.
        if (signed && size < 8 && (value & (1L << (size * 8 - 1))) != 0) {
            value -= 1L << (size * 8);
        }
        return value;
    }
}

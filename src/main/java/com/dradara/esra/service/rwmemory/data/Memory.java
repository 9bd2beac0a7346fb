/*
 * Pairs a MemoryInfo range with its bytes, one unsigned byte held in each short.
 */
package com.dradara.esra.service.rwmemory.data;

/**
 * A range of memory with its content, one byte per element.
 */
public class Memory extends MemoryInfo {

    private final short[] values;

    /**
     * @param values the content
     * @param startAddress the address of the first byte
     * @param size the size of the range in bytes
     * @param node the node
     */
    public Memory(short[] values, int startAddress, int size, short node) {
        // Area is fixed to 0, as for the memories other than the EEPROM; size is not checked
        // against values.length.
        super(startAddress, size, node, (short) 0);
        this.values = values;
    }

    /**
     * @param values the content of the range
     * @param info the range
     */
    public Memory(short[] values, MemoryInfo info) {
        super(info.getStartAddress(), info.getSize(), info.getNode(), info.getArea());
        this.values = values;
    }

    /**
     * @return the content, one byte per element
     */
    public short[] getAllValues() {
        // Returns the array itself, so changes by the caller show in this object.
        return values;
    }
}

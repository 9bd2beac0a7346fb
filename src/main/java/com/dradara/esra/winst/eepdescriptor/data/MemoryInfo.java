/*
 * Describes one block to read from a node's memory area and, once read, carries its bytes.
 * Everything except the data is fixed at construction.
 */
package com.dradara.esra.winst.eepdescriptor.data;

/**
 * One block of an EEP memory area to read: where it starts, how many bytes, on which node and
 * area, and the bytes once read.
 */
public class MemoryInfo {

    private final int startAddress;
    private final int size;
    private final short node;
    private final short area;
    private final String memoryType;
    /**
     * Null until setData is called. MemoryArea.getByte skips blocks whose data is null, and it
     * bounds lookups by the array length, not by size.
     */
    private short[] data = null;

    public MemoryInfo(int startAddress, int size, short node, short area, String memoryType) {
        this.startAddress = startAddress;
        this.size = size;
        this.node = node;
        this.area = area;
        this.memoryType = memoryType;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public int getSize() {
        return size;
    }

    public short getNode() {
        return node;
    }

    public short getArea() {
        return area;
    }

    /**
     * @return the memory type of the board, "8bit" for byte-addressed memory
     */
    public String getMemoryType() {
        return memoryType;
    }

    /**
     * @return the bytes read, one per element, or null before reading
     */
    public short[] getData() {
        return data;
    }

    public void setData(short[] data) {
        this.data = data;
    }
}

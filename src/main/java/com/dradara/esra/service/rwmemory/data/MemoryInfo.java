package com.dradara.esra.service.rwmemory.data;

/**
 * A range of memory of a node: start address, size in bytes, node and memory area (the EEPROM
 * area; 0 for the other memories).
 */
public class MemoryInfo {

    private int startAddress;
    private int size;
    private short node;
    private short area;

    public MemoryInfo(int startAddress, int size, short node, short area) {
        this.startAddress = startAddress;
        this.size = size;
        this.node = node;
        this.area = area;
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

    public void setArea(short area) {
        this.area = area;
    }

    @Override
    public String toString() {
        return "node " + node + " area " + area + " 0x" + Integer.toHexString(startAddress) + " (" + size + " bytes)";
    }
}

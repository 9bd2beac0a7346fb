/*
 * Ties a board's memory area number to the structures placed in it and to the blocks read from it,
 * and answers single-byte lookups over those blocks. The blocks are replaced as a whole through
 * setMemoryData, after which getByte sees the new data.
 */
package com.dradara.esra.winst.eepdescriptor.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A memory area of a board in the EEP descriptor: its number, the structures placed in it and,
 * after reading, the blocks read.
 */
public class MemoryArea {

    private final String name;
    private final int areaNumber;
    private final BoardDescriptor boardDescriptor;
    private final List<StructureInstance> structures = new ArrayList<StructureInstance>();
    /**
     * Starts empty, so getByte returns -1 for every address before reading. getByte iterates this
     * vector, so it must not be set to null.
     */
    private Vector<MemoryInfo> memoryData = new Vector<MemoryInfo>();

    public MemoryArea(String name, int areaNumber, BoardDescriptor boardDescriptor) {
        this.name = name;
        this.areaNumber = areaNumber;
        this.boardDescriptor = boardDescriptor;
    }

    public String getName() {
        return name;
    }

    public int getAreaNumber() {
        return areaNumber;
    }

    public BoardDescriptor getBoardDescriptor() {
        return boardDescriptor;
    }

    public List<StructureInstance> getStructures() {
        return structures;
    }

    public Vector<MemoryInfo> getMemoryData() {
        return memoryData;
    }

    public void setMemoryData(Vector<MemoryInfo> memoryData) {
        this.memoryData = memoryData;
    }

    /**
     * @param address an address of this area
     * @return the byte read at it, or -1 if no block read covers it
     */
    public int getByte(int address) {
        // Blocks are searched in order and the first one covering the address wins; blocks whose
        // data is still null are skipped.
        for (MemoryInfo block : memoryData) {
            if (block.getData() != null && address >= block.getStartAddress()
                    && address - block.getStartAddress() < block.getData().length) {
                // Indexes relative to the block start: a block at 0x100 with 16 bytes answers
                // address 0x105 from index 5. The mask keeps the result in 0 to 255, so -1 can
                // only mean the address was not read.
                return block.getData()[address - block.getStartAddress()] & 0xff;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        // Combines the board name and the area name, separated by a dash.
        return boardDescriptor.getName() + " - " + name;
    }
}

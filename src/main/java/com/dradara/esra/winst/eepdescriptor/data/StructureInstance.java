/*
 * Places a named structure type in a memory area at a fixed base address; all fields are final.
 */
package com.dradara.esra.winst.eepdescriptor.data;

/**
 * A structure placed in a memory area at a base address.
 */
public class StructureInstance {

    private final String name;
    private final CompositeVariableType structure;
    /**
     * The offsets of the structure's variables count from this address.
     */
    private final int baseAddress;

    public StructureInstance(String name, CompositeVariableType structure, int baseAddress) {
        this.name = name;
        this.structure = structure;
        this.baseAddress = baseAddress;
    }

    public String getName() {
        return name;
    }

    public CompositeVariableType getStructure() {
        return structure;
    }

    public int getBaseAddress() {
        return baseAddress;
    }
}

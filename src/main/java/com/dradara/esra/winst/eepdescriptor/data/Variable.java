/*
 * Immutable member of a structure: its name, offset and type are fixed at construction.
 */
package com.dradara.esra.winst.eepdescriptor.data;

/**
 * A variable of a structure: its name, type and offset from the start of the structure.
 */
public class Variable {

    private final String name;
    /**
     * Relative to the start of the enclosing structure, not an absolute address.
     */
    private final int offset;
    private final VariableType type;

    public Variable(String name, int offset, VariableType type) {
        this.name = name;
        this.offset = offset;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public VariableType getType() {
        return type;
    }
}

/*
 * Common base of BasicVariableType and CompositeVariableType, holding only the immutable name by
 * which the descriptor refers to the type.
 */
package com.dradara.esra.winst.eepdescriptor.data;

/**
 * A type of the EEP descriptor, basic or composite, known by its name.
 */
public abstract class VariableType {

    private final String name;

    protected VariableType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Immutable raw variable behind a signal or a request parameter. XMLReader builds it from a
 * variable element, or for a request parameter from the parameter's size in bytes times eight.
 */
package com.dradara.data;

/**
 * The variable behind a signal: its name, size, default value and how its value is shown.
 */
public class Variable {

    private final String name;
    /**
     * Counts bits, unlike RequestData, which counts bytes.
     */
    private final int sizeInBits;
    /**
     * XMLReader sets 0 when the default attribute is absent.
     */
    private final long defaultValue;
    private final DisplayFormat displayFormat;

    public Variable(String name, int sizeInBits, long defaultValue, DisplayFormat displayFormat) {
        this.name = name;
        this.sizeInBits = sizeInBits;
        this.defaultValue = defaultValue;
        this.displayFormat = displayFormat;
    }

    public String getName() {
        return name;
    }

    public int getSizeInBits() {
        return sizeInBits;
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public DisplayFormat getDisplayFormat() {
        return displayFormat;
    }
}

/*
 * Immutable description of one parameter of a request: name, size, default and display format.
 * XMLReader also derives the format's base variable from these same values.
 */
package com.dradara.data;

/**
 * One value of a parameter request: name, size, default value and display format.
 */
public class RequestData {

    private final String name;
    /**
     * Counts bytes, whereas Variable counts bits: a size of 2 becomes a 16-bit base variable in
     * XMLReader.request.
     */
    private final int sizeInBytes;
    private final long defaultValue;
    private final DisplayFormat displayFormat;

    public RequestData(String name, int sizeInBytes, long defaultValue, DisplayFormat displayFormat) {
        this.name = name;
        this.sizeInBytes = sizeInBytes;
        this.defaultValue = defaultValue;
        this.displayFormat = displayFormat;
    }

    public String getName() {
        return name;
    }

    public int getSizeInBytes() {
        return sizeInBytes;
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public DisplayFormat getDisplayFormat() {
        return displayFormat;
    }
}

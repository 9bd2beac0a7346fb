/*
 * Base of the display formats, holding only the optional description that subclasses pass up; the
 * display getter turns a missing description into empty text.
 */
package com.dradara.data;

/**
 * How a variable's raw value is shown.
 */
public abstract class DisplayFormat {

    private final String description;

    protected DisplayFormat(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The text that names the value on screen, empty without a description. */
    public String getDescriptionForDisplay() {
        return description == null ? "" : description;
    }
}

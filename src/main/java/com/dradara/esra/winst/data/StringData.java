/*
 * Carries a value read from a unit as text, stored exactly as given, null included.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * A value read from a unit that is shown as text.
 */
public class StringData extends Data {

    private final String value;

    public StringData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

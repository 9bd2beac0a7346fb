/*
 * Names a display format that renders a raw value bit by bit.
 */
package com.dradara.data;

/**
 * Shows a raw value as a field of single bits.
 */
public class BitFieldFormat extends DisplayFormat {

    public BitFieldFormat(String description) {
        super(description);
    }
}

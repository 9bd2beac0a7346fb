/*
 * Immutable value holding the bounds and colour of one range of a control. XMLReader builds it
 * from the lower, higher and color attributes of a range element, keeping the values as they are
 * read.
 */
package com.dradara.data;

/**
 * A coloured value range of a control, e.g. the red zone of a meter.
 */
public class Range {

    private final int lowerBound;
    private final int higherBound;
    private final int color;

    public Range(int lowerBound, int higherBound, int color) {
        this.lowerBound = lowerBound;
        this.higherBound = higherBound;
        this.color = color;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getHigherBound() {
        return higherBound;
    }

    /** The colour as RGB value. */
    public int getColor() {
        return color;
    }
}

/*
 * Immutable holder pairing the two texts of one measurement error; the constructor stores them
 * unchecked, so either may be null.
 */
package com.dradara.esra.service.measurement.data;

/**
 * An error of a measurement with its two texts: a simple one for operators and an advanced one
 * for service engineers.
 */
public class ErrorMessageContainer {

    private final String simple;
    private final String advanced;

    public ErrorMessageContainer(String simple, String advanced) {
        this.simple = simple;
        this.advanced = advanced;
    }

    public String getSimple() {
        return simple;
    }

    public String getAdvanced() {
        return advanced;
    }
}

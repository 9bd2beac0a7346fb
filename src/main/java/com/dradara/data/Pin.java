/*
 * Immutable connector pin identified only by its name.
 */
package com.dradara.data;

/**
 * A connector pin, by its name (e.g. "X1.12").
 */
public class Pin {

    private final String name;

    public Pin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Fault memory feature holding the access-level bit mask needed to clear all entries; a mask of 5
 * grants the levels of bits 0 and 2.
 */
package com.dradara.data;

/**
 * The fault memory of a configuration: the access levels (a bit mask) that may clear it all.
 */
public class FMNFeature extends BSWConfigFeature {

    private final int allClearPermission;

    public FMNFeature(int allClearPermission) {
        this.allClearPermission = allClearPermission;
    }

    public int getAllClearPermission() {
        return allClearPermission;
    }
}

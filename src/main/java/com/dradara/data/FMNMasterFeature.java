/*
 * Master fault memory feature; slaves are added straight into the returned vector, which is never
 * replaced.
 */
package com.dradara.data;

import java.util.Vector;

/**
 * A configuration that keeps the fault memory of others: its slave configurations.
 */
public class FMNMasterFeature extends BSWConfigFeature {

    private final Vector<BSWConfig> fmnSlaves = new Vector<BSWConfig>();

    public Vector<BSWConfig> getFMNSlaves() {
        return fmnSlaves;
    }
}

/*
 * Returns its live set, so callers add and remove databases directly; the LinkedHashSet keeps
 * insertion order and stores an equal database only once.
 */
package com.dradara.measurement.property;

import com.dradara.measurement.handlers.datastorage.IMeasurementDB;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The databases the data base handlers created for a measurement.
 */
public class DataBaseContainer {

    private final Set<IMeasurementDB> databases = new LinkedHashSet<IMeasurementDB>();

    public Set<IMeasurementDB> getDatabases() {
        return databases;
    }
}

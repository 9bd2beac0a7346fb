/*
 * Adds to a project channel a flag set at construction that tells whether the I/O value is an
 * extended one, larger than a standard net variable.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * An I/O channel of a board; an extended one carries more data than a standard net variable.
 */
public class IOChannel extends ProjectChannel {

    /**
     * True for an extended I/O value; false for one that fits a standard net variable.
     */
    private final boolean extended;

    public IOChannel(int id, String name, String unit, int channelType, ProjectDataSource dataSource,
            int nodeNumber, DataType type, boolean extended) {
        super(id, name, unit, channelType, dataSource, nodeNumber, type);
        this.extended = extended;
    }

    public boolean isExtended() {
        return extended;
    }
}

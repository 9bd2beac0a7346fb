package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * An I/O channel of a board; an extended one carries more data than a standard net variable.
 */
public class IOChannel extends ProjectChannel {

    private final boolean extended;

    public IOChannel(int id, String name, int nodeNumber, DataType type, boolean extended) {
        super(id, name, nodeNumber, type);
        this.extended = extended;
    }

    public boolean isExtended() {
        return extended;
    }
}

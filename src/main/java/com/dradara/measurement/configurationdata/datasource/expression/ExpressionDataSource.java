/*
 * One data source with a fixed ID and name, holding a live list of expression channels that
 * callers change through getChannels.
 */
package com.dradara.measurement.configurationdata.datasource.expression;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression channels of a configuration, channels computed from other channels.
 */
public class ExpressionDataSource implements IDataSource {

    private final int id;
    private final String name;
    /**
     * Adding a channel here does not set its data source; that is passed to the ExpressionChannel
     * constructor.
     */
    private final List<ExpressionChannel> channels = new ArrayList<ExpressionChannel>();

    public ExpressionDataSource(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<ExpressionChannel> getChannels() {
        return channels;
    }
}

/*
 * Validates expression channels by parsing their text and following every referenced channel name
 * through the group's managed channels, recursing into referenced expressions with a path set that
 * detects cycles. perfomUpdate first rewrites the expression texts for the recorded renames. It
 * then rebuilds every expression channel of every group and deselects the selected ones that fail.
 * Finally it clears the change record, so each change is applied once.
 */
package com.dradara.measurement.handlers.configurationdatahandlers.expression;

import com.dradara.measurement.configurationdata.ChannelChangeContainer;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.configurationdata.datasource.expression.eval.CyclicExpressionException;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParser;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParserException;
import com.dradara.measurement.configurationdata.datasource.expression.eval.InvalidExpressionException;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Checks the expressions of a configuration against the channels they refer to, and keeps them in
 * step when channels are renamed or removed.
 */
public class ExpressionDataSourceConfigurationHandler implements IDataSourceConfigurationHandler {

    /**
     * Checks that the expression parses, that every channel it refers to is a channel of the
     * group, and that it does not refer back to itself through other expressions.
     */
    public void build(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, ExpressionChannel channel, ChannelGroup chg)
            throws InvalidExpressionException, CyclicExpressionException {
        // Name lookup over all managed channels of the group, across every data source; when two
        // channels share a name, the one put last wins.
        Map<String, IDSChannel> channelsByName = new HashMap<String, IDSChannel>();
        for (List<ManagedChannel> managed : chg.getManagedChannels().values()) {
            for (ManagedChannel mch : managed) {
                channelsByName.put(mch.getChannel().getName(), mch.getChannel());
            }
        }
        // Each call gets a fresh path set, so nothing carries over between builds, even when a
        // throw leaves entries behind.
        check(channel, channelsByName, new HashSet<ExpressionChannel>());
    }

    /**
     * Depth-first walk in which path holds the expressions on the current chain from the root.
     */
    private void check(ExpressionChannel channel, Map<String, IDSChannel> channelsByName, Set<ExpressionChannel> path)
            throws InvalidExpressionException, CyclicExpressionException {
        // Meeting a channel again on the chain means a cycle: for A = B + 1 and B = A * 2,
        // checking A adds A, recurses into B, and B's reference to A fails here.
        if (!path.add(channel)) {
            throw new CyclicExpressionException(channel.getName() + " = " + channel.getExpressionText());
        }
        Set<String> references;
        try {
            references = new ExpressionParser(channel.getExpressionText()).getReferences();
        } catch (ExpressionParserException ex) {
            // Parser errors become the checked invalid-expression exception and keep the parser's
            // message.
            throw new InvalidExpressionException(ex.getMessage());
        }
        for (String name : references) {
            IDSChannel referenced = channelsByName.get(name);
            if (referenced == null) {
                // The message names both the expression and the unknown reference.
                throw new InvalidExpressionException(channel.getName() + ": " + name);
            }
            // Only expressions are followed; any other kind of channel ends the chain.
            if (referenced instanceof ExpressionChannel) {
                check((ExpressionChannel) referenced, channelsByName, path);
            }
        }
        // Removed on return, so a channel reached by two branches (A uses B and C, and both use D)
        // is not taken for a cycle.
        path.remove(channel);
    }

    /**
     * Renames the references of every expression as recorded, then deselects the expressions
     * that no longer check out (a removed channel, a cycle), and clears the recorded changes.
     */
    @Override
    public void perfomUpdate(MeasurementContainer mc, MeasurementConfigurationController mcc, ChannelChangeContainer changes) {
        MeasurementConfigurationData mcd = mc.getMcd();
        List<ExpressionDataSource> dataSources = mcd.getDataSources(ExpressionDataSource.class);
        for (ExpressionDataSource ds : dataSources) {
            for (ExpressionChannel channel : ds.getChannels()) {
                // Each rename applies to the text left by the previous one, so the renames run in
                // the map's iteration order.
                for (Entry<String, String> rename : changes.getRenamedChannels().entrySet()) {
                    try {
                        channel.setExpressionText(ExpressionParser.rename(channel.getExpressionText(), rename.getKey(), rename.getValue()));
                    } catch (ExpressionParserException ex) {
                        // an expression that does not parse is deselected below
                    }
                }
            }
        }
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            for (ExpressionDataSource ds : dataSources) {
                Set<ManagedChannel> invalid = new HashSet<ManagedChannel>();
                // Iterates over a copy of the group's managed channels for this data source; the
                // cast assumes they are all expression channels.
                for (ManagedChannel mch : new ArrayList<ManagedChannel>(chg.getManagedChannels(ds))) {
                    try {
                        build(mcd, mcc, (ExpressionChannel) mch.getChannel(), chg);
                    } catch (InvalidExpressionException | CyclicExpressionException ex) {
                        // Failing channels that are not selected are left as they are; only
                        // selected ones are collected.
                        if (mch.isSelected()) {
                            invalid.add(mch);
                        }
                    }
                }
                if (!invalid.isEmpty()) {
                    // Deselects in one call per group and data source, after the loop, and only
                    // when something failed.
                    mcc.getChannelHandler().deselectChannelsForMeasurement(mcd, mcc, chg, invalid);
                }
            }
        }
        // Clearing here stops the same renames from being reapplied on the next update.
        changes.clear();
    }
}

/*
 * Static helpers for writing old ST03A files from a current configuration. One caller-owned map
 * from channel ID to alias is filled by checkName and read by getChannelName and
 * getMinimumPathExpression, so aliases must be recorded before expressions are rewritten.
 * createBuilder maps shown channel names to channels, and getMinimumPathExpression uses that map
 * to turn each reference into the channel's recorded alias.
 */
package com.dradara.esra.handlers.xml;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParser;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParserException;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the writers of old ST03A configuration files share: the unique alias names of the
 * channels, by channel ID, and expressions written with those names.
 */
public class ST03AConfigurationHelper {

    /** The old files name the value types of the channel types 0 to 5. */
    private static final String[] DATA_TYPES = {"INT32", "DOUBLE", "BOOLEAN", "BOOLEAN", "NONE", "INT64"};

    private ST03AConfigurationHelper() {
    }

    /**
     * A tree node of the old files is written opened when the configuration measures a channel of
     * the data source of that name.
     */
    public static boolean isOpened(MeasurementConfigurationData mcd, String name) {
        // A null name never matches, so it always gives false; the search stops at the first
        // selected channel of a source with that name, in any group.
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            for (Map.Entry<IDataSource, List<ManagedChannel>> e : chg.getManagedChannels().entrySet()) {
                if (name != null && name.equals(e.getKey().getName())) {
                    for (ManagedChannel mch : e.getValue()) {
                        if (mch.isSelected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Records the alias name of the channel and returns it. The old files need unique names, so a
     * name another channel already has gets "_2", "_3", ... appended.
     */
    public static String checkName(HashMap<Integer, String> aliasNameMap, int id, String name) {
        String alias = name;
        // The loop ends once the candidate is free or is already this ID's own alias, so repeated
        // calls are stable: with {1:"Speed"}, ID 2 and "Speed" give "Speed_2", a later call for ID
        // 2 with "Speed" gives "Speed_2" again, and ID 1 keeps "Speed".
        for (int i = 2; aliasNameMap.containsValue(alias) && !alias.equals(aliasNameMap.get(id)); i++) {
            alias = name + "_" + i;
        }
        // Any alias the ID had before is replaced.
        aliasNameMap.put(id, alias);
        return alias;
    }

    /** The alias name of the channel, null when none was recorded. */
    public static String getChannelName(HashMap<Integer, String> aliasNameMap, int id) {
        return aliasNameMap.get(id);
    }

    /** The name of the value type of the channel type, "NONE" for an unknown type. */
    public static String getOriginalDataType(int channelType) {
        // Negative and too large types, such as -1 or 6, fall back to "NONE" instead of throwing.
        return channelType >= 0 && channelType < DATA_TYPES.length ? DATA_TYPES[channelType] : "NONE";
    }

    /** The first channel group that holds the data source, null when none does. */
    public static ChannelGroup getChannelGroup(MeasurementConfigurationData mcd, IDataSource ds) {
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            if (chg.containsDataSource(ds)) {
                return chg;
            }
        }
        return null;
    }

    /**
     * The channels an expression of the group may refer to, by the name the measurement shows.
     */
    public static Map<String, IDSChannel> createBuilder(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc,
            ChannelGroup chg, MLSHandler mlsHandler) {
        Map<String, IDSChannel> channels = new LinkedHashMap<String, IDSChannel>();
        // A null group, as getChannelGroup gives for a data source no group holds, yields an empty
        // map.
        if (chg != null) {
            for (List<ManagedChannel> managed : chg.getManagedChannels().values()) {
                for (ManagedChannel mch : managed) {
                    // A later channel with the same shown name replaces the earlier one in the
                    // map.
                    channels.put(mlsHandler.getChannelName(mch.getChannel()), mch.getChannel());
                }
            }
        }
        return channels;
    }

    /**
     * The expression with every channel it refers to named by its alias name, the shortest name
     * that is unique in the old file. An expression that does not parse is returned as it is.
     */
    public static String getMinimumPathExpression(ChannelGroup chg, MLSHandler mlsHandler, Map<String, IDSChannel> builder,
            HashMap<Integer, String> aliasNameMap, String expressionText) {
        String text = expressionText;
        try {
            // References come from the unchanged input, while renames build up in text, so each
            // rename works on the result of the ones before it.
            for (String reference : new ExpressionParser(expressionText).getReferences()) {
                IDSChannel channel = builder.get(reference);
                // References not in the builder, or whose channel has no recorded alias, stay as
                // written.
                String alias = channel == null ? null : aliasNameMap.get(channel.getId());
                if (alias != null && !alias.equals(reference)) {
                    text = ExpressionParser.rename(text, reference, alias);
                }
            }
        } catch (ExpressionParserException ex) {
            // The catch covers the whole loop: an exception at any step drops the renames already
            // made and returns the input.
            return expressionText;
        }
        return text;
    }
}

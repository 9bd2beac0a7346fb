/*
 * Builds short display names for a list of displayable channels from the names the MLS handler
 * gives their channels, appending _n until a name is new. getShortName answers from the resulting
 * map. createShortNames must run first; before it runs, or for a channel not in its list,
 * getShortName falls back to the channel's plain name.
 */
package com.dradara.measurement.ui.mcp.tabs.display;

import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Short names of displayable channels: the channel names, made unique among the channels of a
 * display by a "_2", "_3", ... suffix on the later ones.
 */
public class DisplayMLSHelper {

    /**
     * Keyed by the displayable channel, so its equals and hashCode decide lookups; the map is
     * emptied and refilled on each createShortNames.
     */
    private final Map<IDisplayableChannel, String> shortNames = new HashMap<IDisplayableChannel, String>();

    public void createShortNames(List<IDisplayableChannel> channels, MLSHandler mlsHandler) {
        shortNames.clear();
        Set<String> used = new HashSet<String>();
        for (IDisplayableChannel channel : channels) {
            String name = mlsHandler.getChannelName(channel.getChannel());
            String unique = name;
            // Set.add returns false for a name already taken, so the suffixes _2, _3 and so on are
            // tried in turn. For the names A, A_2, A the third becomes A_3, because both A and A_2
            // are taken.
            for (int n = 2; !used.add(unique); n++) {
                unique = name + "_" + n;
            }
            shortNames.put(channel, unique);
        }
    }

    /**
     * The short name createShortNames gave the channel; the channel's own name for a channel it
     * did not see.
     */
    public String getShortName(IDisplayableChannel channel) {
        String name = shortNames.get(channel);
        return name != null ? name : channel.getChannel().getName();
    }
}

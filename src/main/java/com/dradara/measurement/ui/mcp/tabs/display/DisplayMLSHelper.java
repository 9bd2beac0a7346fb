package com.dradara.measurement.ui.mcp.tabs.display;

import com.dradara.measurement.configurationdata.IDisplayableChannel;

/**
 * Names of displayable channels as the display shows them.
 */
public class DisplayMLSHelper {

    /**
     * The last element of the channel's path, which is the channel's own name; the channel's name
     * when it has no path.
     */
    public String getShortName(IDisplayableChannel channel) {
        String[] path = channel.getOriginalPath();
        return path == null || path.length == 0 ? channel.getChannel().getName() : path[path.length - 1];
    }
}

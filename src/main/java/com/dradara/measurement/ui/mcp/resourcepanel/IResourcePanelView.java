/*
 * Contract of the channel resource panel: setFilter switches one filter on or off by its key, and
 * selection listeners run after a channel is chosen or taken out.
 */
package com.dradara.measurement.ui.mcp.resourcepanel;

import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;

/**
 * The resource panel of the measurement configuration panel: the data sources of the
 * configuration and their channels.
 */
public interface IResourcePanelView {

    void setFilter(ChannelSelectionKey key, boolean value);

    /** Tells the listener when a channel was chosen or taken out. */
    void addSelectionListener(Runnable listener);
}

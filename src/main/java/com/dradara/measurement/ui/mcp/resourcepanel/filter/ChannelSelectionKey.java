/*
 * Keys of the filter map that ResourcePanelView.setFilter fills, each switched on or off.
 */
package com.dradara.measurement.ui.mcp.resourcepanel.filter;

/**
 * The filters of the channel tree of the resource panel.
 */
public enum ChannelSelectionKey {
    SHOW_NON_VISIBLE_CHANNELS
}

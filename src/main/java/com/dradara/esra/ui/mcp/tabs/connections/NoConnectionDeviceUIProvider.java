package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of no connection ({@link com.dradara.measurement.configurationdata.connection.NoConnectionDescriptor}) in the connections tab.
 */
public class NoConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of an Ethernet connection ({@link com.dradara.esra.configurationdata.connection.EthernetConnectionDescriptor}) in the connections tab.
 */
public class EthernetDeviceUIProvider extends AbstractDeviceUIProvider {
}

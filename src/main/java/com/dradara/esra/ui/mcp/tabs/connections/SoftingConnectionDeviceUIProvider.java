package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of a connection over a Softing adapter ({@link com.dradara.esra.configurationdata.connection.SoftingConnectionDescriptor}) in the connections tab.
 */
public class SoftingConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

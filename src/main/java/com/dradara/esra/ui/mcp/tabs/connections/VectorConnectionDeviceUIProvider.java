package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of a connection over a Vector XL adapter ({@link com.dradara.esra.configurationdata.connection.VectorConnectionDescriptor}) in the connections tab.
 */
public class VectorConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

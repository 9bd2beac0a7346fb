package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of a connection over an IXXAT adapter ({@link com.dradara.esra.configurationdata.connection.IxxatConnectionDescriptor}) in the connections tab.
 */
public class IxxatConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

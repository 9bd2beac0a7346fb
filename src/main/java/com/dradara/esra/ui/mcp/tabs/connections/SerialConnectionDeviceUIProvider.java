package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of a serial connection ({@link com.dradara.esra.configurationdata.connection.SerialConnectionDescriptor}) in the connections tab.
 */
public class SerialConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

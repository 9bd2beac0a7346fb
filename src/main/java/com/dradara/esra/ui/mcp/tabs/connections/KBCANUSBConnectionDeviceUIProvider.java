package com.dradara.esra.ui.mcp.tabs.connections;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of a connection over a KB CAN USB adapter ({@link com.dradara.esra.configurationdata.connection.KBCANUSBConnectionDescriptor}) in the connections tab.
 */
public class KBCANUSBConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

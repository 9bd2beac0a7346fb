package com.dradara.esra.winst.measurement.connection;

import com.dradara.measurement.ui.mcp.tabs.connections.AbstractDeviceUIProvider;

/**
 * The user interface of the default connection ({@link ST03ADefaultConnectionDescriptor}) in the
 * connections tab.
 */
public class ST03ADefaultConnectionDeviceUIProvider extends AbstractDeviceUIProvider {
}

package com.dradara.measurement.ui.mcp.tabs.connections;

/**
 * Provides the user interface of one kind of connection descriptor in the connections tab of the
 * measurement configuration panel.
 */
public abstract class AbstractDeviceUIProvider {
}

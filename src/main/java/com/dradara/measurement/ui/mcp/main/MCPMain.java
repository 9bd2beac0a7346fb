package com.dradara.measurement.ui.mcp.main;

import java.awt.Dimension;

/**
 * The main panel of the measurement configuration.
 */
public class MCPMain {

    /**
     * The smallest size of the configuration window, also its size when none was stored.
     */
    public static final Dimension WINDOW_MINIMUM_SIZE = new Dimension(800, 600);
}

/*
 * Holds only the minimum window size as a constant; the private constructor prevents instances.
 */
package com.dradara.esra.ui.mcp.main;

import java.awt.Dimension;

/**
 * The data log configuration window.
 */
public final class DlgMCPMain {

    /** The smallest size of the window. */
    public static final Dimension WINDOW_MINIMUM_SIZE = new Dimension(800, 600);

    private DlgMCPMain() {
    }
}

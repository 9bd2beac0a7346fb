package com.dradara.esra.ui.mcp.main;

import com.dradara.esra.ui.DataLogSafeWarningHandler;
import com.dradara.esra.winst.WinstContext;

import java.awt.Component;

/**
 * The main view of the data log configuration.
 */
public class DlgMCPMainView extends ESRAMCPMainView {

    private final Component panel;

    public DlgMCPMainView(Component panel) {
        super(panel);
        this.panel = panel;
    }

    /**
     * Shows the SafeCAN warning when the project has SafeCAN and the user did not turn it off.
     */
    public void detectSafeCanWarning() {
        if (WinstContext.getProject() != null && WinstContext.getProject().hasSafeCAN()
                && DataLogSafeWarningHandler.isSafeCANWarningNecessary()) {
            DataLogSafeWarningHandler.showSafeCANWarning(panel);
        }
    }
}

/*
 * Adds the SafeCAN check to ESRAMCPMainView. Everything else, including how the window is shown,
 * is inherited.
 */
package com.dradara.esra.ui.mcp.main;

import com.dradara.esra.ui.DataLogSafeWarningHandler;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;

import javax.swing.JPanel;

/**
 * The main view of the data log configuration.
 */
public class DlgMCPMainView extends ESRAMCPMainView {

    /**
     * @param exitOnClose whether closing the window also closes the data log
     */
    public DlgMCPMainView(JPanel panel, MeasurementConfigurationPanelMediator mediator, boolean exitOnClose) {
        super(panel, mediator, exitOnClose);
    }

    /**
     * Shows the SafeCAN warning when the project has SafeCAN and the user did not turn it off.
     */
    public void detectSafeCanWarning() {
        // A null project skips the warning. The preference is read last, so it is consulted only
        // for projects that have SafeCAN.
        if (WinstContext.getProject() != null && WinstContext.getProject().hasSafeCAN()
                && DataLogSafeWarningHandler.isSafeCANWarningNecessary()) {
            // The panel is the dialog's parent, so the warning is placed relative to it.
            DataLogSafeWarningHandler.showSafeCANWarning(getPanel());
        }
    }
}

/*
 * A Swing IMCPMainView that wraps a configuration panel. Each call to show builds a new JDialog
 * around the panel and connects the user's closing of the window to the listeners added through
 * registerCloseListener. The listener list is the state shared between registration and the window
 * listener. Warnings appear as modal message dialogs over the panel.
 */
package com.dradara.esra.ui.mcp.main;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPListener;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;
import com.dradara.measurement.ui.mcp.main.MCPMain;
import com.dradara.util.KBResourceBundle;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The main view of the measurement configuration of ESRA units: the panel of the configuration,
 * shown in its own window. Closing the window tells the close listeners that the view closes and
 * is cancelled, and also that the measurement closes when the panel ends its session.
 */
public class ESRAMCPMainView implements IMCPMainView {

    private final JPanel panel;
    private final MeasurementConfigurationPanelMediator mediator;
    private final boolean exitOnClose;
    /**
     * Listeners are never removed, and a listener registered twice is notified twice.
     */
    private final List<IMCPListener> listeners = new ArrayList<IMCPListener>();

    /**
     * @param panel the panel of the configuration
     * @param mediator the mediator of the configuration panel
     * @param exitOnClose whether closing the window also closes the measurement
     */
    public ESRAMCPMainView(JPanel panel, MeasurementConfigurationPanelMediator mediator, boolean exitOnClose) {
        this.panel = panel;
        this.mediator = mediator;
        this.exitOnClose = exitOnClose;
    }

    /**
     * Warns that the measurement loads the CAN bus of the units when the connection runs over a
     * CAN adapter.
     */
    public void detectCanBusWarning() {
        // Only a plain CAN device type triggers the warning; the Ethernet and serial types show
        // nothing.
        if (ConnectionManager2.getInstance().getDeviceType() == DEVICE_TYPE.CAN) {
            KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle");
            JOptionPane.showMessageDialog(panel, bundle.getString("CAN_bus_load_warning"), bundle.getString("Warning"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    @Override
    public void show(MeasurementProperties properties, boolean editable) {
        ((Component) mediator.getTabsView()).setEnabled(editable);
        // new JDialog() is modeless, so setVisible returns at once, and each call to show builds
        // another dialog.
        final JDialog dialog = new JDialog();
        dialog.setTitle(mediator.getMeasurementContainer().getMcd().getName());
        dialog.setContentPane(panel);
        // The minimum comes from MCPMain, and the window keeps its size at or above it even after
        // pack.
        dialog.setMinimumSize(MCPMain.WINDOW_MINIMUM_SIZE);
        // DISPOSE_ON_CLOSE frees the dialog after windowClosing has run. windowClosing fires only
        // when the user asks to close the window, not on a dispose called from code.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window by hand cancels the session the panel belongs to.
                for (IMCPListener listener : new ArrayList<IMCPListener>(listeners)) {
                    // Each listener gets closeView, then cancelView, then closeMeasurement when
                    // exitOnClose is set, all before the next listener is called. Looping over a
                    // copy keeps the loop stable if a listener registers another during the loop.
                    listener.closeView();
                    listener.cancelView();
                    if (exitOnClose) {
                        listener.closeMeasurement();
                    }
                }
            }
        });
        // pack sizes the dialog to the panel's preferred size before it is shown.
        dialog.pack();
        dialog.setVisible(true);
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void registerCloseListener(IMCPListener listener) {
        listeners.add(listener);
    }

    @Override
    public void showWarning(String message, String title) {
        JOptionPane.showMessageDialog(panel, message, title, JOptionPane.WARNING_MESSAGE);
    }
}

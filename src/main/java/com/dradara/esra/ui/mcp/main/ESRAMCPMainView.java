package com.dradara.esra.ui.mcp.main;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The main view of the measurement configuration of ESRA units.
 */
public class ESRAMCPMainView {

    private final Component panel;

    public ESRAMCPMainView(Component panel) {
        this.panel = panel;
    }

    /**
     * Warns that the measurement loads the CAN bus of the units when the connection runs over a
     * CAN adapter.
     */
    public void detectCanBusWarning() {
        if (ConnectionManager2.getInstance().getDeviceType() == DEVICE_TYPE.CAN) {
            KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle");
            JOptionPane.showMessageDialog(panel, bundle.getString("CAN_bus_load_warning"), bundle.getString("Warning"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }
}

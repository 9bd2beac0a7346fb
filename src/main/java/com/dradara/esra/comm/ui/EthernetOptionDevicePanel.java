/*
 * Two-field form for address and port. The initial values are kept so changes can be reported, and
 * the getters validate the current text on every call rather than on entry. getAddress refuses the
 * address when the port is invalid, so a caller that gets a non-null address also has a valid
 * port.
 */
package com.dradara.esra.comm.ui;

import com.dradara.data.Address;
import com.dradara.util.KBResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets the user edit the address and port of the Ethernet device.
 */
public class EthernetOptionDevicePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String initialAddress;

    private final int initialPort;

    private final JTextField addressField;

    private final JTextField portField;

    public EthernetOptionDevicePanel(Address address, int port) {
        super(new GridBagLayout());
        // A null address or null text becomes "", the value isChanged compares against.
        this.initialAddress = address == null || address.getAddressText() == null ? "" : address.getAddressText();
        this.initialPort = port;
        addressField = new JTextField(initialAddress, 15);
        portField = new JTextField(Integer.toString(port), 6);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        // Labels come from the keys IP_address and Port; labels sit in column 0 and fields in
        // column 1.
        add(new JLabel(KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle").getString("IP_address")), c);
        c.gridx = 1;
        add(addressField, c);
        c.gridx = 0;
        c.gridy = 1;
        add(new JLabel(KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle").getString("Port")), c);
        c.gridx = 1;
        add(portField, c);
    }

    /**
     * @return the address entered, or null when it is empty or the port is not a number from 1
     *         to 65535
     */
    public String getAddress() {
        String address = addressField.getText().trim();
        return address.length() == 0 || getPort() < 0 ? null : address;
    }

    /**
     * @return the port entered, or -1 when it is not a valid port
     */
    public int getPort() {
        try {
            int port = Integer.parseInt(portField.getText().trim());
            // After trimming, "0" and "65536" give -1, while " 80 " gives 80.
            return port > 0 && port <= 65535 ? port : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return whether the address or the port differ from those the panel was opened with
     */
    public boolean isChanged() {
        // The port is compared as parsed, so "05555" against 5555 counts as unchanged. An invalid
        // port gives -1, which counts as changed unless the initial port was -1.
        return !addressField.getText().trim().equals(initialAddress) || getPort() != initialPort;
    }
}

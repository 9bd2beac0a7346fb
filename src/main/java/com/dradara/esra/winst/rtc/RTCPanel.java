/*
 * Builds a dialog panel with a board chooser, two clock panels and Read, Set and Close buttons;
 * the buttons call the RTCManager singleton with the node number of the chosen board. Results come
 * back through the TimeUpdateListener methods, possibly off the event thread, so each one moves to
 * the Swing thread before touching components. Unit times and errors go to a listener group
 * holding the unit clock and the error handler, while the PC clock is set directly. The error
 * handler follows connection state only while the panel is in a displayed hierarchy.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the time of the real-time clock of the chosen board beside the time of this computer,
 * and sets the clock to the computer's time. The unit's time and the reading errors go through a
 * listener group to the unit clock and to the error handler, which shows each error once.
 */
public class RTCPanel extends JPanel implements TimeUpdateListener {

    private static final long serialVersionUID = 1L;

    private final DigitalClockPanel unitClock = new DigitalClockPanel();
    private final DigitalClockPanel pcClock = new DigitalClockPanel();
    private final RTCErrorHandler errorHandler = new RTCErrorHandler();
    private final RTCListenerGroup unitListeners = new RTCListenerGroup();
    private final JLabel statusLabel = new JLabel(" ");
    private final JComboBox boardBox;
    /**
     * Same order as the combo box entries, so a selected index is also an index into this list.
     */
    private final Vector<Board> boards;

    public RTCPanel(final JDialog dialog, Vector<Board> boards) {
        super(new BorderLayout());
        this.boards = boards;
        String bundle = "com/dradara/esra/winst/WinstResourceBundle";
        Vector<String> names = new Vector<String>();
        for (Board b : boards) {
            // Each entry shows name and node number, e.g. a board named Pump on node 5 appears as
            // "Pump - 5".
            names.add(b.getName() + " - " + b.getNodeNumber());
        }
        boardBox = new JComboBox(names);
        // The PC clock stays outside this group; it gets times only from onTimeUpdate.
        unitListeners.addListener(unitClock);
        unitListeners.addListener(errorHandler);

        JPanel clocks = new JPanel(new GridLayout(1, 2, 8, 8));
        unitClock.setBorder(BorderFactory.createTitledBorder(KBResourceBundle.getBundle(bundle).getString("Unit_time")));
        pcClock.setBorder(BorderFactory.createTitledBorder(KBResourceBundle.getBundle(bundle).getString("PC_time")));
        clocks.add(unitClock);
        clocks.add(pcClock);

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(KBResourceBundle.getBundle(bundle).getString("Board")));
        top.add(boardBox);

        JButton read = new JButton(KBResourceBundle.getBundle(bundle).getString("Read"));
        read.addActionListener(e -> {
            // Without boards there is no selection and getSelectedNode gives -1, so nothing is
            // sent.
            if (getSelectedNode() >= 0) {
                RTCManager.getInstance().readTime(getSelectedNode());
            }
        });
        JButton set = new JButton(KBResourceBundle.getBundle(bundle).getString("Set_PC_time"));
        set.addActionListener(e -> {
            if (getSelectedNode() >= 0) {
                // The computer's time is taken at the moment of the click.
                RTCManager.getInstance().setRealTime(new Date(), getSelectedNode());
            }
        });
        JButton close = new JButton(KBResourceBundle.getBundle(bundle).getString("Close"));
        close.addActionListener(e -> {
            RTCManager.getInstance().cancel();
            dialog.dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(read);
        buttons.add(set);
        buttons.add(close);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(statusLabel, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.EAST);

        add(top, BorderLayout.NORTH);
        add(clocks, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    /** the node of the chosen board, or -1 without boards */
    private int getSelectedNode() {
        int i = boardBox.getSelectedIndex();
        // Returns the node number rather than the index: with boards on nodes 3 and 7 and the
        // second one chosen, the result is 7.
        return i < 0 ? -1 : boards.get(i).getNodeNumber();
    }

    /** The error handler forgets the errors it showed whenever a connection is established. */
    @Override
    public void addNotify() {
        super.addNotify();
        // Paired with removeNotify, so the handler listens only while the panel is shown and is
        // not left registered after the dialog closes.
        AbstractConnection.addConnectionStateListener(errorHandler);
    }

    @Override
    public void removeNotify() {
        // Removed before the superclass call, the reverse of the order in addNotify.
        AbstractConnection.removeConnectionStateListener(errorHandler);
        super.removeNotify();
    }

    @Override
    public void onTimeUpdate(final Date esradate, final Date sysdate) {
        // The update is queued onto the Swing thread; a successful read also clears any error text
        // left in the status line.
        SwingUtilities.invokeLater(() -> {
            unitListeners.setTime(esradate);
            pcClock.setTime(sysdate);
            // A single space keeps the label's height, so the layout does not shrink when the text
            // is cleared.
            statusLabel.setText(" ");
        });
    }

    @Override
    public void onTimeout(final TimeoutException e) {
        showStatus(e.getMessage(), () -> unitListeners.onTimeout(e));
    }

    @Override
    public void onCommunicationError(final CommunicationException e) {
        showStatus(e.getMessage(), () -> unitListeners.onCommunicationError(e));
    }

    @Override
    public void onException(Exception e) {
        // Only the message is passed on: the group learns of a general failure as a service error,
        // without the exception.
        final String message = e.getMessage();
        showStatus(message, () -> unitListeners.onServiceError(message));
    }

    /** Shows the error text below the clocks, then tells the unit clock's listeners. */
    private void showStatus(final String text, final Runnable tellListeners) {
        SwingUtilities.invokeLater(() -> {
            // A null message shows as the blank placeholder; the text is set before the listeners
            // are told, both on the Swing thread.
            statusLabel.setText(text == null ? " " : text);
            tellListeners.run();
        });
    }
}

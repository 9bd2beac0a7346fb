/*
 * Asks the user, in a dialog listing the given elements, whether to go ahead, and reports the
 * answer. confirm is the only public entry point. It resets a static accepted flag, builds and
 * shows the dialog on the Swing event thread (directly or through invokeAndWait), and returns the
 * flag once showDialog returns. The private constructor turns each element into a display line and
 * sizes the list. OK, Enter, Cancel, Escape and closing the window all end in close, and only OK
 * and Enter set the flag.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.util.KBResourceBundle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A panel to display a list of elements  
 * 
 */
public class WarningPanel extends javax.swing.JPanel {
    private JDialog dialog;
    private JPanel buttonsPanel;
    private JButton cancelButton;
    private JList elementsList;
    private JPanel elementsPanel;
    private JScrollPane jScrollPane1;
    private JLabel label;
    private JButton okButton;
    private JLabel tippLabel;
    /**
     * One flag shared by all instances. confirm sets it false before showing the dialog, and only
     * OK or Enter set it true.
     */
    private static boolean accepted = false;

    /**
     * Creates the panel.
     * @param elements the List of elements to be presented by the list
     * @param dialog the dialog that contains this component  
     * 
     */
    private WarningPanel(List elements, JDialog dialog) {
        // The dialog that hosts this panel; close hides and disposes it.
        this.dialog = dialog;
        // A lists of descriptions no matter if it is an object or a string
        Vector values; 
        initComponents();
        // Initialisations
        label.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("<html>The_selected_channels_cannot_be_forced_without<br>_forcing_the_following_channels:</html>"));
        // At most four rows show without scrolling: 2 elements give 2 rows, and 7 give 4.
        elementsList.setVisibleRowCount(Math.min(elements.size(), 4));
        values = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            // A BoardSignal becomes "description (channel - node)". Any other object is added
            // unchanged and shown by the list's default rendering through toString. Both
            // unexpected cases print a stack trace and carry on rather than throw.
            if (elements.get(i) instanceof BoardSignal) {
                BoardSignal signal = (BoardSignal) elements.get(i);
                // Fallback name used when the signal is not a ChannelAccess.
                String channelName = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unknown"); 
                if (signal.getSignal() instanceof ChannelAccess) {
                    channelName = ((ChannelAccess) signal.getSignal()).getChannel().getName();
                } else {
                    new Exception(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_required_a_ChannelAccess_object_but_a_") + 
                        elements.get(i).getClass() + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_object_is_found.")).printStackTrace();
                }
                values.add(signal.getVariable().getDisplayFormat().getDescription()+" ("+
                        channelName+" - "+signal.getBoard().getNodeNumber()+")");
            } else {
                values.add(elements.get(i));
                new Exception(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_required_a_BoardSignal_object_but_a_") + 
                        elements.get(i).getClass() + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_object_is_found.")).printStackTrace();
            }
        }
        elementsList.setListData(values);
        // Width is fixed at 250. Up to four elements, the height follows the list plus 10 pixels;
        // beyond that it is fixed at 100 and the list scrolls.
        jScrollPane1.setPreferredSize(new Dimension(250, elements.size() <= 4 ? elementsList.getPreferredSize().height + 10 : 100));
    }    

    /**
     * show the dialog with this panel inside.
     * @param elements the List of elements to be presented by the panel
     * @param container the parent container
     */
    private static void showDialog(final List elements, final Container container) {
        JDialog dialog = FrameWork.getInstance().createDialog(true);
        dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"));
        final WarningPanel panel = new WarningPanel(elements, dialog);
        // Closing the window from its frame counts as a cancel, since accepted keeps the false
        // that confirm set.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	panel.close();
            }
        });
        // Key handling is attached to the dialog itself: Escape cancels and Enter accepts,
        // matching the two buttons.
        dialog.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e){
                if (e.getKeyCode()==KeyEvent.VK_ESCAPE){
                	panel.close();
                }
                if (e.getKeyCode()==KeyEvent.VK_ENTER){
                    accepted = true;
                	panel.close();
                }
            }
          });

        dialog.getContentPane().add(panel);
        dialog.setResizable(false);
        // pack sizes the dialog from the preferred sizes set in the constructor, and the dialog is
        // then placed relative to the given container.
        dialog.pack();
        dialog.setLocationRelativeTo(container);
        // confirm reads accepted right after this returns. The answer is right only if setVisible
        // blocks until the dialog is closed, as it does for a modal dialog.
        dialog.setVisible(true);
    }
    
    /**
     * shows this dialog with the passed objects inside
     * @param elements the List of objects to be displayed
     * @param parent the parent container
     * @return true when the user has accepted the dialog, otherwise false
     */
    public static boolean confirm(final List elements, final Container parent) {
        // Reset first so that a result left from an earlier dialog cannot leak into this one.
        accepted = false;
        // The dialog must be built and shown on the event dispatch thread. From any other thread,
        // invokeAndWait runs showDialog there and blocks the caller until it returns.
        if(SwingUtilities.isEventDispatchThread()) {
            showDialog(elements, parent);
        } else {
            // call this from non AWT Thread
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        showDialog(elements, parent);
                    }
                });
            } catch (InterruptedException e) {
                // On interruption or an exception inside showDialog, the trace is printed and the
                // current flag, normally still false, is returned.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return accepted;
    }

    /** This method is called from within the constructor to
    * initialize the form.
    */
    private void initComponents() {
        elementsPanel = new JPanel();
        label = new JLabel();
        jScrollPane1 = new JScrollPane();
        elementsList = new JList<Object>();
        buttonsPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        tippLabel = new JLabel();

        // Outer grid: the element panel fills the top cell, the hint label sits in row 1, and the
        // button panel sits in row 2 at the lower right.
        setLayout(new GridBagLayout());

        elementsPanel.setLayout(new GridBagLayout());

        // A placeholder that the constructor replaces straight after initComponents.
        label.setText("null");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        elementsPanel.add(label, gridBagConstraints);
        label.getAccessibleContext().setAccessibleName("");

        jScrollPane1.setViewportView(elementsList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The scroll pane takes all the extra space in the element panel, below the heading label.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        elementsPanel.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(elementsPanel, gridBagConstraints);

        buttonsPanel.setLayout(new GridBagLayout());

        okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK")); 
        // Both buttons go through onOk and onCancel, which set the flag and then close the dialog.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOk(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonsPanel.add(okButton, gridBagConstraints);

        cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel")); 
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonsPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(buttonsPanel, gridBagConstraints);

        tippLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Choose_Ok_to_select_the_listed_channels.")); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(tippLabel, gridBagConstraints);

    }

    // Code for dispatching events from components to event handlers.

    private void onCancel (java.awt.event.ActionEvent evt) {
        accepted = false;
        close();
    }

    private void onOk (java.awt.event.ActionEvent evt) {
        accepted = true;
        close();
    }

    /**
     * closes the dialog containing this panel
     */
    private void close() {
        // Hides the dialog, releases its window resources through dispose, and drops the
        // reference.
        dialog.setVisible(false);
        dialog.dispose();
        dialog = null;
    }

}

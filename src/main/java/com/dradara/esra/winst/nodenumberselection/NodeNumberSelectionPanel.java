/*
 * Dialog content that shows node number selection progress as a list of messages plus a progress
 * bar. The constructor registers the panel with NodeNumberViewBroadcaster as a ProgressListener,
 * so updates from the running selection reach it. When the dialog window first opens, the given
 * action starts on a new thread. finish() or showModeNotSetError() stops the bar, enables Close
 * and unregisters the panel. Because the window's close operation does nothing, Close is the only
 * way out, and it stays disabled until one of those two calls. Callers construct the panel, then
 * call showDialog().
 */
package com.dradara.esra.winst.nodenumberselection;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJProgressBar;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * A Panel showing a list with messages concerning the ActionThread
 * referring to the nodeNumberSelection
 * with a progressBar.
 */
public class NodeNumberSelectionPanel extends JPanel implements ProgressListener {

    /**
     * Set to null by onCloseClicked, so the panel cannot be shown again after closing.
     */
    private JDialog parentDialog;
    /**
     * Guards against windowOpened firing more than once, so the action runs at most once per
     * panel.
     */
    private boolean performed = false;
    private KBJProgressBar progressBar;
    private JButton closeButton;
    private JList jList1;
    private JPanel jPanel1;

    /**
     * parent must be non-null, since its title is set immediately.
     */
    public NodeNumberSelectionPanel(JDialog parent, final Action action) {

        super();

        this.parentDialog = parent;
        parentDialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle").getString("NodeNumberSelection"));

        initComponents();

        //create progressbar, and add it
        progressBar = new KBJProgressBar();
        // The progress bar goes into the inner jPanel1, not directly into this panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(progressBar, gridBagConstraints);

        //set buttons and texts
        closeButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
        // Disabled until the selection reports finish or the mode error, so the user cannot
        // dismiss the dialog mid-run.
        closeButton.setEnabled(false);
        //empty the listitems
        jList1.setModel(new DefaultListModel());

        // Registered before the dialog opens, so the first messages from the action thread are not
        // missed.
        NodeNumberViewBroadcaster.getInstance().addListener(this);

        parentDialog.addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent e) {
                if (!performed) {
                    performed = true;
                    // The action runs off the event dispatch thread with a null ActionEvent, which
                    // keeps the dialog repainting while it works.
                    Thread runner = new Thread("NodeNumberSelectionPanel.runner") {

                        public void run() {
                            action.actionPerformed(null);
                        }
                    };
                    runner.start();
                }
            }
        });
        // Combined with the disabled Close button, this keeps the dialog open until the run ends.
        parentDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        WinSTHelpService.setHelpIDString(parentDialog, "ser_nodenumberselection");
    }

    /**
     * Adds this panel to the dialog, sizes it and centers it on the main frame window before
     * showing it.
     */
    public void showDialog() {
        parentDialog.getContentPane().add(this);
        parentDialog.pack();
        parentDialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
        parentDialog.setVisible(true);
        closeButton.requestFocus();
    }

    /**
     * The cast relies on the DefaultListModel installed in the constructor.
     */
    public void addMessage(String message) {
        ((DefaultListModel) jList1.getModel()).addElement(message);
    }

    public void setValue(int from, int to, long time) {
        progressBar.setValue(from, to, time);
    }

    public void setValue(int value) {
        progressBar.setValue(value);
    }

    /**
     * Forces the bar to 100 before stopping it, whatever value it last showed.
     */
    public void finish() {
        progressBar.setValue(100);
        progressBar.stop();
        closeButton.setEnabled(true);
        NodeNumberViewBroadcaster.getInstance().removeListener(this);
    }

    /**
     * The message goes through the broadcaster rather than straight into jList1, so every
     * registered listener receives it. That includes this panel, because removeListener is called
     * only afterwards.
     */
    public void showModeNotSetError() {
        String failedMessageKey = "Nodenumber_selection_mode_not_set";
        String resourceBundleName = "com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle";
        String failedMessage = KBResourceBundle.getBundle(resourceBundleName).getString(failedMessageKey);
        NodeNumberViewBroadcaster.getInstance().addMessage(failedMessage);
        progressBar.setValue(0);
        progressBar.stop();
        closeButton.setEnabled(true);
        NodeNumberViewBroadcaster.getInstance().removeListener(this);
    }

    public void start() {
        progressBar.start();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Layout: the list sits in row 1 and stretches in both directions, the Close button sits
        // in row 2, and jPanel1 holds the progress bar.
        java.awt.GridBagConstraints gridBagConstraints;

        closeButton = new javax.swing.JButton();
        jList1 = new javax.swing.JList();
        jPanel1 = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        // Placeholder text that the constructor replaces with the localized "Close" label.
        closeButton.setText("jButton1");
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(closeButton, gridBagConstraints);

        jList1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jList1.setFocusable(false);
        // Preferred sizes are given at base values of 240 by 150 and 240 by 30, scaled through
        // ResolutionHandler.
        jList1.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(240), ResolutionHandler.calcSizeForResolution(150)));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jList1, gridBagConstraints);

        jPanel1.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(240), ResolutionHandler.calcSizeForResolution(30)));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);

    }

    /**
     * Hides and disposes the dialog, then drops the reference. The broadcaster registration was
     * already removed by finish or showModeNotSetError.
     */
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        parentDialog.setVisible(false);
        parentDialog.dispose();
        parentDialog = null;
    }
}

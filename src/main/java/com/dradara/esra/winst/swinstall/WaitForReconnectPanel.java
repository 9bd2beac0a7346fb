/*
 * Shows a modal wait dialog while a lost connection is being restored. The dialog has a message,
 * an animated search image and a Cancel button that posts event 77 to SoftwareInstallationLogic.
 * createReconnectDialog builds the dialog, centres it on the parent or on the screen, and makes it
 * visible later on the event queue. This returns the dialog at once, so the caller can hide it
 * when reconnection ends.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ImagePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class WaitForReconnectPanel extends JPanel
{
    /**
     * Creates new WaitForReconnectPanel panel.
     */
    public WaitForReconnectPanel() 
    {
        initComponents();
        // The image is set after initComponents because imagePanel1 is created there.
        imagePanel1.setImage("/com/dradara/brick/graphics/animations/search.gif");
    }
    
    /**
     * Creates a dialog for wait for reconnect and shows it on screen.
     * @param parent parent window.
     * @return Returns instance jof dialog.
     */
    public static JDialog createReconnectDialog(JDialog parent)
    {
        final JDialog dialog = new JDialog(parent);
        dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"));    
        dialog.setContentPane(new WaitForReconnectPanel());
        // Packing comes first so the centring below uses the final width and height.
        dialog.pack();
        dialog.setModal(true);
        // The window's close button is ignored; the dialog goes away only when the caller hides
        // it.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        if(parent != null)
            dialog.setLocationRelativeTo(parent);
        else
        {
            Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
            // With no parent, the dialog is centred on the screen: for a 1920x1080 screen and a
            // 400x150 dialog, the location is (760, 465).
            dialog.setLocation((ss.width - dialog.getWidth())/ 2, (ss.height -  dialog.getHeight()) / 2);
        }
        
        // Deferred because setVisible on a modal dialog blocks until it is hidden; this lets the
        // method return the dialog first.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog.setVisible(true);
            }
        });
        
        return dialog;
    }
        /**
         * Stacks three rows: the message on row 0, the image on row 1 with full weights so it
         * takes any extra space, and the button panel on row 2 anchored to the bottom.
         */
        private void initComponents()//GEN-BEGIN:initComponents
        {
                GridBagConstraints gridBagConstraints2;

                jLabel1 = new JLabel();
                imagePanel1 = new ImagePanel();
                jPanel1 = new JPanel();
                cancelButton = new JButton();

                setLayout(new GridBagLayout());

                jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
                jLabel1.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Connection_lost._Trying_to_reconnect..."));
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints2.anchor = GridBagConstraints.NORTH;
                gridBagConstraints2.insets = new Insets(5, 10, 5, 10);
                add(jLabel1, gridBagConstraints2);

                imagePanel1.setLayout(null);
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridy = 1;
                gridBagConstraints2.weightx = 1.0;
                gridBagConstraints2.weighty = 1.0;
                add(imagePanel1, gridBagConstraints2);

                jPanel1.setLayout(new GridBagLayout());

                cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
                cancelButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent evt)
                        {
                            onCancelClicked(evt);
                        }
                });

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
                jPanel1.add(cancelButton, gridBagConstraints2);

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridy = 2;
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                // Internal padding makes the button panel 10 pixels wider and taller than its
                // preferred size.
                gridBagConstraints2.ipadx = 10;
                gridBagConstraints2.ipady = 10;
                gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
                gridBagConstraints2.weightx = 1.0;
                gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
                add(jPanel1, gridBagConstraints2);

            }//GEN-END:initComponents
        
        private void onCancelClicked(ActionEvent evt)//GEN-FIRST:event_onCancelClicked
        {//GEN-HEADEREND:event_onCancelClicked
            // Posts event 77 but does not close the dialog; the caller that received it from
            // createReconnectDialog must hide it.
            SoftwareInstallationLogic.getInstance().postEvent(77);
        }//GEN-LAST:event_onCancelClicked

        
        //GEN-BEGIN:variables
        // Variables declaration - do not modify
        private JButton cancelButton;
        private ImagePanel imagePanel1;
        private JLabel jLabel1;
        private JPanel jPanel1;
        // End of variables declaration//GEN-END:variables
        private static JDialog dialog;
        public static void main(String[] args)
        {
            // A null parent takes the screen-centring path.
            dialog = createReconnectDialog(null);
        }
}//KBGEN-END:class;

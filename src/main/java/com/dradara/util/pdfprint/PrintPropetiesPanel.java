/*
 * Builds a print options form placed inside a dialog supplied by the caller. The user picks
 * portrait or landscape and then presses Print Preview, Print or Cancel. Each button records a
 * state and hides the dialog, and the caller then reads getState and getOrientation. The chosen
 * orientation is stored as a machine-specific setting under "Page_Orientation" when Print or Print
 * Preview is pressed, and that setting preselects the radio button the next time the form is
 * built. A preview image next to the radio buttons follows the current selection.
 */
package com.dradara.util.pdfprint;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PrintPropetiesPanel extends javax.swing.JPanel {

    /**
     * Result codes returned by getState: 0 for cancel, 1 for print, 2 for print preview.
     */
    public static final int STATE_CANCEL = 0;
    public static final int STATE_PRINT = 1;
    public static final int STATE_PRINT_PREVIEW = 2;
    private JDialog dialog;
    /**
     * Starts as cancel, so a dialog closed without pressing any button reports cancel.
     */
    private int state = STATE_CANCEL;
    /**
     * These values are what gets stored under "Page_Orientation" and read back.
     */
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 0;
    /**
     * Returned by getPageSize. The code shown never changes it from 0.
     */
    private int selectedPage = 0;
    /**
     * Changed only by saveOrientation. After a Cancel it stays portrait even when the stored
     * setting says landscape.
     */
    private int orientation = ORIENTATION_PORTRAIT;
    private Settings setting = new Settings();

    /** Creates new form PrintPropetiesPanel */
    public PrintPropetiesPanel(JDialog dialog) {
        this.dialog = dialog;
        // Must run before loadOrientation, because loading selects the radio buttons that
        // initComponents creates.
        initComponents();
        // Selecting landscape here fires the item listeners, so the preview image changes to
        // landscape as well.
        loadOrientation();
    }

    public int getState() {
        return state;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageSize() {
        return selectedPage;
    }

    private void saveOrientation() {
        // The value is stored first and then kept in the field, so getOrientation and the next
        // load agree.
        setting.setMachineSpecificValue("Page_Orientation", this.portraitRadioButton.isSelected() ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE);
        orientation = this.portraitRadioButton.isSelected() ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
    }

    private void loadOrientation() {
        // If nothing has been stored yet, portrait is the default. Any stored value other than 0
        // selects landscape.
        if (setting.getMachineSpecificValue("Page_Orientation", ORIENTATION_PORTRAIT) == ORIENTATION_PORTRAIT) {
            this.portraitRadioButton.setSelected(true);
        } else {
            this.landscapeRadioButton.setSelected(true);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out the orientation panel at the top and a right-aligned row of three buttons
        // beneath it.
        RadiobuttonGroup = new javax.swing.ButtonGroup();
        JPanel generalPropPanel = new JPanel();
        JPanel pageOrientationPanel = new JPanel();
        portraitRadioButton = new javax.swing.JRadioButton();
        landscapeRadioButton = new javax.swing.JRadioButton();
        paperOrientationLabel = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();

        // The minimum size of 270x290 is scaled for the screen resolution. With the preferred size
        // cleared, the layout computes its own.
        setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(270), ResolutionHandler.calcSizeForResolution(290)));
        setPreferredSize(null);
        setLayout(new java.awt.GridBagLayout());

        generalPropPanel.setLayout(new java.awt.GridBagLayout());

        pageOrientationPanel.setBorder(BorderFactory.createTitledBorder(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Orientation")));
        pageOrientationPanel.setLayout(new java.awt.GridBagLayout());

        // The button group keeps exactly one of the two radio buttons selected.
        RadiobuttonGroup.add(portraitRadioButton);
        // Portrait is selected first, and loadOrientation may switch to landscape afterwards.
        portraitRadioButton.setSelected(true);
        portraitRadioButton.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Portrait")); // NOI18N
        portraitRadioButton.setPreferredSize(null);
        // Switching selection fires item events on both buttons. The handlers check isSelected so
        // that only the newly selected one swaps the image.
        portraitRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onPortraitSelected(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        pageOrientationPanel.add(portraitRadioButton, gridBagConstraints);

        RadiobuttonGroup.add(landscapeRadioButton);
        landscapeRadioButton.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Landscape")); // NOI18N
        landscapeRadioButton.setPreferredSize(null);
        landscapeRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onLandscapeSelected(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // This row takes all the spare height, keeping portrait and landscape at the top and
        // pushing the image down to the bottom row.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        pageOrientationPanel.add(landscapeRadioButton, gridBagConstraints);

        paperOrientationLabel.setBackground(new java.awt.Color(153, 255, 255));
        // Starts with the portrait image to match the default selection.
        paperOrientationLabel.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/largeImages/portrait.gif"))));
        paperOrientationLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pageOrientationPanel.add(paperOrientationLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The orientation panel fills the general panel, which in turn fills the top of the form.
        generalPropPanel.add(pageOrientationPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(generalPropPanel, gridBagConstraints);

        // Right alignment puts the three buttons at the form's bottom-right edge.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButton1.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print_Preview")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintPreviewClicked(evt);
            }
        });

        jPanel1.add(jButton1);

        jButton2.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Print")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        jPanel1.add(jButton2);

        jButton3.setText(com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel")); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        jPanel1.add(jButton3);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Adds 100 pixels of width to the button row's minimum size.
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

    }//GEN-END:initComponents

    private void onPrintPreviewClicked(ActionEvent evt) {//GEN-FIRST:event_onPrintPreviewClicked
        // Stores the orientation before hiding the dialog, so the caller reads the new value once
        // the dialog closes.
        saveOrientation();
        state = STATE_PRINT_PREVIEW;
        dialog.setVisible(false);
    }//GEN-LAST:event_onPrintPreviewClicked

    private void onPrintClicked(ActionEvent evt) {//GEN-FIRST:event_onPrintClicked
        saveOrientation();
        state = STATE_PRINT;
        dialog.setVisible(false);
    }//GEN-LAST:event_onPrintClicked

    private void onCancelClicked(ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
        // Cancel skips saveOrientation, so neither the setting nor the orientation field changes.
        state = STATE_CANCEL;
        dialog.setVisible(false);
    }//GEN-LAST:event_onCancelClicked

    private void onPortraitSelected(ItemEvent evt) {//GEN-FIRST:event_onPortraitSelected
        // Runs when portrait is selected or deselected, but the image changes only on selection.
        if (portraitRadioButton.isSelected()) {
            paperOrientationLabel.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/largeImages/portrait.gif"))));
        }
    }//GEN-LAST:event_onPortraitSelected

    private void onLandscapeSelected(ItemEvent evt) {//GEN-FIRST:event_onLandscapeSelected
        if (landscapeRadioButton.isSelected()) {
            // Shows the landscape image once landscape becomes the selected button.
            paperOrientationLabel.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/largeImages/landscape.gif"))));
        }

    }//GEN-LAST:event_onLandscapeSelected

// Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup RadiobuttonGroup;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton landscapeRadioButton;
    private javax.swing.JLabel paperOrientationLabel;
    private javax.swing.JRadioButton portraitRadioButton;
// End of variables declaration//GEN-END:variables
}

/*
 * Builds the content of the download dialog and hands each download request to the business logic
 * set through setBusinessLogic. The constructor restores the last file path from the user and
 * machine settings and lays out the file, node and option fields. Download stores the path,
 * disables itself and starts one of two business logic calls. It stays disabled until
 * onDownloadFinished is called.
 */
package com.dradara.esra.winst.download;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for the application file and the node to download it to, and starts the download through
 * the business logic of the connection. The last file is kept in the settings.
 */
public class ApplicationDownloadPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final String BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";
    private static final String FILE_KEY = "ApplicationDownload.file";

    private final JDialog dialog;
    private final Settings settings = new Settings();
    private final JTextField fileField = new JTextField(30);
    private final JSpinner nodeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 30, 1));
    private final JCheckBox eraseBox = new JCheckBox(text("Erase_event_memory_areas"));
    private final JCheckBox recoveryBox = new JCheckBox(text("Unit_recovery"));
    private final JButton downloadButton = new JButton(text("Download"));
    /**
     * Null until setBusinessLogic is called; until then Download does nothing.
     */
    private DownloadBusinessLogic businessLogic;

    public ApplicationDownloadPanel(JDialog dialog) {
        super(new BorderLayout());
        this.dialog = dialog;
        fileField.setText(settings.getUserAndMachineSpecificValue(FILE_KEY, ""));

        JButton browse = new JButton(text("Browse"));
        browse.addActionListener(e -> {
            // The chooser opens at the path now in the field, and only an approved choice replaces
            // the text.
            JFileChooser chooser = new JFileChooser(fileField.getText());
            if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                fileField.setText(chooser.getSelectedFile().getPath());
            }
        });

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        fields.add(new JLabel(text("File")), c);
        fields.add(fileField, c);
        fields.add(browse, c);
        c.gridy = 1;
        fields.add(new JLabel(text("Node")), c);
        fields.add(nodeSpinner, c);
        c.gridy = 2;
        // Rows 0 and 1 place their cells left to right. From row 2 on, gridx is fixed at 1, and
        // the shared constraints keep it for row 3, so both check boxes line up under the file
        // field.
        c.gridx = 1;
        fields.add(eraseBox, c);
        c.gridy = 3;
        fields.add(recoveryBox, c);
        add(fields, BorderLayout.CENTER);

        downloadButton.addActionListener(e -> startDownload());
        JButton close = new JButton(text("Close"));
        close.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(downloadButton);
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
    }

    private static String text(String key) {
        return KBResourceBundle.getBundle(BUNDLE).getString(key);
    }

    public void setBusinessLogic(DownloadBusinessLogic businessLogic) {
        this.businessLogic = businessLogic;
    }

    public void setUnitRecoveryEnabled(boolean enabled) {
        recoveryBox.setEnabled(enabled);
        // A disabled recovery box is also cleared, so startDownload never takes the recovery path
        // while recovery is unavailable.
        if (!enabled) {
            recoveryBox.setSelected(false);
        }
    }

    /** the dialog the panel is shown in, parent of the download's dialogs */
    public JDialog getParentWindow() {
        return dialog;
    }

    private void startDownload() {
        String path = fileField.getText().trim();
        // Without business logic the click is ignored: nothing is saved, and the button stays
        // enabled.
        if (businessLogic == null) {
            return;
        }
        // the business logic reports a missing or unsupported file
        settings.setUserAndMachineSpecificValue(FILE_KEY, path);
        downloadButton.setEnabled(false);
        // The spinner allows only 1 to 30, so narrowing the Integer to short keeps the node number
        // unchanged.
        short node = ((Integer) nodeSpinner.getValue()).shortValue();
        if (recoveryBox.isSelected()) {
            // Both calls get the erase choice; only the recovery box decides which call is made.
            businessLogic.downloadWithRecovery(path, node, eraseBox.isSelected(), true);
        } else {
            businessLogic.download(path, node, eraseBox.isSelected(), false);
        }
    }

    /**
     * Lets the user start the next download.
     */
    public void onDownloadFinished() {
        // invokeLater lets this be called from any thread, since Swing components must be changed
        // on the event dispatch thread.
        javax.swing.SwingUtilities.invokeLater(() -> downloadButton.setEnabled(true));
    }
}

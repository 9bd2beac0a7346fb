/*
 * Prompts for an access level and its password inside a supplied dialog and asks a
 * PasswordPromptView to judge the pair. The combo box is backed by an
 * AccessLevelPasswordComboBoxModel built from the given list, and init preselects its second entry
 * and moves focus to the password field. Enter and the OK button both call submitPassword, which
 * hands the selected level and the typed text to the view, then disposes the dialog when the view
 * accepts them or shows an error and leaves it open. Escape runs the application cleanup and ends
 * the JVM with status 1.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.esra.winst.ApplicationCleanup;
import com.dradara.licensing.password.AccessLevelPassword;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This panel is used by the {@link PasswordPromptView} view. It prompts the user for the password
 * of a selected access level.
 *
 */
public class PasswordUIPanel extends JPanel 
{
    private final String BUNDLE = "com/dradara/esra/winst/licensing/LicensingResourceBundle";
    
    /**
     * Built from the list given to the constructor; submitPassword reads the selected item from
     * here.
     */
    private final ComboBoxModel<AccessLevelPassword> boxModel;
    private final PasswordPromptView view;
    /**
     * Hosts the key bindings registered in init and is disposed once a valid password is entered.
     */
    private final JDialog dialog;


    private JComboBox accessLevelCB;
    private JLabel accessLevelLB;
    private JButton okBT;
    private JPasswordField passwordF;
    private JLabel passwordLB;

    public PasswordUIPanel(PasswordPromptView view, List<AccessLevelPassword> pwds, JDialog dialog) 
    {
        this.boxModel = new AccessLevelPasswordComboBoxModel(pwds);
        this.view = view;
        this.dialog = dialog;
        
        initComponents();
        init();
    }

    private void init() 
    {
        // Bound on the dialog's root pane rather than on this panel, so Enter submits whichever
        // child has focus; the bindings differ by keystroke, so the shared command name does not
        // replace either.
        this.dialog.getRootPane().registerKeyboardAction(e -> submitPassword(null),
                                                         "command", 
                                                         KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
                                                         WHEN_IN_FOCUSED_WINDOW
        );
        
        this.dialog.getRootPane().registerKeyboardAction(e -> 
                                                         {
                                                            ApplicationCleanup.cleanUp();
                                                            // Cleanup runs first, then the whole application
                                                            // stops with status 1 instead of just closing the
                                                            // prompt.
                                                            System.exit(1);
                                                         },
                                                         "command", 
                                                         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
                                                         WHEN_IN_FOCUSED_WINDOW
        ); 
        
        // Preselects the second entry, so the list must hold at least two levels or JComboBox
        // rejects the index with an IllegalArgumentException.
        accessLevelCB.setSelectedIndex(1);
        // Deferred to the event queue so the focus request runs after the current construction
        // work, letting the user type the password at once.
        SwingUtilities.invokeLater(() -> passwordF.requestFocus());
    }
    
    private void initComponents() 
    {
        accessLevelLB = new JLabel();
        passwordLB = new JLabel();
        accessLevelCB = new JComboBox<>();
        passwordF = new JPasswordField();
        okBT = new JButton();

        setLayout(new GridBagLayout());

        accessLevelLB.setText(KBResourceBundle.getBundle(BUNDLE).getString("Access_level_"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(accessLevelLB, gridBagConstraints);

        passwordLB.setText(KBResourceBundle.getBundle(BUNDLE).getString("Password_"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordLB, gridBagConstraints);

        accessLevelCB.setModel(boxModel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(accessLevelCB, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
        // Adds 105 pixels of internal width, since an empty password field would otherwise be very
        // narrow.
        gridBagConstraints.ipadx = 105;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordF, gridBagConstraints);

        okBT.setText(KBResourceBundle.getBundle(BUNDLE).getString("OK"));
        okBT.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                submitPassword(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // OK sits below both columns, spanning label and input columns.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(okBT, gridBagConstraints);
    }

    /**
     * The event is unused, which is why the Enter binding can pass null.
     */
    private void submitPassword(ActionEvent evt)
    {
        view.setSelectedPassword((AccessLevelPassword) boxModel.getSelectedItem());
        // Password characters are turned into a String for the view.
        view.setPassword(new String(passwordF.getPassword()));
        
        if (this.view.isPasswordValid())
        {
            // The panel is hidden before disposing, so a valid entry leaves nothing showing.
            setVisible(false);
            dialog.dispose();
        }
        else
        {
            KBJOptionPane.showMessageDialog(this.dialog,
                                            KBResourceBundle.getBundle(BUNDLE).
                                            getString("The_access_level_and_password_inc"),
                                            KBResourceBundle.getBundle(BUNDLE).getString("Error"),
                                            JOptionPane.ERROR_MESSAGE
            );
        }    
    }
}

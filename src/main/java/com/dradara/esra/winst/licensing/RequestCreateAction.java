/*
 * A framework action that opens a license request dialog holding a RequestPanel, after checking
 * that the machine has hardware identifiers and that the user accepts a data-protection notice.
 * The constructor places it in an action group named from localized Tools and Licensing strings
 * and sets its name, icon, mnemonic and help ID. create uses the isRunning flag, set under a lock
 * and cleared when the dialog's setVisible call returns or the notice is declined, to ignore calls
 * while a request is in progress. Through IPlugInInformation it also reports plugin name, version,
 * description and creation date, and main runs create by itself.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.esra.winst.licensing.ui.RequestPanel;
import com.dradara.licensing.MachineIdentifiers;
import com.dradara.util.Browser;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBSwingExecutor;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This is an action which opens a license request dialog.
 */
public class RequestCreateAction extends CreateAction implements IPlugInInformation {
    
    /**
     * True from the moment create passes its guard until the request dialog returns or the notice
     * is declined.
     */
    private boolean isRunning = false;

    /**
     * Default constructor
     */
    public RequestCreateAction() 
    {
        // The group path is built as localized Tools, then localized Licensing, then
        // DefaultCreateActionGroup, joined with dots.
        super(0, KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Tools") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Licensing") + ".DefaultCreateActionGroup",
              false,
              null);
        
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Request..."));
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ComposeMail16.gif"))));

        // The bundle holds a keystroke string; its key code becomes the action's mnemonic.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Request.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        this.setHelpIDString("lic_licenserequest");
    }
    /**
     * Create the request dialog.
     */
    public void create() {
        // Without at least one hardware identifier no valid request can be made, so an error is
        // shown and isRunning is left untouched.
        if (!hasMachineIdentifiers())
        {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Licence_generation_problem"),
                                            KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Cant_create_valid_licence_request"),
                                            FrameWork.getInstance().getFrameWindow());
            return;
        }
        
        // Only the test-and-set is locked; a second call while a request runs returns at once
        // without any message.
        synchronized(this)
        {
            if (isRunning) return;
            isRunning = true;
        }
        
        // The notice text is shown as a label whose click opens the privacy page, while the dialog
        // itself asks yes or no.
        final JLabel jLabel8 = new JLabel();
        jLabel8.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("gdprPage_link"));
        // Clearing the fixed sizes makes the label size itself from its text.
        jLabel8.setMaximumSize(null);
        jLabel8.setMinimumSize(null);
        jLabel8.setPreferredSize(null);
        jLabel8.addMouseListener(new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent evt) 
            {
                openGdprPage(evt);
            }
        });
        
        int confirm = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(), 
                                                      jLabel8, 
                                                      KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("gdprInformation"), 
                                                      JOptionPane.YES_NO_OPTION, 
                                                      JOptionPane.INFORMATION_MESSAGE);
        
        if (confirm == JOptionPane.YES_OPTION)
        {
            // The dialog is built and shown inside the executor task, and isRunning is cleared in
            // that same task only after setVisible(true) returns.
            KBSwingExecutor.execute(() ->
            {
                final JDialog requestDialog;
                requestDialog = FrameWork.getInstance().createDialog(true);
                requestDialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("License_Request"));
                requestDialog.getContentPane().add(new RequestPanel(requestDialog));
                requestDialog.pack();
                requestDialog.setResizable(false);
                requestDialog.setLocationRelativeTo(requestDialog.getParent());
                requestDialog.setVisible(true);

                isRunning = false;
            });
        }
        else
        {
            // Declining or closing the notice also frees the action for the next call.
            isRunning = false;
        }
    }
    
    /**
     * Returns true when any one of the five identifiers is non-null and non-empty; for example, a
     * blank BIOS, drive, board and video ID with a non-empty processor ID still gives true.
     */
    private boolean hasMachineIdentifiers()
    {
        String bios = MachineIdentifiers.getBiosID();
        String drives = MachineIdentifiers.getPhysicalDriverIDs();
        String motherBoard = MachineIdentifiers.getMotherBoardID();
        String videoCards = MachineIdentifiers.getVideoCardsID();
        String processor = MachineIdentifiers.getProcessorsId();
        
        return (bios != null && bios.length() != 0) || 
               (drives != null && drives.length() != 0) ||
               (motherBoard != null && motherBoard.length() != 0) ||
               (videoCards != null && videoCards.length() != 0) ||
               (processor != null && processor.length() != 0);
    }

    /**
     * Returns the name of this ESRa plugin.
     */
    public String getName() 
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("License_Request_Composer");
    }

    /**
     * Returns the version of this ESRa plugin.
     */
    public String getVersion() 
    {
        return "2.0.0";
    }

    /**
     * Returns a description of this ESRa plugin.
     */
    public String getDescription() 
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Composes_license_requests.");
    }

    /**
     * Returns the creation date of this ESRa plugin.
     */
    public Date getCreationDate() 
    {
        Date retVal;
        try 
        {
            // The date is parsed from a fixed month/day/year string; a parse failure makes the
            // method return null.
            retVal = new SimpleDateFormat("MM/dd/yyyy").parse("11/10/2003");
        } 
        catch (ParseException ex) 
        {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Runs this action on its own.
     */
    public static void main(String[] args) {
        (new RequestCreateAction()).create();
    }
    
    /**
     * Opens a fixed privacy page in the system browser; failures are only printed to standard
     * error and the notice dialog stays open.
     */
    private void openGdprPage(MouseEvent evt)
    {
        try 
        {
            Browser.open("https://privacy.example/en/gdpr/");
        } 
        catch (InterruptedException ex) 
        {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

    }
}

/*
 * Menu action for the license answer dialog, placed in a group path built from the localized Tools
 * and Licensing names. The constructor sets the name, a resized import icon, a mnemonic and a help
 * ID. create builds a modal dialog that holds an AnswerPanel and blocks until the panel hides it,
 * then releases the dialog.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.licensing.ui.AnswerPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * This is an action which opens the license answer dialog: the license key received for a
 * request is entered there, and the licenses in force are listed. It stands beside the request
 * action in the licensing menu.
 */
public class AnswerCreateAction extends CreateAction {

    /**
     * Default constructor
     */
    public AnswerCreateAction()
    {
        // The group path is the localized Tools and Licensing names joined with dots, ending in
        // DefaultCreateActionGroup.
        super(0, KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Tools") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Licensing") + ".DefaultCreateActionGroup",
              false,
              null);

        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Answer..."));
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif"))));
        // The mnemonic text is parsed as a key stroke. A text that KeyStroke cannot parse yields
        // null, and the getKeyCode call then fails.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Answer.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        this.setHelpIDString("lic_licenseanswer");
    }

    /**
     * Shows the modal answer dialog. The panel checks every key entered and saves the licenses
     * when OK is pressed.
     */
    public void create() {
        final JDialog answerDialog = FrameWork.getInstance().createDialog(true);
        answerDialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("License_Answer"));
        answerDialog.getContentPane().add(new AnswerPanel(answerDialog));
        answerDialog.pack();
        answerDialog.setLocationRelativeTo(answerDialog.getParent());
        // Because the dialog is modal, setVisible blocks until the dialog is hidden, so dispose
        // below runs only after the panel has closed it.
        answerDialog.setVisible(true);
        // The panel only hides the dialog when it closes.
        answerDialog.dispose();
    }
}

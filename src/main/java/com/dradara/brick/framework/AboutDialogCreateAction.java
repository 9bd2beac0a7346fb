/*
 * Provides the Help group's "About..." action, whose localized name, resized icon and mnemonic
 * come from the Brick resource bundle. Calling create() builds a dialog from the framework, fills
 * it with an AboutDialogPanel, then sizes, positions and shows it.
 */
package com.dradara.brick.framework;

import com.dradara.licensing.License;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class AboutDialogCreateAction extends CreateAction {
    
    /** Creates a new instance of AboutDialogCreateAction */
    public AboutDialogCreateAction() {
	// The group key joins the localized "Help" text with a fixed ".DefaultCreateActionGroup"
	// suffix.
	super(0, KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Help") + ".DefaultCreateActionGroup", false, null); //NOI18N
	putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("About..."));
	putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/About16.gif"))));
	// The bundle entry is parsed as a keystroke description, and only its key code is kept as the
	// mnemonic.
	KeyStroke mnemonic = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("About....Mnemonic"));
	Integer mnemonicKey = new Integer(mnemonic.getKeyCode());
	putValue("MnemonicKey", mnemonicKey);
    }
    
    /** Shows the modal about dialog with the product information.
     */
    @Override
    public void create() {
	final JDialog aboutDialog = FrameWork.getInstance().createDialog(true);
	aboutDialog.setResizable(false);
	aboutDialog.setTitle(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("About") + " - " + FrameWorkProperties.getProductName());
	// The panel's flag is true only when the reported plugin level is 4 or higher.
	final AboutDialogPanel aboutDialogPanel = new AboutDialogPanel(aboutDialog, LicenseManager.getInstance().getPluginLevel(1, License.LICENSE_TYPE.ALL) >= 4);
	aboutDialog.getContentPane().add(aboutDialogPanel);
	aboutDialog.pack();
	// Packing first gives the dialog its real size, which centering over the parent relies on.
	aboutDialog.setLocationRelativeTo(aboutDialog.getParent());
	aboutDialog.setVisible(true);
    }
    
    /**
     * Returns the name of this action
     */
    public String getName() {
	return KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("About");
    }
    
}

package com.dradara.esra.winst.mdp;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Menu action that opens the manufacture data panel. It also supplies the plug-in information.
 */
public class ManuFactProgCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware {
    /**
     * Each constructor call overwrites this field, so getCurrentAction returns the most recently
     * created instance.
     */
    private static ManuFactProgCreateAction currentAction = null;
    public static final String actionCategory = KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle").getString("manu_fact_prog");
    private final int licenceLevel;

    /**
     * Create the MDP create action with the given licence level and the permission checker.
     * @param licenceLevel The licence level.
     * @param checker The permission checker.
     */
    public ManuFactProgCreateAction(int licenceLevel, AccessChecker checker) {
        // The action group name is the localized "Service" text followed by the default group
        // suffix.
        super(WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup", checker);
        this.licenceLevel = licenceLevel;

        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle").getString("manu_fact_prog"));
        putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Empty16.gif"))));
        final String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("manu_fact_prog_hotkey");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
        // The mnemonic is the key code of a keystroke string from the bundle. That entry must be a
        // valid keystroke string, because KeyStroke.getKeyStroke returns null for one it cannot
        // parse.
        final int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle").getString("manu_fact_prog.Mnemonic")).getKeyCode();
        putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        // The category decides which menu the action is listed under.
        menuList.add(actionCategory);
        setHelpIDString("ser_manufactprog");

        currentAction = this;
    }

    /**
     * Returns the current instance of the MDP create action.
     * @return 
     */
    static ManuFactProgCreateAction getCurrentAction() {
        return currentAction;
    }

    /**
     * Create a new instance of the MDP main panel.
     */
    @Override
    public void create() {
        // The panel is only opened when the framework grants the connection resources; otherwise
        // create does nothing.
        if (FrameWork.getInstance().acquireResources(this, ConnectionAware.class)) {
            FrameWork.getInstance().suppressConflictPrompts();
            // The flag is true only for licence level exactly 8.
            final ManuFactProgPanel panel = new ManuFactProgPanel(licenceLevel == 8);
            // ensure that the new panel is in front
            panel.toFront();
        }
    }

    /**
     * Returns the version of the MDP create action.
     * @return 
     */
    @Override
    public String getVersion() {
        return "1.0.0 Beta";
    }

    /**
     * Returns the description of the MDP create action.
     * @return 
     */
    @Override
    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle").getString("manu_fact_prog_desc");
    }

    /**
     * Returns the creation date of the MDP create action.
     * @return 
     */
    @Override
    public Date getCreationDate() {
        // The creation date is the last-modified time of this class file, and null when the
        // resource is not found. If the URL path does not name an existing file, lastModified
        // gives 0 and the date is the epoch.
        final URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/mdp/ManuFactProgCreateAction.class");
        if (url == null) {
            return null;
        } else {
            return new Date(new File(url.getFile()).lastModified());
        }
    }

    /**
     * Returns the name of the MDP create action.
     * @return 
     */
    @Override
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle").getString("manu_fact_prog");
    }

    /**
     * Checks whether the MDP create action is visible on the toolbar.
     * @return 
     */
    @Override
    public boolean isVisibleOnToolbar() {
        return false;
    }
    
}

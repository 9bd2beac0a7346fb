/*
 * Defines the menu action in the File/Import project group that starts importing a project
 * translation file, and keeps it off the toolbar. The constructor sets its label and icon, plus a
 * hotkey and a mnemonic read from resource bundles. When no project is opened it enables the
 * action only for an access level of 4 or more in the current service mode. create() runs the
 * import only when the framework grants the activity and connection resources, and releases them
 * afterwards.
 */
package com.dradara.esra.winst.projectmls;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Create action for 'Import project translation file ...'.
 */

public class ImportProjectMlsCreateAction extends CreateAction {

    private int esraLevel;
    private int dcuLevel;

    public ImportProjectMlsCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
        // The group path is the localized File and Import names and "ProjectActionGroup", joined
        // by dots.
        super(KBResourceBundle.getBundle("com.dradara.esra.winst.WinstResourceBundle").getString("File") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import") + ".ProjectActionGroup", checker);
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
        putValue(Action.NAME, KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Import_Project_Translation"));
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Empty16.gif"))));

        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("import_project_hotkey");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
        // Only the key code of the parsed keystroke is kept as the mnemonic.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("import_project.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        // without an opened project the action is enabled depending on the access level
        if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
            // ESRA mode checks esraLevel and other modes check dcuLevel; for example, an esraLevel
            // of 3 disables the action and 4 enables it. With an opened project this line is
            // skipped, and the enabled state stays as the superclass set it.
            this.setEnabled((WinstContext.getServiceMode() == ServiceMode.ESRA ? esraLevel : dcuLevel) >= 4);
        }
    }

    /**
     * Starts the import of a project translation file while the needed
     * resources are acquired from the framework.
     */
    @Override
    public void create() {

        // If the resources are not granted, nothing happens; the release comes after the import,
        // so both resources stay held for the import's whole run.
        if (FrameWork.getInstance().acquireResources(this, ActivityAware.class, ConnectionAware.class)) {
            ProjectTranslationImporter.getInstance().importTranslation();
            FrameWork.getInstance().releaseResources(ActivityAware.class, ConnectionAware.class);
        }
    }

    public void close() {
        //EMPTY
    }

    @Override
    public boolean isVisibleOnToolbar() {
        // Returning false keeps this action out of the toolbar, so it appears only in the menu.
        return false;
    }
}

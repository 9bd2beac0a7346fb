/*
 * Defines a menu entry under File and Import that opens the configuration manager dialog when the
 * current project is a compact or multiple project, encrypted or not, and otherwise shows an
 * error. The constructor builds the menu group, label, icon, accelerator and mnemonic from
 * resource bundles. It also creates the ConfigurationFileManager singleton, which registers itself
 * with the project file manager and the zipped project opener before the action is first used.
 */
package com.dradara.esra.winst.importconfiguration;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.ICreateActionName;
import com.dradara.data.Project;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ImportConfigurationCreateAction extends CreateAction  implements ICreateActionName, ActivityAware {
	private int esraLevel, dcuLevel;

	/**
	 * Constructor of ImportConfigurationCreateAction.
	 */
	public ImportConfigurationCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
		// The group path joins the localized "File" and "Import" strings with dots and appends
		// "ProjectActionGroup", so the menu placement follows the active locale.
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import") + ".ProjectActionGroup", checker);

		// The levels are kept unchanged and are only passed on to the dialog in create().
		this.esraLevel = esraLevel;
		this.dcuLevel = dcuLevel;

		//    set the name for this item
		putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Configurations"));

		//    create a small icon
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif"))));

		//    set the shortcut
		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("import_configuration_hotkey");
		KeyStroke accelKey = KeyStroke.getKeyStroke(keyStrokeString);
		putValue(Action.ACCELERATOR_KEY, accelKey);
		keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("import_configuration.Mnemonic");
		// The bundle entry must parse as a KeyStroke string, since only its key code is kept as
		// the mnemonic.
		KeyStroke mnemonicAccelKey = KeyStroke.getKeyStroke(keyStrokeString);
		int mnemonicKeyCode = mnemonicAccelKey.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

	    menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Data_log_configuration"));

		// set the context for help e.g, context.htm
		setHelpIDString("mea_configuration");

		// initialize
		ConfigurationFileManager.getInstance();
		refresh();
	}

	/**
	 * Returns the name of the object being created.
	 */
	@Override
    public String getName() {
			return getValue(Action.NAME).toString();
	}


	/**
	 * This is the main method of the action class and the code to be performed when the action is invoked should be placed here.
	 */
	@Override
    public void create()
	{
		// Only these four project types open the dialog; any other type, such as a plain
		// non-compact project, falls through to the error message asking the user to save as a
		// compact project.
		if(WinstContext.getProject().getProjectType() == Project.ProjectType.COMPACT_PROJECT
				|| WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_COMPACT_PROJECT
				|| WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT
				|| WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
			ConfigurationManagerPanel.showDialog(esraLevel, dcuLevel);
		} else {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_Manage_feature_is_accessible_for_only_compact_project_file.\nSave_the_current_project_as_compact_project_file_and_try_again."),
					FrameWork.getInstance().getFrameWindow(), null, false);
		}
	}

	/**
	 * @return is this an Action, visible on the toolbar
	 */
	@Override
    public boolean isVisibleOnToolbar()
	{
		// Returning false keeps this action off the toolbar, so it is reached through the menu or
		// its accelerator.
		return false;
	}
}

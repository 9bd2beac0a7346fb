/*
 * Starts the import of event user comments from another project file, as a menu action. The
 * constructor takes the name, icon, hotkey, mnemonic and help id from resource bundles, and
 * disables the action when no project is open. create() asks the framework for the ActivityAware
 * resources. If it gets them, it opens the file dialog of the UserCommentFileImporter singleton,
 * and then it hands the resources back.
 */
package com.dradara.esra.winst.importfromfile;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ImportUserCommentsFromFileCreateAction extends CreateAction implements ActivityAware {

	/**
	 * ImportUserCommentsFromFileCreateAction constructor.
	 */
	public ImportUserCommentsFromFileCreateAction(AccessChecker checker) {
		// The group key joins the localized File and Import strings with dots and ends in the
		// fixed suffix ProjectActionGroup.
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + "."
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import")
				+ ".ProjectActionGroup", checker);
		putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Event_Comments"));
		putValue(Action.SMALL_ICON,
				new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif")));
		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
				.getString("import_user_comment_from_file_hotkey");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
		final KeyStroke keyStroke = KeyStroke
				.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("import_user_comment_from_file.Mnemonic"));
		// Only the key code of the parsed keystroke is kept as the mnemonic, so any modifier in
		// the bundle string is dropped.
		int keyCode = keyStroke.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(keyCode));
		setHelpIDString("pro_eventcommentimport");

		// The enabled state is decided once, at construction, by comparing the open project with
		// the marker through identity.
		if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
			setEnabled(false);
		}
	}

	/**
	 * starts the import process
	 */
	@Override
	public void create() {
		if (FrameWork.getInstance().acquireResources(this, ActivityAware.class)) {
			UserCommentFileImporter.getInstance().showImportDialog();
		}
		// Resources are released even when acquireResources returned false and no dialog was
		// shown.
		FrameWork.getInstance().releaseResources(new Class[] { ActivityAware.class });
	}

	public String getName() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_user_comment_of_events");
	}

	@Override
	public boolean isVisibleOnToolbar() {
		// Returning false keeps the action off the toolbar.
		return false;
	}
}

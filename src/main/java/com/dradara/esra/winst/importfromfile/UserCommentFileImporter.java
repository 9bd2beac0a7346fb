/*
 * Lets the user pick a saved project file and copies its event user comments into the open
 * project. showImportDialog builds a chooser with filters for plain, zipped and encrypted zipped
 * projects, then routes the file by extension. For a zip, openProjectStream opens it, and a custom
 * project elements entry is tried before the XML project entry. A plain file goes straight to the
 * updater. A successful import ends in showResultMessage, which also records the change; any
 * exception goes to showErrorMessage. The cursor and status bar are reset after each attempt, and
 * the framework is then refreshed.
 */
package com.dradara.esra.winst.importfromfile;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReaderException;
import com.dradara.data.XMLHandler.projectupdater.EventUserCommentUpdater;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.project.CustomProjectElementsHandler;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.OpenZippedProject;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class UserCommentFileImporter {

	/**
	 * Created on the first getInstance call and kept from then on; creation is not synchronized.
	 */
	private static UserCommentFileImporter instance = null;

	private UserCommentFileImporter() {}

	public static UserCommentFileImporter getInstance() {
		if (instance == null) {
			instance = new UserCommentFileImporter();
		}
		return instance;
	}

	public void showImportDialog() {
		/** initialize the file chooser */
		Component parent = null;
		// Catching NullPointerException and NoClassDefFoundError lets the chooser open with a null
		// parent when the framework or its main frame is absent.
		try {
			parent = FrameWork.getInstance().getMainFrame();
		} catch (NullPointerException | NoClassDefFoundError ignored) {
			// no main frame available, the dialog is opened without parent
		}
		StandardDialog dlg = new STStandardDialog(parent, true, STStandardDialog.Function.PROJECT);
		dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_user_comments_from_a_project");
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Files"),
				new String[] { "project" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Encrypted_zipped_project_files"),
				new String[] { "eprz" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Zipped_project_files"),
				new String[] { "prz" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("All_projects"),
				new String[] { "project", "eprz", "prz" });

		File file = null;
		// A negative filter index means no filter is selected yet, so 3 is passed: the position of
		// All projects, the fourth filter added.
		if (dlg.getFilterIndex() < 0) {
			file = dlg.showDialogForFile(3);
		} else {
			file = dlg.showDialogForFile();
		}

		if (file != null) {
			Project currentProject = WinstContext.getProject();
			try {
				// The wait cursor is set inside the try, so the finally block restores it even
				// when the import fails.
				FrameWork.getInstance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String extension = ProjectFileManager.getFileExtension(file.getName());

				// The extension is compared without regard to case, so PRZ counts as prz; every
				// other extension, project included, is read as a plain project file.
				if (extension.equalsIgnoreCase("prz")
						|| extension.equalsIgnoreCase("eprz")) {

					VirtualFile projectFile = null;
					VirtualFile customFile = null;
					ZipInputStream is = null;
					try {
						is = openProjectStream(file, extension);
						// try to read custom project element file first
						try {
							customFile = OpenZippedProject.getCustomProjectElementsFile(is);
						} catch (IOException e) {
							// no custom project element file, read the project file instead
							is = openProjectStream(file, extension);
							projectFile = OpenZippedProject.getXMLProjectFile(is);
						}
					} finally {
						// A failure on close is swallowed; whatever entry was already read is
						// still imported.
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException ignored) {}
					}
					// Custom elements take precedence; if neither entry was found, nothing is
					// imported and no message appears, but the refresh still runs.
					if (customFile != null) {
						importFromCustomElements(currentProject, customFile);
					} else if (projectFile != null) {
						importFromFile(currentProject, projectFile);
					}
				} else {
					importFromFile(currentProject, new VirtualFile(file));
				}
			} catch (Exception invalidEncryptionVersionException) {
				showErrorMessage(invalidEncryptionVersionException.getMessage());
			} finally {
				FrameWork.getInstance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				FrameWork.getInstance().getMainFrame().setStatusMessage("", false);

			}
			// Runs whenever a file was chosen, including after a failed import.
			FrameWork.getInstance().refresh();
		}
	}

	private ZipInputStream openProjectStream(File file, String extension)
			throws FileNotFoundException, IOException, IllegalBlockSizeException, BadPaddingException,
			InvalidEncryptionVersionException {
		// Only prz is read as a plain zip; any other extension reaching this point, in practice
		// eprz, is decrypted first.
		if (extension.equalsIgnoreCase("prz")) {
			// zip file is not encrypted
			return new ZipInputStream(new FileInputStream(file));
		} else {
			// zip file is encrypted
			return new ZipInputStream(OpenZippedProject.getDecryptedProjectFile(new VirtualFile(file)).is);
		}
	}

	private void importFromFile(Project project, VirtualFile file) throws Exception {
		// Call the parser
		FrameWork.getInstance().getMainFrame().setStatusMessage(
				MessageFormat
						.format(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Opening_<path>_file_..."),
								file.getPath()),
				false);
		// The updater is bound to the open project and writes the comments it reads from the file
		// into it.
		EventUserCommentUpdater updater = new EventUserCommentUpdater(project);
		updater.importUserComments(file);
		showResultMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_comments_are_imported"));
	}

	private void importFromCustomElements(Project project, VirtualFile customFile) throws XMLReaderException {
		//Call the parser
		FrameWork.getInstance().getMainFrame().setStatusMessage(
				MessageFormat
						.format(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Opening_<path>_file_..."),
								customFile.getPath()),
				false);
		// If the project is null, the status message is still set, but nothing is read and no
		// result dialog appears.
		if (customFile != null && project != null) {
			boolean imported;
			String message = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_comments_are_imported");
			imported = CustomProjectElementsHandler.get().readProjectElements(customFile, project,
					CustomProjectElementsHandler.CONTENT.EVENT);
			// A false result from readProjectElements only swaps the text to
			// Some_events_are_missing; the partial import still counts as a change.
			if (!imported) {
				message = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Some_events_are_missing");
			}
			showResultMessage(message);
		}
	}

	private void showErrorMessage(String message) {
		KBErrorDialog.showMessageDialog(
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("User_comment_updater"), message,
				FrameWork.getInstance().getMainFrame(), false);
	}

	private void showResultMessage(String message) {
		String title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("User_comment_updater");
		// Each shown result, full or partial, registers one project change.
		ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle", "User_comment_of_events_importted");
		// The dialog offers a single Yes button that returns 0.
		KBJOptionPane.showDialog(FrameWork.getInstance().getMainFrame(), message, title,
				new KBJOptionPane.OptionButton[] {
						new KBJOptionPane.OptionButton(
								KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Yes"),
								0) },
				1, KBJOptionPane.CHECK_INVISIBLE, KBJOptionPane.CHECK_DISABLED, null, null);
	}
}

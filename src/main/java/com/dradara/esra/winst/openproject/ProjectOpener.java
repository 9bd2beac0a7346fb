/*
 * Opens a project file chosen by the user or passed in, installs it as the current project and
 * brings the rest of the program in line with it. openFile and browseAndOpen both end in
 * openProject, which closes the current project, reads the new file through readProject and, on
 * success, registers it, or on failure restores the previous project, name, path and
 * multiple-project state. readProject picks a reader by file extension, and setupLoadedProject
 * puts a loaded project into WinstContext and the window title. The class is a singleton that acts
 * as the digest checker for ZippedProjectOpener and as the progress listener during reads. Its
 * progress counters (pos, stepSize) and the static fileName are shared between those callbacks and
 * the open methods.
 */
package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.FrameWork;
import com.dradara.comm.SerialDevice;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.data.XMLHandler.DigestVerifier;
import com.dradara.data.XMLHandler.XMLReaderException;
import com.dradara.encrypted.CheckerBuilder;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.BoardTypeChecker;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.closeproject.CloseProjectCreateAction;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.options.ProjectInformationHandler;
import com.dradara.esra.winst.project.OpenMpzPanel;
import com.dradara.esra.winst.project.OpenSubprojectAction;
import com.dradara.esra.winst.project.ProjectEventBroadcaster;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.esra.winst.projectinfo.ProjectInfoCreateAction;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.servicemode.ServiceModeCreateAction;
import com.dradara.esra.winst.ui.ProjectFileBrowserDialog;
import com.dradara.openproject.LogicalSignalConverter;
import com.dradara.openproject.WarningHandler;
import com.dradara.project.IDigestChecker;
import com.dradara.project.IProcessListener;
import com.dradara.project.IProjectOpenListener;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.ProjectProperties;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.OpenProjectPleaseWaitDialog;
import com.dradara.util.ui.PleaseWaitDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ProjectOpener implements IDigestChecker, IProcessListener, IProjectOpenListener {

	/**
	 * Created on the first getInstance call and kept for the life of the class; its constructor
	 * registers it once as the digest checker of ZippedProjectOpener.
	 */
	private static ProjectOpener instance = null;
	/**
	 * Name of the file passed to openProject, read back by getFileName and used in readDigest's
	 * file-not-found message; getInstance sets it back to empty on every call.
	 */
	private static String fileName = "";

	private ProjectOpener() {
		ZippedProjectOpener.getInstance().setDigestChecker(this);
	}

	/**
	 * Get singleton instance for Project Opener.
	 * 
	 * @return Instance for Project Opener
	 */
	public static ProjectOpener getInstance() {
		// Runs on every call, not only the first, so a caller that fetches the instance and then
		// calls getFileName before any open gets an empty string.
		fileName = "";
		if (instance == null) {
			instance = new ProjectOpener();
		}

		return instance;
	}

	public boolean openFile(File file) {
		PleaseWaitDialog pleaseWaitDialog = null;
		// Names ending in "mpz", which also covers "empz", get no wait dialog, as do null files.
		// Example: "plant.project" gets the dialog and "site.empz" does not.
		boolean myNeedPlsWaitDlg = file != null && !file.getName().toLowerCase(Locale.ENGLISH).endsWith("mpz") && !file.getName().toLowerCase(Locale.ENGLISH).endsWith("empz");
		boolean retVal = false;
		if (myNeedPlsWaitDlg) {
			pleaseWaitDialog = new OpenProjectPleaseWaitDialog(FrameWork.getInstance().getFrameWindow());
			pleaseWaitDialog.display();
		}
		// The result is what openProject returns; it stays false when it throws or the file is
		// null.
		try {
			retVal = openProject(file);
		} catch (Exception e) {
			// Hiding the dialog before showOpenError keeps the wait dialog from covering the error
			// dialog; setting it to null stops the finally block from disposing it a second time.
			if (pleaseWaitDialog != null) {
				pleaseWaitDialog.setVisible(false);
				pleaseWaitDialog.dispose();
				pleaseWaitDialog = null;
			}
			// Errors from openProject are reported here and not rethrown, so callers of openFile
			// only ever see true or false.
			ProjectOpener.showOpenError(e);
		} finally {
			if (pleaseWaitDialog != null) {
				pleaseWaitDialog.setVisible(false);
				pleaseWaitDialog.dispose();
				pleaseWaitDialog = null;
			}
		}
		return retVal;
	}

	/**
	 * Open project using filebrowser dialog
	 * 
	 * @return true if successfully opened
	 */
	public boolean browseAndOpen() {
		// Without a frame window the chooser opens with a null parent instead of failing.
		Component parent = null;
		try {
			parent = FrameWork.getInstance().getFrameWindow();
		} catch (NullPointerException | NoClassDefFoundError e) {
			// treat it as null
		}

		StandardDialog dlg = new ProjectFileBrowserDialog(parent, true);
		dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_Open_project...");

		// The old "prj" type is offered only when WinstContext lists no supported project STNs;
		// the same condition controls the "All projects" list below.
		if (WinstContext.getSupportedProjectSTNs().isEmpty()) {
			dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Files"), new String[] { "prj" });
		}
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Files"), new String[] { "project" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Encrypted_zipped_project_files"), new String[] { "eprz" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Zipped_project_files"), new String[] { "prz" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("EMPZ_project_files"), new String[] { "empz" });
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("MPZ_project_files"), new String[] { "mpz" });

		List<String> temp = new ArrayList<String>();
		if (WinstContext.getSupportedProjectSTNs().isEmpty()) {
			temp.add("prj");
		}
		temp.add("project");
		temp.add("prz");
		temp.add("eprz");
		temp.add("mpz");
		temp.add("empz");

		// The array is sized to the list, so toArray fills it instead of allocating a new one.
		// With no STNs it holds six extensions; otherwise it holds five.
		String[] param = new String[temp.size()];

		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("All_projects"), temp.toArray(param));
		File file = null;

		if (dlg.getFilterIndex() < 0) {
			// no filter selected: preselect the filter for all project types
			file = dlg.showDialogForFile(ProjectFileBrowserDialog.FilterIndex.ALL_TYPES.ordinal());
		} else {
			file = dlg.showDialogForFile();
		}
		// A cancelled chooser presumably yields a null file, which openFile turns into false with
		// no dialog and no change to the open project.
		return openFile(file);
	}

	/**
	 * Open winst project.
	 * 
	 * @param file
	 *            file object (absolute path)
	 * @return true if the project was opened
	 * @throws java.lang.Exception
	 *             if opening failed
	 */
	public boolean openProject(File file) throws Exception {
		boolean ret = false;

		// Everything needed to roll back is captured before closeProject runs: the
		// multiple-project info and manager, the old name and path, and the service mode.
		boolean actualProjectIsMpz = false;
		ProjectInfo oldMpzProjectInfo = null;
		MpzManager oldMpzManager = null;
		ServiceMode mode = WinstContext.getServiceMode();

		if (file != null) {
			fileName = file.getName();

			Project oldProject = WinstContext.getProject();
			if (oldProject != null && (oldProject.getProjectType() == Project.ProjectType.MULTIPLE_PROJECT || oldProject.getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT)) {
				actualProjectIsMpz = true;
				oldMpzProjectInfo = ProjectState.getInstance().getCurrentInfo();
				oldMpzManager = ProjectState.getInstance().getManager();

			}
			String oldProjectName = WinstContext.getOpenedProjectName();
			String oldProjectFilePath = WinstContext.getOpenedProjectFilePath();

			// Compared by reference against the "not available" marker, so any loaded project is
			// closed before the new one is read.
			if (WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
				CloseProjectCreateAction.closeProject();
			}

			// Change tracking is suspended while reading. The success path calls resume, and both
			// failure paths call restore.
			ProjectChangeController.getInstance().suspend();

			try {
				Project p = readProject(file);

				// For MPZ and EMPZ files the previous project is dropped, so a failed open of such
				// a file restores no project at all, only the old name and path.
				if (file.getName().toLowerCase(Locale.ENGLISH).endsWith("mpz")) {
					oldProject = null;
				}

				if (p != null) {
					// opened successfully
					if (p.getProjectType() == Project.ProjectType.MULTIPLE_PROJECT || p.getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
						// The subproject action is added only if reading did not switch the
						// service mode; mode was captured before the old project was closed.
						if (mode == WinstContext.getServiceMode()) {
							FrameWork.getInstance().addAction(OpenSubprojectAction.getInstance());
						}
					} else {
						// Leaving a multiple project clears the stored MPZ info and manager so
						// that showTitle and later subproject actions do not use stale data.
						if (OpenSubprojectAction.isLoaded()) {
							FrameWork.getInstance().getActionItems(OpenSubprojectAction.getInstance());
							ProjectState.getInstance().setCurrentInfo(null);
							ProjectState.getInstance().setManager(null);
						}
					}

					// Resumed before ensureProjectInfo, recent-file registration and the change
					// event, so any change those steps record is tracked.
					ProjectChangeController.getInstance().resume();
					ensureProjectInfo();

					if (WinstContext.getOptions().getGeneralOptions().isRecentFileListEnabled()) {
						RecentProjectList recentFiles = RecentProjectList.getInstance();
						recentFiles.addRecentFile(file);
					}
					ProjectEventBroadcaster.getInstance().fireProjectChanged(p);
					// Runs after setupLoadedProject has set the opened name and path, which this
					// method reads from WinstContext.
					saveProjectSettings();
					ret = true;
				} else {
					// opening failed: restore the previous project
					System.gc();
					ProjectChangeController.getInstance().restore();

					// finish resets the progress bar, cursor and status text left by the reader
					// before the old project is put back.
					finish();
					// The MPZ state is restored before showTitle, because showTitle reads the
					// current MPZ info to title a multiple project.
					if (actualProjectIsMpz) {
						ProjectState.getInstance().setCurrentInfo(oldMpzProjectInfo);
						ProjectState.getInstance().setManager(oldMpzManager);
						FrameWork.getInstance().addAction(OpenSubprojectAction.getInstance());
					}
					setProject(oldProject);
					WinstContext.setOpenedProjectName(oldProjectName);
					WinstContext.setOpenedProjectFilePath(oldProjectFilePath);
					showTitle(oldProject, oldProjectName);

					ProjectEventBroadcaster.getInstance().fireProjectChanged(oldProject);

				}
			} catch (Exception e) {
				// Mirrors the null-result rollback and also refreshes the frame, then rethrows so
				// that openFile can show the error.
				System.gc();
				ProjectChangeController.getInstance().restore();
				finish();
				if (actualProjectIsMpz) {
					ProjectState.getInstance().setCurrentInfo(oldMpzProjectInfo);
					ProjectState.getInstance().setManager(oldMpzManager);
					FrameWork.getInstance().addAction(OpenSubprojectAction.getInstance());
				}
				setProject(oldProject);
				WinstContext.setOpenedProjectName(oldProjectName);
				WinstContext.setOpenedProjectFilePath(oldProjectFilePath);
				showTitle(oldProject, oldProjectName);
				FrameWork.getInstance().refresh();

				ProjectEventBroadcaster.getInstance().fireProjectChanged(oldProject);
				throw e;
			}

			/**
			 * Check boardtype
			 */
			AccessChecker checker = null;

			// getting the currently selected hardware
			ProjectHwType currentHwType = WinstContext.getHardwareType();

			// getting the currently set devicetype
			IDevice currentDevice = EsraComm.get().getDevice();
			// The connection check runs on both successful and failed opens, against the hardware
			// type of whatever project is current now.
			DEVICE_TYPE currentDeviceType = currentDevice.getDeviceType();

			switch (currentHwType) {
			case DCU_TCH_HW:
				// For DCU touch hardware, serial devices of type DCU_V3 or CAN are closed.
				// Non-serial CAN and Ethernet USB or force-mode links are disconnected, and plain
				// Ethernet stays open only if the board is DCU, DCU_X or none.
				if (currentDevice instanceof SerialDevice) {
					switch (currentDeviceType) {
					case DCU_V3:
					case CAN:
						// -> disconnect
						ConnectionManager2.getInstance().closeConnection();
						break;
					default:
						break;
					}
				} else {
					switch (currentDeviceType) {
					case CAN:
					case ETHERNET_USB:
					case ETHERNET_FORCE_MODE:
						// -> disconnect
						ConnectionManager2.getInstance().disconnect();
						break;
					case ETHERNET:
						// -> disconnect if the board isn't a DCU board (or no board)
						checker = new BoardTypeChecker(new AbstractConnection.BOARD_TYPE[] { AbstractConnection.BOARD_TYPE.DCU, AbstractConnection.BOARD_TYPE.NO_BOARD,
								AbstractConnection.BOARD_TYPE.DCU_X });
						if (!checker.check()) {
							ConnectionManager2.getInstance().closeConnection();
						}
						break;
					default:
						break;
					}
				}
				break;
			// ESRA hardware keeps a connection only to an ESRA or ESRA_X board, or when there is
			// no board.
			case ESRA_HW:
				// -> disconnect if the board version isnt ESRA
				checker = new BoardTypeChecker(new AbstractConnection.BOARD_TYPE[] { AbstractConnection.BOARD_TYPE.ESRA, AbstractConnection.BOARD_TYPE.NO_BOARD, AbstractConnection.BOARD_TYPE.ESRA_X });
				if (!checker.check()) {
					ConnectionManager2.getInstance().closeConnection();
				}
				break;
			// DCU_V3 hardware keeps only a serial DCU_V3 device; any other serial device is
			// closed, and any non-serial device is disconnected.
			case DCU_V3_HW:
				if (currentDevice instanceof SerialDevice) {
					switch (currentDeviceType) {
					case DCU_V3:
						break;
					default:
						// -> disconnect
						ConnectionManager2.getInstance().closeConnection();
						break;
					}
				} else {
					// -> disconnect
					ConnectionManager2.getInstance().disconnect();
				}
				break;

			default:
				break;
			}

			FrameWork.getInstance().refresh();

		}

		return ret;
	}

	/**
	 * Titles the main window with the project and its file name: a loaded project, or the previous
	 * project that a failed open restores. Multiple projects take their title from the current
	 * MPZ info; all others from the catalog name.
	 */
	private static void showTitle(Project project, String fileName) {
		if (project != null) {
			if (project.getProjectType() != Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT && project.getProjectType() != Project.ProjectType.MULTIPLE_PROJECT) {
				FrameWork.getInstance().openProject(project.getCatalogInfo().getName() + " [" + fileName + "]");
			} else {
				// Requires ProjectState to hold current info for a multiple project; openProject
				// restores it before calling this on the failure paths.
				FrameWork.getInstance().openProject(ProjectState.getInstance().getCurrentInfo().getName() + " [" + fileName + "]");
			}
		}
	}

	private void saveProjectSettings() {
		Settings settings = new Settings("StandardDialog");
		Map<String, String> functionMap = new HashMap<String, String>();
		// The file path and name are joined with a backslash and stored under "PROJECT" in a user-
		// and machine-specific "functionMap" of the StandardDialog settings.
		functionMap.put("PROJECT", WinstContext.getOpenedProjectFilePath() + "\\" + WinstContext.getOpenedProjectName());
		settings.setUserAndMachineSpecificValue("functionMap", functionMap);
	}

	private Project readProject(File file) throws Exception {
		Project p = null;
		try {
			// A missing file raises an exception with the absolute path; openProject catches it,
			// rolls back and rethrows.
			if (!file.exists()) {
				throw new Exception(KBResourceBundle.getBundle("com/dradara/data/XMLHandler/XMLHandlerResourceBundle").getString("File_not_found_<_projectXML_>",
						new Object[] { file.getAbsolutePath() }));
			} else {
				// Extensions are checked in order, and the first match wins. "eprz" already ends
				// in "prz", so both go to ProjectFileManager here, and "empz" falls into the "mpz"
				// branch.
				if (file.getName().toLowerCase(Locale.ENGLISH).endsWith("prz") || file.getName().toLowerCase(Locale.ENGLISH).endsWith("eprz")) {
					// show open file Dialog
					FrameWork.getInstance().getFrameWindow().showStatusMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
							.getString("Opening_<path>_file_...", new Object[] { file.getAbsolutePath() }), false);
					WarningHandler.destroy();
					p = ProjectFileManager.get().open(file, this);
					setupLoadedProject(p, file);
				} else {
					if (file.getName().toLowerCase(Locale.ENGLISH).endsWith("mpz")) {
						// show open file Dialog
						FrameWork.getInstance().getFrameWindow().showStatusMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
								.getString("Opening_<path>_file_...", new Object[] { file.getAbsolutePath() }), false);
						// MPZ files are read through OpenMpzPanel and skip setupLoadedProject and
						// the warning dialog. A null result clears the project and returns null,
						// which sends openProject to its restore path.
						p = OpenMpzPanel.openFile(file);
						if (p == null) {
							setProject(p);
							return null;
						}
					} else {
						boolean isXMLProject = file.getName().toLowerCase(Locale.ENGLISH).endsWith("project");
						if (isXMLProject) {
							// Only XML ".project" files are digest-checked before reading; a
							// failed check throws before ProjectFileManager is called. The cast to
							// int is valid only for files under 2 GB.
							readDigest(new VirtualFile(file.getAbsolutePath(), file.getName(), null), (int) file.length());
						}
						// show open file Dialog
						FrameWork.getInstance().getFrameWindow().showStatusMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
								.getString("Opening_<path>_file_...", new Object[] { file.getAbsolutePath() }), false);
						WarningHandler.destroy();
						p = ProjectFileManager.get().open(file, this);
						setupLoadedProject(p, file);
					}
				}
				// Warnings collected while reading are shown in one dialog after the project is
				// set up.
				if (WarningHandler.get().getMessageCounter() > 0) {
					WarningHandler.get().showDialog(FrameWork.getInstance().getFrameWindow());
				}
			}
		} finally {
			// Clears the status message in every case, including after a thrown exception or the
			// early MPZ return.
			FrameWork.getInstance().getFrameWindow().setStatusText("");
		}
		return p;
	}

	/**
	 * Sets up appearance settings for the the loaded project.
	 * 
	 * @param p
	 *            the loaded project
	 * @param file
	 *            the project file
	 */
	public static void setupLoadedProject(Project p, File file) {
		// A null project changes nothing, so the caller's WinstContext state stays as it was.
		if (p != null) {
			setProject(p);
			(new LogicalSignalConverter()).setLogicalSignalInformationFromEEC(WinstContext.getProject());
			WinstContext.setOpenedProjectName(file.getName());
			WinstContext.setOpenedProjectFilePath(file.getAbsolutePath());
			showTitle(p, file.getName());
			if (p.getProjectType() == Project.ProjectType.DOS_PROJECT) {
				// Records a conversion notice with the change controller for projects read from
				// the old DOS format.
				ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle", "Old_project_file_was_converted.");
			}
			if (p.getProjectType() == Project.ProjectType.COMPACT_PROJECT) {
				FrameWork.getInstance().releaseResources(new Class[] { ActivityAware.class });
			}

			WinstContext.getProject().initNetVarsMasters();
		}

	}

	/**
	 * Prepares loading a project that is already read, such as a subproject of a multiple
	 * project file: the loaded project starts without changes.
	 */
	public static void prepareProjectLoad() {
		ProjectChangeController.getInstance().removeAll();
	}

	/**
	 * Ensures that winst-options contains valid project-information.
	 */
	public static void ensureProjectInfo() {
		if (ProjectInformationHandler.hasValidInfo()) {
			// show the project information dialog, reusing a registered create action if there is one
			ProjectInfoCreateAction projectInfo = null;
			List createActions = FrameWork.getInstance().findCreateActions(ActivityAware.class);
			for (int i = 0; i < createActions.size(); i++) {
				if (createActions.get(i) instanceof ProjectInfoCreateAction) {
					projectInfo = (ProjectInfoCreateAction) createActions.get(i);
					break;
				}
			}
			if (projectInfo == null) {
				projectInfo = new ProjectInfoCreateAction(new CheckerBuilder());
			}

			projectInfo.create();
		}
	}

	public String getFileName() {
		return fileName;
	}

	private int stepSize = 1;
	private int pos = 0;

	public void next() {
		pos += stepSize;
		FrameWork.getInstance().getProgressBar().setProgressBarValue(pos);
	}

	@Override
	public void setStep(int step) {
		// Advances by step times the per-step size and caps what is shown at 100. Example:
		// stepSize 14 and step 2 add 28.
		pos += step * stepSize;
		FrameWork.getInstance().getProgressBar().setProgressBarValue(Math.min(pos, 100));

	}

	@Override
	public void setStepCount(int steps) {
		FrameWork.getInstance().getProgressBar().setProgressBarValue(0);
		// Integer division splits 100 evenly. Example: 7 steps give stepSize 14, so seven next
		// calls reach 98, not 100.
		stepSize = 100 / steps;
	}

	@Override
	public void start() {
		FrameWork.getInstance().getProgressBar().setProgressBarValue(0);
		FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		pos = 0;
	}

	@Override
	public void finish() {
		FrameWork.getInstance().getProgressBar().resetProgressBar();
		FrameWork.getInstance().getFrameWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		FrameWork.getInstance().getFrameWindow().showStatusMessage("", false);

		FrameWork.getInstance().releaseResources(new Class[] { ActivityAware.class });
		// Resets the counters so that the next read starts from zero with a step size of one.
		stepSize = 1;
		pos = 0;
	}

	public static void showOpenError(Exception e) {
		// Falls back to the "Unknown error" text when the message is null or empty, and hands the
		// cause to the dialog when there is one, otherwise the exception itself.
		KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Open_project_message"),
				e.getMessage() != null && e.getMessage().length() > 0 ? e.getMessage()
						: KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unknown_error"),
				FrameWork.getInstance().getFrameWindow(), e.getCause() != null ? e.getCause() : e);
	}

	public void readDigest(VirtualFile vf, int length) throws Exception {
		InputStream is = null;
		try {
			is = vf.getInputStream();
			// The user's ESRA access level is the default; a DCU project switches to the DCU level
			// below.
			int userAccessRight = OpenFromFileCreateAction.getEsraLevel();
			String digest = DigestVerifier.getDigest(is);
			boolean digestValid = DigestVerifier.isValidDigest(digest, is);
			// The stream is reopened after the digest read so that isDCUProject scans the file
			// from the start.
			if (digest == null || !digestValid) {
				if (is != null) {
					is.close();
				}
				is = vf.getInputStream();
				if (ProjectHwType.isDCUProject(is, length)) {
					userAccessRight = OpenFromFileCreateAction.getDcuLevel();
				}
				// With an invalid or missing digest, levels below 4 cannot open the file. Higher
				// levels get a warning, shown directly on the event thread or queued to it
				// otherwise.
				if (userAccessRight < 4) {
					throw new Exception(KBResourceBundle.getBundle("com/dradara/data/XMLHandler/XMLHandlerResourceBundle")
							.getString("Unable_to_open_project_file_digest_corrupted"));
				} else {
					if (!ZippedProjectOpener.getInstance().isAccessWarningRaised()) {
						if (SwingUtilities.isEventDispatchThread()) {
							KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
											.getString("Users_with_lower_access_right_will_not_be_able_to_open_this_project_unless_it_is_saved."),
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
									JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
						} else {
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
											KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
													.getString("Users_with_lower_access_right_will_not_be_able_to_open_this_project_unless_it_is_saved."),
											KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
											JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
								}
							});
						}
						// Recording the warning with the change controller ties it to the open
						// project, alongside the dialog.
						ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle",
								"Users_with_lower_access_right_will_not_be_able_to_open_this_project_unless_it_is_saved.");
					}
				}
			}
		} catch (IOException e) {
			// I/O failures are reported as file-not-found using the static fileName, not the
			// VirtualFile's name.
			throw new Exception(KBResourceBundle.getBundle("com/dradara/data/XMLHandler/XMLHandlerResourceBundle").getString("File_not_found_<_projectXML_>",
					new Object[] { fileName }));
		} catch (XMLReaderException e) {
			throw new Exception(KBResourceBundle.getBundle("com/dradara/data/XMLHandler/XMLHandlerResourceBundle").getString("XML_reader_error"));
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	private static void setProject(Project newProject) {
		ServiceMode oldmode = WinstContext.getServiceMode();
		WinstContext.setProject(newProject);
		// Tells the service-mode action whether installing the project changed the service mode,
		// by comparing the mode before and after.
		ServiceModeCreateAction.getInstance().updateServiceMode(!oldmode.equals(WinstContext.getServiceMode()));
	}
}

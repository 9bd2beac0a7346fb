/*
 * Singleton collector that adds the open project's diagnostic data to a ChunkedZipOutputStream
 * when a report is gathered. It adds the version text, the System.out and System.err logs, the
 * project file on disk, and, when there are pending changes, an unsaved copy in the same format.
 * It also adds an encrypted XML copy of the in-memory project and the text of each non-empty log
 * view tab. Each step swallows its own failure so the later steps still run. saveProjectToTempFile
 * serializes the project to XML in memory and encrypts it into a temp file, while
 * saveAsMultipleProject writes multiple-project archives and updates the shared ProjectState.
 */
package com.dradara.esra.winst.sendreport;

import com.dradara.brick.framework.FrameWork;
import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.IUseXMLHandler;
import com.dradara.data.XMLHandler.XMLAssistant;
import com.dradara.data.XMLHandler.XMLUpdater;
import com.dradara.data.XMLHandler.XMLWriter;
import com.dradara.esra.winst.WinST;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.LogPanelRecordingView;
import com.dradara.esra.winst.project.OpenSubprojectAction;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.IProcessListener;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.ProjectProperties;
import com.dradara.project.SchemaHandler;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.io.TempFile;
import com.dradara.util.sendreport.ILogCollector;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.LogTextPain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.w3c.dom.Element;

/**
 * This class collects the logs from the currently opened project. The collected
 * logs are:
 * <ul>
 * <li>Version info
 * <li>Output & Error logs
 * <li>Project file currently used by the ST03A environment
 * <li>The same project but with the latest changes made by the user
 * <li>Log view tabs
 * </ul>
 */
public class ProjectLogCollector implements ILogCollector {

    /**
     * Private, so the only instance is the one held by the holder class.
     */
    private ProjectLogCollector() {
    }

    /**
     * Inner Singleton class instance holder. It is also thread safe to use.
     */
    private static class ProjectInstanceHolder {

        /**
         * Created when the holder class is first loaded, on the first getInstance call; class
         * initialization in the JVM runs this once even under concurrent calls.
         */
        private static final ProjectLogCollector instance = new ProjectLogCollector();
    }

    /**
     * Returns with the singleton instance of this logger.
     *
     * @return
     */
    public static ProjectLogCollector getInstance() {
        return ProjectInstanceHolder.instance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ILogCollector#gather(ChunkedZipOutputStream)
     */
    public void gather(ChunkedZipOutputStream cz) {
        // A null stream makes gather do nothing.
        if (cz != null) {
            Project p = WinstContext.getProject();

            // 1. version info
            try {
                // getBytes uses the platform default charset.
                cz.addEntry(new ZipEntry("version.txt"), new KBByteArrayInputStream(new KBByteArray(WinstContext
                        .getVersionInfo().getBytes())));
            } catch (IOException ignore) {
            }

            // 2. out, err logs
            try {
                // Both files share the base log path and differ only by suffix. They share one
                // try, so if the first add fails the second is skipped.
                cz.addEntry(new ZipEntry("System.out"), WinST.getLogPath() + ".out");
                cz.addEntry(new ZipEntry("System.err"), WinST.getLogPath() + ".err");
            } catch (IOException ignore) {
            }

            // Steps 3 to 5 need an opened project; the check compares by reference against the
            // no-project marker.
            if (p != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
                // 3. project file opened by the user
                String projectPath = WinstContext.getOpenedProjectFilePath();
                try {
                    // The entry name is the part after the last backslash, e.g. C:\work\demo.prz
                    // gives demo.prz; with no backslash lastIndexOf gives -1 and the whole path is
                    // used.
                    cz.addEntry(new ZipEntry(projectPath.substring(projectPath.lastIndexOf('\\') + 1)), projectPath);
                } catch (IOException e) {
                }

                // 4. modified - not saved - project
                if (ProjectChangeController.getInstance().hasChanges()) {

                    try {
                        // For C:\work\demo.prz the prefix is demo_modified and the suffix .prz, so
                        // the temp file keeps the extension that picks the save format below. A
                        // path with no dot makes substring throw, and the catch skips this step.
                        File file = TempFile.createTempFile(
                                projectPath.substring(projectPath.lastIndexOf('\\') + 1, projectPath.lastIndexOf('.'))
                                        + "_modified", projectPath.substring(projectPath.lastIndexOf('.')));

                        if (file != null) {
                            // A name ending in project is not written to; file is replaced by the
                            // encrypted XML copy from saveProjectToTempFile.
                            if (file.getName().endsWith("project")) {
                                file = saveProjectToTempFile(p);
                            } else if (file.getName().endsWith(".empz")) {
                                // The multiple-project formats go through saveAsMultipleProject,
                                // which also changes ProjectState and the project's type.
                                saveAsMultipleProject( file, p, Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT );
                            } else if (file.getName().endsWith(".mpz")) {
                                saveAsMultipleProject( file, p, Project.ProjectType.MULTIPLE_PROJECT );
                            } else if (file.getName().endsWith(".eprz")) {
                                ProjectFileManager.get().save( file, p, null, Project.ProjectType.ENCRYPTED_COMPACT_PROJECT);
                            } else if (file.getName().endsWith(".prz")) {
                                ProjectFileManager.get().save( file, p, null, Project.ProjectType.COMPACT_PROJECT);
                            }

                            // Any extension not matched above writes nothing, and the temp file is
                            // added as created.
                            projectPath = file.getAbsolutePath();
                            cz.addEntry(new ZipEntry(projectPath.substring(projectPath.lastIndexOf('\\') + 1)),
                                    projectPath);
                        }
                    } catch (Exception e) {
                    }
                }

                // 5. saved project (/project.xml) from memory
                File file = null;
                // The temp file is removed in finally once addEntry returns, whether or not the
                // add succeeded.
                try {
                    file = saveProjectToTempFile(p);
                    cz.addEntry(new ZipEntry("project.xml"), file.getPath());

                } catch (Exception ignore) {
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                }
            }

            // 6. logs of the log view tabs
            LogPanelRecordingView lprw = FrameWork.getInstance().getFrameWindow().getLogPanelRecordingView();
            // The tabs map is a LinkedHashMap, so entries follow the order in which the tabs were
            // put in it; a tab titled Build gives tab.Build.log.
            if (lprw != null && lprw.getLogTabPanel() != null) {
                LinkedHashMap<String, LogTextPain> tabs = lprw.getLogTabPanel().getTabs();

                for (String tabTitle : tabs.keySet()) {
                    LogTextPain ltp = tabs.get(tabTitle);
                    // Empty tabs are skipped, so no zero-length entries are written.
                    if (ltp.getText() != null && ltp.getText().length() > 0) {
                        KBByteArrayInputStream bais = new KBByteArrayInputStream(new KBByteArray(ltp.getText()
                                .getBytes()));
                        try {
                            cz.addEntry(new ZipEntry("tab." + tabTitle + ".log"), bais);
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ILogCollector#suspend()
     */
    public void suspend() {
        // nothing to do here
    }

    /*
     * (non-Javadoc)
     * 
     * @see ILogCollector#resume()
     */
    public void resume() {
        // nothing to do here
    }

    /**
     * Returns a new encrypted temp file that the caller must delete. When the project holds a DOM
     * element, that tree is updated from the project and written out. Otherwise a fresh XMLWriter
     * builds the XML from the project.
     */
    private File saveProjectToTempFile(Project project) throws Exception {
        File file = TempFile.createTempFile("project", ".tmp");
        Element element = project.getProjectElement();
        SchemaHandler schemaHandler = new SchemaHandler();
        KBByteArrayOutputStream os = new KBByteArrayOutputStream();

        if (element != null) {
            XMLUpdater updater = new XMLUpdater(element, Project.ProjectType.XML_PROJECT, schemaHandler);

            // Shows the temp file path in the main window's status bar while saving.
            FrameWork
                    .getInstance()
                    .getFrameWindow()
                    .setStatusText(
                            MessageFormat.format(KBResourceBundle.getBundle(
                                    "com/dradara/esra/winst/WinstResourceBundle")
                                    .getString("Saving_<file.getPath()>_file"), file.getPath()), false);

            updater.updateDOMTree(project);
            // A listener whose callbacks do nothing, so the write reports no progress.
            updater.writeXML(os, true, new IProcessListener() {

                public void start() {
                }

                public void setStep(int stepCounter) {
                }

                public void next() {
                }

                public void finish() {
                }

                public void setStepCount(int steps) {
                }
            });
        } else {
            XMLWriter wr = new XMLWriter(project, Project.ProjectType.XML_PROJECT, schemaHandler);
            // Same as above: a handler with empty callbacks for this write.
            wr.setUser(new IUseXMLHandler() {

                public void start() {
                }

                public void next() {
                }

                public void finish() {
                }

                public void setNumberOfSteps(int steps) {
                }
            });

            FrameWork
                    .getInstance()
                    .getFrameWindow()
                    .setStatusText(
                            MessageFormat.format(KBResourceBundle.getBundle(
                                    "com/dradara/esra/winst/WinstResourceBundle")
                                    .getString("Saving_<file.getPath()>_file"), file.getPath()), false);

            wr.writeXML(os, false);
            wr.setUser(XMLAssistant.create());
        }

        KBByteArrayInputStream is = new KBByteArrayInputStream(os.getBuffer());
        // Only the encrypted form reaches the disk; the plain XML stays in the in-memory buffer.
        Encryption.encrypt(is, new FileOutputStream(file), "PROJECT");
        is.close();

        return file;
    }

    /**
     * Sets the MpzInfo, Manager of the ProjectState and creates the TempFile
     * for the Project, which was in the scope of Save As. This method saves the
     * whole Multi-Project and marks the new type (too).
     *
     * @param file
     *            the user defined output file
     * @param project
     *            the given project
     * @param desiredType
     *            the desired new type
     * @throws IOException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidEncryptionVersionException
     */
    private boolean saveAsMultipleProject(File file, Project project, Project.ProjectType desiredType)
            throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException {

        // The finally block sets the project's type to desiredType on every exit, including the
        // early false return and thrown exceptions.
        try {
            // Subprojects are stored in compact form: MULTIPLE_PROJECT maps to COMPACT_PROJECT
            // with extension prz, and the encrypted multiple type maps to
            // ENCRYPTED_COMPACT_PROJECT with eprz.
            Project.ProjectType compactProjectType = (desiredType == Project.ProjectType.MULTIPLE_PROJECT
                    ? Project.ProjectType.COMPACT_PROJECT : Project.ProjectType.ENCRYPTED_COMPACT_PROJECT);

            String compactExtension =
                    (compactProjectType == Project.ProjectType.COMPACT_PROJECT ? "prz" : "eprz");

            // Already a multiple project: the current subproject is rewritten under the compact
            // extension, and the existing manager saves the archive to file.
            if (WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT
                    || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
                // With no manager or no subprojects there is nothing to save, so an error dialog
                // is shown and false is returned.
                if (ProjectState.getInstance().getManager() == null || ProjectState.getInstance().getManager().getMpzInfo() == null
                        || ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos() == null
                        || ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos().size() == 0) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save_As..."),
                            desiredType == Project.ProjectType.MULTIPLE_PROJECT ? KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_no_subproject_added_to_save_multiple_project") :
                                                                                  KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_is_no_subproject_added_to_save_encrypted_multiple_project"), (java.awt.Component) null);

                    return false;
                }

                // The current subproject's path is switched to the compact extension, and the
                // current info keeps this new path afterwards.
                String newPath = ProjectFileManager.getFileNameWithPathWithoutExtension(ProjectState.getInstance().getCurrentInfo().getFilePath()) + "." + compactExtension;
                ProjectState.getInstance().getCurrentInfo().setFilePath(newPath);

                ProjectFileManager.get().save(new File(ProjectState.getInstance().getCurrentInfo().getFilePath()), project, null, compactProjectType);
                ProjectState.getInstance().getManager().save(file.getPath(), "", null);
            } else {

                // A single project is saved as the only subproject of a new archive built in a
                // temp directory, and that archive becomes the current managed project.
                try {
                    String extension = desiredType == Project.ProjectType.MULTIPLE_PROJECT ? "mpz" : "empz";

                    TempFile dir = ProjectFileManager.createTempDir(extension);
                    TempFile tempFile = null;

                    // The subproject takes the last opened file's base name, or savedprz when
                    // there is none, e.g. demo.prz or savedprz.eprz.
                    if (ProjectFileManager.get().getLastOpenedFileName() != null) {
                        String tempFileName = ProjectFileManager.getFileNameWithoutExtension(ProjectFileManager.get()
                                .getLastOpenedFileName());
                        tempFile = new TempFile(dir, tempFileName + "." + compactExtension);
                    } else {
                        tempFile = new TempFile(dir, "savedprz." + compactExtension);
                    }

                    ProjectFileManager.get().save(tempFile, project, null, compactProjectType);

                    MpzManager manager = MpzManager.createNew(file.getPath());
                    ProjectInfo projectInfo = manager.addProject(tempFile);
                    manager.save(file.getPath(), "", null);

                    // update current project type
                    project.setProjectType(desiredType);

                    // set the new Managed Project
                    ProjectState.getInstance().setManager(manager);

                    // current projectinfo
                    ProjectState.getInstance().setCurrentInfo(projectInfo);

                    // The subproject menu action is added only once the new manager has at least
                    // one subproject.
                    if (ProjectState.getInstance().getManager() != null && ProjectState.getInstance().getManager().getMpzInfo() != null
                            && ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos().size() > 0) {
                        FrameWork.getInstance().addAction(OpenSubprojectAction.getInstance());
                    }

                    // Refreshes the framework so that the new manager and action are shown.
                    FrameWork.getInstance().refresh();

                } catch (IOException e) {
                    // The trace is printed and a new IOException with a localized message is
                    // thrown without the original cause.
                    e.printStackTrace();
                    throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cannot_save_the_project_as_multiple_project"));
                }
            }
            return true;
        } finally {
            // update the project type
            project.setProjectType(desiredType);
        }
    }
	
	
	/* (non-Javadoc)
	 * @see ILogCollector#getContent()
	 */
	@Override
	public Map<String, InputStream> getContent() {
		// Callers must use gather, since this collector offers no content map.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}

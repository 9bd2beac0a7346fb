package com.dradara.esra.winst.datalog.handler;

import com.dradara.data.Project;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.configurationdata.sync.ProjectInfo;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.sync.SyncHandler;
import com.dradara.esra.ui.mcp.syncwizard.ui.SyncTreePanel;
import com.dradara.esra.ui.mcp.syncwizard.ui.data.ProjectPairData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.actions.AbstractDlgAction;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.esra.winst.measurement.handler.ProjectSyncHandler;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.NotSupportedMeasurementConfigurationFile;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.PleaseWaitDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is a support class to open already configured DataLog files.
 */
public class DataLogFileOpener {

    /**
     * Same as {@link #openDataLogFile(MeasurementContainer, IProgressListener, String, boolean, boolean, Window)}.
     */
    public OpenDataLogFileResult open(MeasurementContainer mc, IProgressListener pl, String filePath, boolean updateAllowed, boolean confirmationNeeded, Window parent) {
        return openDataLogFile(mc, pl, filePath, updateAllowed, confirmationNeeded, parent);
    }

    /**
     *
     * @param mc The measurement container's instance.
     * @param pl The application progress listener instance.
     * @param filePath The path of the concerned configuration file.
     * @param updateAllowed When the project and the concerned configuration
     * file do not match and this boolean is true, the project will be updated
     * so the configuration file matches with the project.
     * @param confirmationNeeded In case the update is needed, if the
     * confirmationNeeded variable is true, a message pane shows up to the user
     * to ask him about the update.
     * @param parent The parent window of the possible displayed message box.
     * @return Returns when the file was opened successfully and when there is a
     * mismatch between the project and configuration file returns with the
     * appropriate return value
     */
    public OpenDataLogFileResult openDataLogFile(MeasurementContainer mc, IProgressListener pl, String filePath, boolean updateAllowed, boolean confirmationNeeded, Window parent) {
        // Defaults checkIsNeeded to true, so the project check runs after reading.
        return openDataLogFile(mc, pl, filePath, updateAllowed, confirmationNeeded, parent, true);
    }

    /**
     *
     * @param mc The measurement container's instance.
     * @param pl The application progress listener instance.
     * @param filePath The path of the concerned configuration file.
     * @param updateAllowed When the project and the concerned configuration
     * file do not match and this boolean is true, the project will be updated
     * so the configuration file matches with the project.
     * @param confirmationNeeded In case the update is needed, if the
     * confirmationNeeded variable is true, a message pane shows up to the user
     * to ask him about the update.
     * @param parent The parent window of the possible displayed message box.
     * @param checkIsNeeded if the boolean value is false it will be no sync
     * between the configuration files; sync can be executed after the
     * configuration process.
     * @return Returns when the file was opened successfully and when there is a
     * mismatch between the project and configuration file returns with the
     * appropriate return value
     */
    public OpenDataLogFileResult openDataLogFile(MeasurementContainer mc, IProgressListener pl, String filePath, boolean updateAllowed, boolean confirmationNeeded, Window parent, boolean checkIsNeeded) {
        OpenDataLogFileResult result = new OpenDataLogFileResult();
        OpenDataLogFileResult.RETURN_VALUES returnValue = OpenDataLogFileResult.RETURN_VALUES.NOTHING_TO_UPDATE;
        try {
            File configFile = new File(filePath);
            MeasurementConfigurationController mcc = mc.getProperties().getMcc();
            // Fills mc from the file. A failure here skips the project check and leaves the result
            // without a container.
            mcc.getFileHandler().read(mc, configFile, pl, mcc.getFileManager());
            if (checkIsNeeded) {
                // The whole result is replaced, so the container and error message come from the
                // check. The return value is set on it again below.
                result = updateProjectIfNeeded(mc, pl, filePath, updateAllowed, confirmationNeeded, parent);
                returnValue = result.getReturnValue();
            } else {
                // With the check skipped, the container still has to be set on the result.
                result.setMeasurementContainer(mc);
                returnValue = OpenDataLogFileResult.RETURN_VALUES.NOTHING_TO_UPDATE;
            }

        } catch (NotSupportedMeasurementConfigurationFile ex) {
            KBErrorDialog.showMessageDialog(ActionResourceBundle.getString("Error"),
                    ex.getMessage(),
                    null,
                    ex,
                    true);
            // The file type is not supported; its own message is shown.
            returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE;
        } catch (IOException | UnsupportedOperationException ex) {
            KBErrorDialog.showMessageDialog(ActionResourceBundle.getString("Error"),
                    ActionResourceBundle.getString("File_not_supported")
                    + ((ex.getLocalizedMessage() != null && !ex.getLocalizedMessage().isEmpty())
                            ? (" " + ex.getLocalizedMessage()) : ""),
                    null,
                    ex,
                    true);
            // I/O and unsupported-operation failures both report UPDATE_NOT_POSSIBLE.
            returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE;
        }
        result.setReturnValue(returnValue);
        return result;
    }

    /**
     *
     * @param mc The measurement container's instance.
     * @param pl The application progress listener instance.
     * @param filePath The path of the concerned configuration file.
     * @param updateAllowed When the project and the concerned configuration
     * file do not match and this boolean is true, the project will be updated
     * so the configuration file matches with the project.
     * @param confirmationNeeded In case the update is needed, if the
     * confirmationNeeded variable is true, a message pane shows up to the user
     * to ask him about the update.
     * @param parent The parent window of the possible displayed message box.
     * @return Returns when the file was opened successfully and when there is a
     * mismatch between the project and configuration file returns with the
     * appropriate return value
     */
    public OpenDataLogFileResult updateProjectIfNeeded(MeasurementContainer mc, IProgressListener pl, String filePath, boolean updateAllowed, boolean confirmationNeeded, Window parent) {
        OpenDataLogFileResult result = new OpenDataLogFileResult();
        boolean transactionOpen = false;
        OpenDataLogFileResult.RETURN_VALUES returnValue = OpenDataLogFileResult.RETURN_VALUES.NOTHING_TO_UPDATE;
        try {
            // Ends the progress shown while reading before any dialog appears.
            pl.finishProgress();
            // For a file that is not a configuration file nothing else happens, and the result
            // stays NOTHING_TO_UPDATE.
            boolean isConfiguration = isConfigurationFile(filePath);
            if (isConfiguration) {
                // Assumes the container holds at least one ProjectDataSource; only the first one
                // is used.
                ProjectDataSource pds = mc.getMcd().getDataSources(ProjectDataSource.class).get(0);
                // Runs before the transaction is opened. A ProjectMismatchException from here ends
                // as PROJECT_MISTMATCH, carrying the exception's message.
                ProjectSyncHandler.checkEsra(pds, WinstContext.getProject());
                // The sentinel is compared by reference before getProjectType is called. DOS and
                // XML projects skip synchronisation and report UPDATE_NOT_NEEDED.
                if (WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE
                        && WinstContext.getProject().getProjectType() != Project.ProjectType.DOS_PROJECT
                        && WinstContext.getProject().getProjectType() != Project.ProjectType.XML_PROJECT) {

                    MeasurementConfigurationController mcc = mc.getProperties().getMcc();
                    // Opens a file-manager transaction. Every branch below ends in commit or
                    // rollBack, except an EDC file whose configuration was copied from the
                    // project, which is left uncommitted here.
                    mcc.getFileManager().beginTransaction();
                    transactionOpen = true;

                    SyncHandler syncHandler = new SyncHandler();
                    PleaseWaitDialog pleaseWaitDialog;
                    // Any parent that is not a Frame is cast to Dialog. The Dialog variant gets
                    // only the title string.
                    if (parent instanceof Frame) {
                        pleaseWaitDialog = new PleaseWaitDialog(
                                (Frame) parent,
                                KBResourceBundle.getBundle(
                                        "com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_project"),
                                KBResourceBundle.getBundle(
                                        "com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_opened_project")
                        );
                    } else {
                        pleaseWaitDialog = new PleaseWaitDialog(
                                (Dialog) parent,
                                KBResourceBundle.getBundle(
                                        "com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_project")
                        );
                    }
                    pleaseWaitDialog.setImage("/com/dradara/util/graphics/animations/progbar.gif");
                    pleaseWaitDialog.display();
                    String projectFilePath;
                    // Multiple-project types take the file path from the current ProjectState
                    // entry instead of the opened project file path.
                    if (WinstContext.getProject().getProjectType() != Project.ProjectType.MULTIPLE_PROJECT
                            && WinstContext.getProject().getProjectType() != Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
                        projectFilePath = WinstContext.getOpenedProjectFilePath();
                    } else {
                        projectFilePath = ProjectState.getInstance().getCurrentInfo().getFilePath();
                    }

                    ProjectInfo pi;
                    ProjectPairData ppd;
                    try {
                        pi = syncHandler.getTargetProjectInfo(new File(projectFilePath), mc);

                        ppd = syncHandler.getProjectPairData(mc.getProperties(), pds, mc, pi);
                    } catch (IOException ex) {
                        pleaseWaitDialog.setVisible(false);
                        pleaseWaitDialog.dispose();
                        throw ex;
                    }
                    // The wait dialog is closed before any message or confirmation below is shown.
                    pleaseWaitDialog.setVisible(false);
                    pleaseWaitDialog.dispose();
                    // Without update permission the result is always rolled back and
                    // UPDATE_NOT_ALLOWED, even when no update is needed. The warning appears only
                    // if one is needed.
                    if (!updateAllowed) {
                        if (ProjectSyncHandler.isUpdateNeededEsraDlg(ppd)) {
                            KBJOptionPane.showMessageDialog(parent,
                                    KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Update_needed"),
                                    KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"),
                                    JOptionPane.WARNING_MESSAGE);
                        }
                        mcc.getFileManager().rollBack();
                        // Reported whether or not an update was actually needed.
                        returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_ALLOWED;
                    } else {
                        if (ProjectSyncHandler.isUpdateNeededEsraDlg(ppd)) {
                            int userChoice;
                            if (confirmationNeeded) {
                                if (parent instanceof Frame) {
                                    userChoice = KBJOptionPane.showConfirmDialog((Frame) parent,
                                            KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").
                                            getString("Update_question"),
                                            KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").
                                            getString("Sync_title"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.WARNING_MESSAGE);
                                } else {
                                    userChoice = KBJOptionPane.showConfirmDialog((Dialog) parent,
                                            KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").
                                            getString("Update_question"),
                                            KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").
                                            getString("Sync_title"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.WARNING_MESSAGE);
                                }
                            } else {
                                // Skipping confirmation counts as a yes.
                                userChoice = JOptionPane.YES_OPTION;
                            }
                            // A "No" or a closed dialog both roll back and report UPDATE_CANCELED.
                            if (userChoice != JOptionPane.YES_OPTION) {
                                mcc.getFileManager().rollBack();
                                returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_CANCELED;
                            } else {
                                List<ProjectPairData> ppdList = new ArrayList<>();
                                ppdList.add(ppd);
                                // The list holds only this one project pair.
                                SyncTreePanel syncPanel = new SyncTreePanel(new JPanel(), ppdList, mc);
                                // Only OK in the sync panel commits; any other button rolls back.
                                if (syncPanel.getWhichButtonPressed() == JOptionPane.OK_OPTION) {
                                    mcc.getFileManager().commit();
                                    returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATED;
                                } else {
                                    mcc.getFileManager().rollBack();
                                    returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_CANCELED;
                                }
                            }
                        } else {
                            // Both sides are upper-cased with Locale.ENGLISH, so the check ignores
                            // case in the path and does not depend on the default locale.
                            if (filePath.toUpperCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.EDC.getExtension().toUpperCase(Locale.ENGLISH))) {
                                // Rolls back only when the configuration already had filter, IO or
                                // event files. When they were copied from the project, the copied
                                // values are kept.
                                if (!copyConfigurationFromProject(pds, pi, parent)) {
                                    mcc.getFileManager().rollBack();
                                }
                            } else {
                                mcc.getFileManager().rollBack();
                            }
                            // Reported whether or not the copy happened.
                            returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_NEEDED;
                        }
                    }
                } else {
                    // Reached only for sentinel, DOS or XML projects.
                    returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_NEEDED;
                }
            }
        } catch (IOException ex) {
            if (transactionOpen) {
                try {
                    mc.getProperties().getMcc().getFileManager().rollBack();
                } catch (Exception rollBackEx) {
                    ex.addSuppressed(rollBackEx);
                }
            }
            KBErrorDialog.showMessageDialog(ActionResourceBundle.getString("Error"),
                    ActionResourceBundle.getString("File_not_supported")
                    + ((ex.getLocalizedMessage() != null && !ex.getLocalizedMessage().isEmpty())
                            ? (" " + ex.getLocalizedMessage()) : ""),
                    null,
                    ex,
                    true);
            returnValue = OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE;
        } catch (ProjectMismatchException pme) {
            returnValue = OpenDataLogFileResult.RETURN_VALUES.PROJECT_MISTMATCH;
            // The mismatch text is kept for the caller to display.
            result.setErrorMessage(pme.getMessage());
        }
        // The container is set on every path here, including the error paths.
        result.setMeasurementContainer(mc);
        result.setReturnValue(returnValue);
        return result;

    }

    /**
     * When the configuration has no filter, IO or event files, copies them from
     * the project and returns true; otherwise returns false.
     */
    private boolean copyConfigurationFromProject(ProjectDataSource pds, ProjectInfo pi, Window parent) {
        boolean clearedConfiguration = true;
        for (SWConfig sWConfig : pds.getSwConfigs()) {
            if (sWConfig.getFilterFile() != null) {
                clearedConfiguration = false;
                break;
            }
        }
        // The configuration counts as cleared only when no SWConfig has a filter file and there is
        // neither an IO file nor an event file.
        clearedConfiguration = clearedConfiguration && pds.getIoFile() == null && pds.getEventFile() == null;
        if (clearedConfiguration) {
            KBJOptionPane.showMessageDialog(parent,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").
                    getString("Filter_files_and_IO_and_events_will_be_loaded"),
                    KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").
                    getString("Sync_title"), JOptionPane.WARNING_MESSAGE);

            // Each app board is looked up by node number in the project's data source. A board
            // missing there makes the chained call fail.
            for (Board board : pds.getAppBoards()) {

                board.getSwConfig().setFilterFile(
                        pi.getPds().getBoardByNodeNumber(board.getNodeNumber()).getSwConfig().getFilterFile());
            }
            // The IO and event files are taken from the project as they are, even if the project
            // has none.
            pds.setIoFile(pi.getPds().getIoFile());
            pds.setEventFile(pi.getPds().getEventFile());
        }
        return clearedConfiguration;
    }

    /**
     *
     * @param configFileName The configuration file's name which would be
     * inspected.
     * @return Returns with true when the considered file is configuration file
     * otherwise return with false
     */
    public static boolean isConfigurationFile(String configFileName) {
        // Builds a separate properties, container and controller only to get the list of
        // configuration file descriptors. This setup is repeated on every call.
        MeasurementProperties fileTypeReaderMP = new DataLogProperties(WinstContext.getEEC(), DataLogProperties.hasFullLicense(), false);

        MeasurementContainer fileTypeReaderMC = new MeasurementContainer(ApplicationContextProvider.getContext());

        MeasurementConfigurationController fileTypeReaderMCC
                = AbstractDlgAction.createConfigurationController(fileTypeReaderMC, fileTypeReaderMP.getMeasPath(), true, null);
        // Links the three objects to each other before the file handler is used.
        fileTypeReaderMP.addMeasurementContainer(fileTypeReaderMC);
        fileTypeReaderMP.setMcc(fileTypeReaderMCC);
        fileTypeReaderMC.setProperties(fileTypeReaderMP);

        boolean ret = false;
        for (MeasurementFileType fileType : fileTypeReaderMCC.getFileHandler().getConfigurationFileDescriptors()) {
            // Only the file name is lower-cased, using the default locale. The extension is
            // compared as returned and without a leading dot.
            if (configFileName.toLowerCase().endsWith(fileType.getExtension())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}

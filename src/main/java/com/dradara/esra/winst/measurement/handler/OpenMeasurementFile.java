/*
 * Opens a measurement configuration file and reconciles it with the project currently opened in
 * the application, for the active service mode. openFromFile reads the file into the container and
 * swaps default connection descriptors, then hands over to checkAndUpdate. checkAndUpdate rejects
 * configurations that hold data sources of the other service mode, strips that mode's data source
 * handlers from the controller, and dispatches to the ESRA or DCU update path. Each update path
 * opens a file-manager transaction only when a sync may be needed, and its outcome decides between
 * commit and rollBack. The overall outcome is reported as a RETURN_VALUES constant.
 */
package com.dradara.esra.winst.measurement.handler;

import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.dbc.configurationdata.datasource.dbc.DBCDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuTchDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuV3DataSource;
import com.dradara.dcu.configurationdata.sync.DcuProjectInfo;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuDataSourceConfigurationHandler;
import com.dradara.dcu.handlers.sync.DcuSyncHandler;
import com.dradara.dcu.ui.mcp.syncwizard.ui.DcuSyncTreePanel;
import com.dradara.dcu.ui.mcp.syncwizard.ui.data.DcuProjectPairData;
import com.dradara.dgh03.configurationdata.datasource.DGH03DataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.configurationdata.sync.ProjectInfo;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceConfigurationHandler;
import com.dradara.esra.handlers.sync.SyncHandler;
import com.dradara.esra.ui.mcp.syncwizard.ui.SyncTreePanel;
import com.dradara.esra.ui.mcp.syncwizard.ui.data.ProjectPairData;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.esra.winst.measurement.connection.ST03ADefaultConnectionDescriptor;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.connection.DefaultConnectionDescriptor;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.NotSupportedMeasurementConfigurationFile;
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OpenMeasurementFile {
	/**
	 * Outcomes of opening and syncing. NOTHING_TO_UPDATE means no matching data source was found.
	 * UPDATE_NOT_NEEDED covers an unavailable project, no managed channels, a DOS or XML project,
	 * or a sync check that found no differences. UPDATE_NOT_POSSIBLE covers read errors and mode
	 * or hardware mismatches.
	 */
	public enum RETURN_VALUES {
		NOTHING_TO_UPDATE,
		UPDATED,
		UPDATE_CANCELED,
		UPDATE_NOT_POSSIBLE,
		UPDATE_NOT_ALLOWED,
		UPDATE_NOT_NEEDED
	};

	/**
	 * Reads the file, then runs checkAndUpdate on the filled container. Read and format errors are
	 * shown to the user and turned into UPDATE_NOT_POSSIBLE. A ProjectMismatchException is not
	 * caught here and reaches the caller.
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public RETURN_VALUES openFromFile(IProgressListener pl, MeasurementProperties mProperties, MeasurementConfigurationController mcc, MeasurementContainer mc, String measFileName, boolean updateAllowed, boolean confirmationNeeded, Window parent) throws ProjectMismatchException {
		try {
			File measFile = new File(measFileName);

			// Fills mc from the file. Everything below works on this container rather than on the
			// file.
			mcc.getFileHandler().read(mc, measFile, pl, mcc.getFileManager());
			// Runs before checkAndUpdate, so the data source checks and the sync step see the
			// replaced descriptors.
			replaceDefaultConnections(mc.getMcd().getConnections());
			RETURN_VALUES result = checkAndUpdate(pl, mProperties, mcc, mc, updateAllowed, confirmationNeeded, parent);
			// A data file brings its measured values, read once its channels are checked.
			if (result != RETURN_VALUES.UPDATE_NOT_POSSIBLE && mcc.getFileManager().getWorkingDataFile() != null) {
				// Measured data is also loaded when the update was canceled, disallowed or not
				// needed. Only UPDATE_NOT_POSSIBLE skips it.
				mcc.getMcChartHandler().loadMeasuredData(mc, mcc);
			}
			return result;
		} catch (NotSupportedMeasurementConfigurationFile ex) {
			// For an unsupported configuration file, the exception's own message is the whole
			// dialog text.
			KBErrorDialog.showMessageDialog( ActionResourceBundle.getString("Error"), ex.getMessage(), parent, ex, true);
			return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
		} catch (@SuppressWarnings("ErrorNotRethrown") IOException | UnsupportedOperationException ex) {
			// The localized text gets the exception message appended after one space, but only
			// when the message is non-empty. For example, the message "bad header" yields the text
			// followed by " bad header", while a null message adds nothing.
			KBErrorDialog.showMessageDialog( ActionResourceBundle.getString("Error"), ActionResourceBundle.getString("File_not_supported") + ((ex.getLocalizedMessage() == null || ex.getLocalizedMessage().isEmpty()) ? "" : (" " + ex.getLocalizedMessage())), parent, ex, true);
			return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
		}
	}

	/**
	 * Public so that a container that is already filled can be checked without reading a file. It
	 * ends the progress display first, because the steps below may open modal dialogs.
	 */
	@SuppressWarnings({"UnusedAssignment"})
	public RETURN_VALUES checkAndUpdate(IProgressListener pl, MeasurementProperties mProperties, MeasurementConfigurationController mcc, MeasurementContainer mc, boolean updateAllowed, boolean confirmationNeeded, Window parent) throws  ProjectMismatchException {
		try {
			pl.finishProgress();

			// In ESRA mode, any DCU V3 or DCU TCH data source in the configuration blocks opening,
			// whatever else it contains.
			if (WinstContext.getServiceMode() == ServiceMode.ESRA && (!mc.getMcd().getDataSources(DcuV3DataSource.class).isEmpty() || !mc.getMcd().getDataSources(DcuTchDataSource.class).isEmpty())) {
				KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_configuration_cannot_be_opened_in_ESRA_service_mode"), parent, false);
				return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
			}

			// The reverse rule for DCU mode: a project, DBC or DGH03 data source blocks opening.
			if (WinstContext.getServiceMode() == ServiceMode.DCU && (!mc.getMcd().getDataSources(ProjectDataSource.class).isEmpty() || !mc.getMcd().getDataSources(DBCDataSource.class).isEmpty() || !mc.getMcd().getDataSources(DGH03DataSource.class).isEmpty())) {
				KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_configuration_cannot_be_opened_in_DCU_service_mode"), parent, false);
				return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
			}

			// Runs only after both rejections have passed. It drops the other mode's handlers from
			// the controller's container, so later handler lookups resolve only to this mode's
			// data sources.
			removeDataSourcesForServiceMode(mcc.getDataSourceHandlerContainer());

			// Any mode other than ESRA takes the DCU path.
			if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
				return updateEsraConfiguration(mProperties, mcc, mc, updateAllowed, confirmationNeeded, parent);
			} else {
				return updateDcuConfiguration(mProperties, mcc, mc, updateAllowed, confirmationNeeded, parent);
			}
		} catch (@SuppressWarnings("ErrorNotRethrown") IOException ex) {
			// Catches IOException thrown by either update path, including the one that
			// updateEsraConfiguration rethrows after its own rollback.
			KBErrorDialog.showMessageDialog( ActionResourceBundle.getString("Error"), ActionResourceBundle.getString("File_not_supported") + ((ex.getLocalizedMessage() == null || ex.getLocalizedMessage().isEmpty()) ? "" : (" " + ex.getLocalizedMessage())), parent, ex, true);
			return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
		}
	}


	/**
	 * DCU path. It picks the active DCU data source on the default connection and rejects a V3/TCH
	 * hardware mismatch with the opened project. If the source has managed channels, it opens a
	 * transaction, builds the project pair data, and lets the user sync through DcuSyncTreePanel.
	 */
	private RETURN_VALUES updateDcuConfiguration(MeasurementProperties mProperties, MeasurementConfigurationController mcc, MeasurementContainer mc, boolean updateAllowed, boolean confirmationNeeded, Window parent) throws IOException, ProjectMismatchException {
		// A null source leaves the result at NOTHING_TO_UPDATE, and no transaction is started.
		DcuDataSource dcuDs = ProjectSyncHandler.getActiveDcuDSOnDefaultConnection(mc.getMcd());
		RETURN_VALUES returnValue = RETURN_VALUES.NOTHING_TO_UPDATE;

		if (dcuDs != null) {
			// The project null check guards getHardwareType. A V3 configuration cannot open
			// against a TCH hardware project, and the next check covers the reverse case.
			if (WinstContext.getProject() != null && dcuDs instanceof DcuV3DataSource && WinstContext.getProject().getHardwareType() == ProjectHwType.DCU_TCH_HW) {
				KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_DCU_V3_configuration_cannot_be_opened_with_DCU_TCH_project"), parent, false);
				return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
			}
			if (WinstContext.getProject() != null && dcuDs instanceof DcuTchDataSource && WinstContext.getProject().getHardwareType() == ProjectHwType.DCU_V3_HW) {
				KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_DCU_TCH_configuration_cannot_be_opened_with_DCU_V3_project"), parent, false);
				return RETURN_VALUES.UPDATE_NOT_POSSIBLE;
			}
			// Runs before any transaction is opened, so nothing needs rolling back if it throws.
			ProjectSyncHandler.checkDcu(dcuDs, WinstContext.getProject());

			// The handler is looked up by the source's runtime class (V3 or TCH) and used through
			// the shared DCU handler type.
			DcuDataSourceConfigurationHandler confHandler = (DcuDataSourceConfigurationHandler) (mcc.getDataSourceHandlerContainer().getDataSourceHandler(dcuDs.getClass()).getDataSourceConfigurationHandler());

			// Identity comparison with the "not available" project marker. This check and the two
			// after it only set UPDATE_NOT_NEEDED and never open a transaction.
			if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
				returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
			} else if (confHandler.getDcuManagedChannels(mc.getMcd(), dcuDs.getDcu()).isEmpty()) {
				returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
			} else if (WinstContext.getProject().getProjectType() == Project.ProjectType.DOS_PROJECT || WinstContext.getProject().getProjectType() == Project.ProjectType.XML_PROJECT) {
				returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
			} else {
				// From here on, each outcome ends in commit or rollBack on this transaction.
				mcc.getFileManager().beginTransaction();

				DcuSyncHandler dcuSyncHandler = new DcuSyncHandler();

				// The parent must be a Frame or a Dialog, because any other Window fails the cast.
				// Only the Frame variant gets the second message.
				PleaseWaitDialog pleaseWaitDialog;
				if (parent instanceof Frame) {
					pleaseWaitDialog = new PleaseWaitDialog((Frame) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_project"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_opened_project"));
				} else {
					pleaseWaitDialog = new PleaseWaitDialog((Dialog) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_project"));
				}
				pleaseWaitDialog.setImage("/com/dradara/util/graphics/animations/progbar.gif");

				pleaseWaitDialog.display();

				String projectFilePath;
				// Multiple-project types take the path from ProjectState's current entry, while
				// other project types use the opened project file path.
				if (WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
					projectFilePath = ProjectState.getInstance().getCurrentInfo().getFilePath();
				} else {
					projectFilePath = WinstContext.getOpenedProjectFilePath();
				}

				// Reads the target project while the wait dialog is shown. The dialog is hidden
				// and disposed right after this call.
				DcuProjectInfo pi = dcuSyncHandler.getTargetProjectInfo(new File(projectFilePath), mc);

				pleaseWaitDialog.setVisible(false);
				pleaseWaitDialog.dispose();

				DcuProjectPairData ppd = dcuSyncHandler.getProjectPairData(mProperties, dcuDs, mc, pi);

				// When updates are not allowed, the user is only warned if a sync would be needed.
				// The transaction is rolled back, and the result is UPDATE_NOT_ALLOWED whether or
				// not a sync was needed.
				if (!updateAllowed) {
					if (ProjectSyncHandler.isUpdateNeededDcu(ppd)) {
						//update needed but not allowed
						KBJOptionPane.showMessageDialog(parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Update_needed"), KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"), JOptionPane.WARNING_MESSAGE);
					}
					mcc.getFileManager().rollBack();
					returnValue = RETURN_VALUES.UPDATE_NOT_ALLOWED;
				} else if (ProjectSyncHandler.isUpdateNeededDcu(ppd)) {
					//update needed

					if (confirmationNeeded) {
						//ask for confirmation
						int confirm;
						// The Dialog branch takes the question text from a different resource
						// bundle than the Frame branch.
						if (parent instanceof  Frame) {
							confirm = KBJOptionPane.showConfirmDialog((Frame) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Update_question"), KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						} else {
							confirm = KBJOptionPane.showConfirmDialog((Dialog) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Update_question"), KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						}
						// Any answer other than YES, including closing the dialog, cancels and
						// rolls back.
						if (confirm != JOptionPane.YES_OPTION) {
							returnValue = RETURN_VALUES.UPDATE_CANCELED;
							mcc.getFileManager().rollBack();
						} else {
							List<DcuProjectPairData> ppdList = new ArrayList<>();
							ppdList.add(ppd);

							// The pressed button is read straight after construction. OK commits
							// the transaction, and any other button rolls it back and returns
							// UPDATE_CANCELED.
							DcuSyncTreePanel syncPanel = new DcuSyncTreePanel(new JPanel(), ppdList, mc);

							if (syncPanel.getWhichButtonPressed() == JOptionPane.OK_OPTION) {
								mcc.getFileManager().commit();
								returnValue = RETURN_VALUES.UPDATED;
							} else {
								returnValue = RETURN_VALUES.UPDATE_CANCELED;
								mcc.getFileManager().rollBack();
							}
						}
					} else {
						// Without confirmation, the sync panel is shown directly, with the same
						// commit and rollback rule as above.
						List<DcuProjectPairData> ppdList = new ArrayList<>();
						ppdList.add(ppd);

						DcuSyncTreePanel syncPanel = new DcuSyncTreePanel(new JPanel(), ppdList, mc);

						if (syncPanel.getWhichButtonPressed() == JOptionPane.OK_OPTION) {
							mcc.getFileManager().commit();
							returnValue = RETURN_VALUES.UPDATED;
						} else {
							returnValue = RETURN_VALUES.UPDATE_CANCELED;
							mcc.getFileManager().rollBack();
						}
					}
				} else {
					//update not needed
					mcc.getFileManager().rollBack();
					// Nothing differs from the project, so the transaction opened for the check is
					// rolled back.
					returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
				}
			}
		}

		return returnValue;
	}

	/**
	 * ESRA path. It mirrors the DCU path but works on the project data source and SyncTreePanel.
	 * When no sync is needed, it may also copy filter files from the target project and commit
	 * them.
	 */
	private RETURN_VALUES updateEsraConfiguration(MeasurementProperties mProperties, MeasurementConfigurationController mcc, MeasurementContainer mc, boolean updateAllowed, boolean confirmationNeeded, Window parent) throws IOException, ProjectMismatchException {
		// A null source leaves the result at NOTHING_TO_UPDATE, and no transaction is started.
		ProjectDataSource pds = ProjectSyncHandler.getProjectDataSourceForUpdate(mc.getMcd());
		RETURN_VALUES returnValue = RETURN_VALUES.NOTHING_TO_UPDATE;

		if (pds != null) {
			// Runs before the transaction is opened, so nothing needs rolling back if it throws.
			ProjectSyncHandler.checkEsra(pds, WinstContext.getProject());

			ProjectDataSourceConfigurationHandler confHandler = (ProjectDataSourceConfigurationHandler) (mcc.getDataSourceHandlerContainer().getDataSourceHandler(ProjectDataSource.class).getDataSourceConfigurationHandler());
			if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
				returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
			} else if (!confHandler.hasManagedChannel(pds, mc)) {
				returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
			} else if (WinstContext.getProject().getProjectType() == Project.ProjectType.DOS_PROJECT || WinstContext.getProject().getProjectType() == Project.ProjectType.XML_PROJECT) {
				returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
			} else {
				// From here on, the transaction must end in commit or rollBack.
				mcc.getFileManager().beginTransaction();

				SyncHandler syncHandler = new SyncHandler();

				PleaseWaitDialog pleaseWaitDialog;
				// The same Frame-or-Dialog requirement on the parent applies as in the DCU path.
				if (parent instanceof Frame) {
					pleaseWaitDialog = new PleaseWaitDialog((Frame) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_project"), KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_opened_project"));
				} else {
					pleaseWaitDialog = new PleaseWaitDialog((Dialog) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Checking_project"));
				}
				pleaseWaitDialog.setImage("/com/dradara/util/graphics/animations/progbar.gif");

				pleaseWaitDialog.display();


				String projectFilePath;
				if (WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
					projectFilePath = ProjectState.getInstance().getCurrentInfo().getFilePath();
				} else {
					projectFilePath = WinstContext.getOpenedProjectFilePath();
				}

				ProjectInfo pi;
				ProjectPairData ppd;
				// If reading the target project or building the pair data fails, the wait dialog
				// is closed and the transaction rolled back before the exception is rethrown.
				// checkAndUpdate then reports it as an unsupported file.
				try {
					pi = syncHandler.getTargetProjectInfo(new File(projectFilePath), mc);
					ppd = syncHandler.getProjectPairData(mProperties, pds, mc, pi);
				} catch (IOException ex) {
					pleaseWaitDialog.setVisible(false);
					pleaseWaitDialog.dispose();
					mcc.getFileManager().rollBack();
					throw ex;
				}

				pleaseWaitDialog.setVisible(false);
				pleaseWaitDialog.dispose();

				// The result is UPDATE_NOT_ALLOWED whether or not a sync was needed, and the
				// warning appears only when one was.
				if (!updateAllowed) {
					if (ProjectSyncHandler.isUpdateNeededEsra(ppd)) {
						//update needed but not allowed
						KBJOptionPane.showMessageDialog(parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Update_needed"), KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"), JOptionPane.WARNING_MESSAGE);
					}
					returnValue = RETURN_VALUES.UPDATE_NOT_ALLOWED;
					mcc.getFileManager().rollBack();
				} else if (ProjectSyncHandler.isUpdateNeededEsra(ppd)) {
					//update needed

					if (confirmationNeeded) {
						//ask for confirmation
						int confirm;
						// As in the DCU path, the Dialog branch reads the question from a
						// different bundle.
						if (parent instanceof Frame) {
							confirm = KBJOptionPane.showConfirmDialog((Frame) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Update_question"), KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						} else {
							confirm = KBJOptionPane.showConfirmDialog((Dialog) parent, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Update_question"), KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						}
						// Any answer other than YES rolls back and cancels.
						if (confirm != JOptionPane.YES_OPTION) {
							mcc.getFileManager().rollBack();
							returnValue = RETURN_VALUES.UPDATE_CANCELED;
						} else {
							List<ProjectPairData> ppdList = new ArrayList<>();
							ppdList.add(ppd);

							// OK on the panel commits the transaction. Any other button rolls it
							// back with UPDATE_CANCELED.
							SyncTreePanel syncPanel = new SyncTreePanel(new JPanel(), ppdList, mc);

							if (syncPanel.getWhichButtonPressed() == JOptionPane.OK_OPTION) {
								mcc.getFileManager().commit();
								returnValue = RETURN_VALUES.UPDATED;
							} else {
								returnValue = RETURN_VALUES.UPDATE_CANCELED;
								mcc.getFileManager().rollBack();
							}
						}
					} else {
						List<ProjectPairData> ppdList = new ArrayList<>();
						ppdList.add(ppd);

						// Same as the confirmed case, but without the question first.
						SyncTreePanel syncPanel = new SyncTreePanel(new JPanel(), ppdList, mc);

						if (syncPanel.getWhichButtonPressed() == JOptionPane.OK_OPTION) {
							mcc.getFileManager().commit();
							returnValue = RETURN_VALUES.UPDATED;
						} else {
							returnValue = RETURN_VALUES.UPDATE_CANCELED;
							mcc.getFileManager().rollBack();
						}
					}
				} else {
					//update not needed
					returnValue = RETURN_VALUES.UPDATE_NOT_NEEDED;
					// The result stays UPDATE_NOT_NEEDED either way. When filter files were
					// copied, the transaction is committed so that they are kept.
					if (!copyFilterFiles(pds, pi, parent)) {
						// No filter files were copied, so the checking transaction is discarded.
						mcc.getFileManager().rollBack();
					} else {
						// The copied filter files are kept by committing.
						mcc.getFileManager().commit();
					}
				}
			}
		}

		return returnValue;
	}

	// If no SW config has a filter file, takes the filter files from the target project; returns whether it did so
	private boolean copyFilterFiles(ProjectDataSource pds, ProjectInfo pi, Window parent) {
		// Starts true and turns false at the first SW config with a non-null filter file. An empty
		// config list therefore counts as cleared. For example, with three configs where only the
		// second has a filter file, the loop stops there, nothing is copied, and the method
		// returns false.
		boolean clearedConfiguration = true;
		for (SWConfig sWConfig : pds.getSwConfigs()) {
			if (sWConfig.getFilterFile() != null) {
				clearedConfiguration = false;
				break;
			}
		}
		if (clearedConfiguration) {
			// The warning is shown before copying, and only when copying will happen.
			KBJOptionPane.showMessageDialog(parent,
					KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
							.getString("Filter_files_will_be_loaded"),
					KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle")
							.getString("Sync_title"), JOptionPane.WARNING_MESSAGE);
			// Each application board takes the filter file of the target project's board with the
			// same node number. A null filter file on the target side is copied as null.
			for (Board board : pds.getAppBoards()) {
				board.getSwConfig().setFilterFile(pi.getPds().getBoardByNodeNumber(board.getNodeNumber()).getSwConfig().getFilterFile());
			}
		}
		// Returns true whenever the configuration counted as cleared, even if it has no
		// application boards to copy into.
		return clearedConfiguration;
	}

	/**
	 * Acts only for the ESRA and DCU modes. Under any other mode the container is left unchanged.
	 */
	private void removeDataSourcesForServiceMode(DataSourceHandlerContainer dshc) {
		if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
			dshc.removeDataSource(DcuTchDataSource.class);
			dshc.removeDataSource(DcuV3DataSource.class);
		} else if (WinstContext.getServiceMode() == ServiceMode.DCU) {
			dshc.removeDataSource(ProjectDataSource.class);
			dshc.removeDataSource(DBCDataSource.class);
			dshc.removeDataSource(DGH03DataSource.class);
		}
	}

	/**
	 * Every connection whose descriptor is a DefaultConnectionDescriptor, subclasses included,
	 * gets its own new ST03A default descriptor. Other descriptors are kept, and an empty list
	 * changes nothing.
	 */
	private void replaceDefaultConnections(List<Connection> connections) {
		for (Connection conn : connections) {
			if (conn.getDescriptor() instanceof DefaultConnectionDescriptor) {
				conn.setDescriptor(new ST03ADefaultConnectionDescriptor());
			}
		}
	}
}

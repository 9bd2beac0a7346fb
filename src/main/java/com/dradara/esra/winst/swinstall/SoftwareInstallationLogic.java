/*
 * Holds the shared base logic of a software installation wizard and a single shared instance,
 * created on first use. getInstance picks the subclass from the kind of the current connection,
 * and getSimulationInstance creates a simulation controller instead. Each instance starts a
 * background thread that takes integer codes posted through postEvent and passes them, one at a
 * time and in posting order, to the subclass's handleEvent. buildNodeStates turns the project's
 * configurations into per-board entries, which filterAvailableBoards later reads, so nodeStates
 * must be assigned before applyPositionInfo runs. confirmAndStartInstallation asks the user to
 * confirm, applies position info on the Swing thread and then posts EVENT_CODE_3.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.ApplicationFileContentType;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.NodeState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.Project;
import com.dradara.data.ProjectApplication;
import com.dradara.data.ProjectApplications;
import com.dradara.data.S3bAppFile;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.service.bcl.BclService;
import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.positioninfo.PositionInfoPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ui.KBJOptionPane;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.SwingUtilities;

public abstract class SoftwareInstallationLogic {
	

	
	
	public static String softwareInstallationTitle = "Software Installation";
	/**
	 * Whichever factory runs first fixes the type. After getInstance, getSimulationInstance
	 * returns that same object, and the reverse also holds, until reset clears it.
	 */
	protected static SoftwareInstallationLogic instance;
	
	protected ProjectApplications projectApplications;
	/**
	 * Read by filterAvailableBoards with no null check, so it must hold an array (for example from
	 * buildNodeStates) before applyPositionInfo is called.
	 */
	protected NodeState[] nodeStates;	
	/**
	 * Owner of the dialogs shown by applyPositionInfo and confirmAndStartInstallation.
	 */
	protected SoftwareInstallWizard parentView;
	
	protected boolean started = false;

	protected Vector<ProjectApplication> projectApplicationList = null;
	protected int selectedIndex = 0;

	/**
	 * A FIFO of posted codes, guarded by eventLock. The EventProcessor thread waits on that lock
	 * while the queue is empty.
	 */
	protected Vector<Integer> eventQueue = new Vector<Integer>();
	protected Object eventLock = new Object();
	/**
	 * Cleared only by stopEventLoop. Once it is false the thread exits and leaves any queued codes
	 * unhandled.
	 */
	protected boolean eventLoopRunning = true;
	

	public static void logMessage(String message) {
		log(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
				.getString("Software_Installation"), message);
	}
	
	/**
	 * A null category falls back to the println overload without a category. Both overloads pass 1
	 * as the first argument.
	 */
	public static void log(String category, String message) {
		if (category == null) {
			LogViewTransmitter.create().println(
					1,
					message);
		} else {
			LogViewTransmitter.create().println(
					1,
					category,
					message);
		}
	}
	
	/**
	 * True only while the shared instance is a SoftwareInstallController, which
	 * getSimulationInstance creates.
	 */
	public static boolean isSimulationActive() {
		return instance != null && instance instanceof SoftwareInstallController;
	}

	public static SoftwareInstallationLogic getSimulationInstance() {
		if (instance == null) {
			instance = new SoftwareInstallController();
		}
		return instance;
	}

	/**
	 * The connection is checked only when the instance is first created. A later change of
	 * connection has no effect until reset clears the instance.
	 */
	public static SoftwareInstallationLogic getInstance() {
		if (instance == null) {
			if (ConnectionManager2.getInstance().getCurrentConnection() instanceof EthernetConnection) {
				instance = new ETHSoftwareInstallationBusinessLogic();
			} else {
				instance = new InstallationWizard();
			}
		}
		return instance;
	}

	/**
	 * Each construction starts a new event thread, so every instance created after reset has its
	 * own loop.
	 */
	protected SoftwareInstallationLogic() {
		(new EventProcessor()).start();
	}

	protected class EventProcessor extends Thread
	{
		EventProcessor()
		{
			super("EventProcessortThread");
		}

		public void run()
		{
			// A currentEvent of -1 means nothing was taken in this pass. A posted -1 is dropped
			// the same way, so postEvent(-1) never reaches handleEvent.
			Integer eventObject = null;
			int currentEvent = -1;
			while (eventLoopRunning)
			{
				currentEvent = -1;
				synchronized (eventLock)
				{
					// Only the removal happens under the lock. Running handleEvent outside it lets
					// other threads keep posting while an event is handled.
					if (eventQueue.size() > 0)
					{
						eventObject = eventQueue.remove(0);
						currentEvent = eventObject.intValue();
					}
					else { try { eventLock.wait(); } catch (InterruptedException iex) { } }
				}
				// A pass that found the queue empty, woke up or was interrupted handles nothing
				// and loops back to re-check eventLoopRunning.
				if (currentEvent != -1)
				{
					handleEvent(currentEvent);
				}
			}
		}
	}
	
	/**
	 * Stops the old instance's thread before dropping the reference, so the next getInstance call
	 * builds a fresh instance with its own loop.
	 */
	public static void reset() {
		if (instance != null) {
			instance.stopEventLoop();
			instance = null;
		}
	}
	
	/**
	 * Any exception from closeConflicts is swallowed, so the exit action is still unregistered and
	 * conflict prompts are re-enabled.
	 */
	public static void close() {
		reset();
		try{
			FrameWork.getInstance().closeConflicts(SoftwareInstallationWizardCreateAction.terminateAction);
		}catch(Exception ex){
		}
		// The create action registered this exit action, and its toolbar button, when the
		// wizard opened.
		FrameWork.getInstance().unregisterExitAction(SoftwareInstallationWizardCreateAction.terminateAction);
		FrameWork.getInstance().enableConflictPrompts();

	}

	protected void stopEventLoop() {
		synchronized (eventLock) {
			eventLoopRunning = false;
			// Wakes the thread if it is waiting on an empty queue, so it sees the cleared flag and
			// ends.
			eventLock.notify();
		}
	}
	
	
	/**
	 * The code is appended and the single waiting EventProcessor is woken. A thread that is busy
	 * picks it up on its next pass.
	 */
	public void postEvent(int event) {
			synchronized (eventLock) {
					eventQueue.add(Integer.valueOf(event));
					eventLock.notify();
			}
	}

	/**
	 * Called only on the EventProcessor thread, never on the Swing event thread, one code at a
	 * time.
	 */
	protected abstract void handleEvent(int event);
	

	/**
	 * EVENT codes are the values passed to postEvent. The STATE codes reuse the values 0 to 4, so
	 * only the context tells them apart.
	 */
	public final static int EVENT_CODE_0 = 0;
	public final static int EVENT_CODE_1 = 1;
	public final static int EVENT_CODE_2 = 2;
	public final static int EVENT_CODE_3 = 3;
	public final static int EVENT_CODE_4 = 4;
	public final static int EVENT_CODE_5 = 5;
	public final static int EVENT_CODE_6 = 6;

	public final static int STATE_CODE_0 = 0;
	public final static int STATE_CODE_1 = 1;
	public final static int STATE_CODE_2 = 2;
	public final static int STATE_CODE_3 = 3;
	public final static int STATE_CODE_4 = 4;

	public final static int EVENT_CODE_11 = 11;
	public final static int EVENT_CODE_12 = 12;
	public final static int EVENT_CODE_13 = 13;
	public final static int EVENT_CODE_14 = 14;
	public final static int EVENT_CODE_15 = 15;
	public final static int EVENT_CODE_16 = 16;
	public final static int EVENT_CODE_17 = 17;
	public final static int EVENT_CODE_18 = 18;
	public final static int EVENT_CODE_19 = 19;
	public final static int EVENT_CODE_20 = 20;
	public final static int EVENT_CODE_21 = 21;
	public final static int EVENT_CODE_22 = 22;
	public final static int EVENT_CODE_23 = 23;

	public final static int MESSAGE_CODE_51 = 51;
	public final static int MESSAGE_CODE_64 = 64;
	
	public final static int MESSAGE_CODE_61 = 61;
	public final static int MESSAGE_CODE_63 = 63;
	public final static int MESSAGE_CODE_62 = 62;
	
	public final static int MESSAGE_CODE_71 = 71;
	public final static int MESSAGE_CODE_72 = 72;
	public final static int MESSAGE_CODE_73 = 73;
	public final static int MESSAGE_CODE_74 = 74;
	public final static int MESSAGE_CODE_77 = 77;
	public final static int MESSAGE_CODE_78 = 78;
	public final static int MESSAGE_CODE_79 = 79;

	public final static int PHASE_CODE_30 = 30;
	public final static int PHASE_CODE_31 = 31;
	public final static int PHASE_CODE_32 = 32;
	public final static int PHASE_CODE_40 = 40;
	public final static int PHASE_CODE_41 = 41;
	public final static int PHASE_CODE_42 = 42;
	
	/**
	 * Walks each non-null configuration and each of its boards, adding an application entry first.
	 * A board with HCM type info also gets a data set entry right after it. For example, a
	 * configuration with two boards, where only one has HCM info and a dataset of nonzero size,
	 * yields three entries.
	 */
	protected NodeState[] buildNodeStates() {
		Project project = WinstContext.getProject();
		List<BSWConfig> bswConfigs = project.getBSWConfigs();
		List<NodeState> nodeStates = new ArrayList<>();
		// Compared with ==, so the flag is true only when getLicenseType returns exactly
		// BASIC_LICENSE_TYPE.
		boolean hasOperatorLicence = SoftwareInstallationWizardCreateAction.BASIC_LICENSE_TYPE 
				== SoftwareInstallationWizardCreateAction.getLicenseType();
		
		bswConfigs.stream().filter(bswConf -> Objects.nonNull(bswConf)).forEach(bswConfig -> {
			ApplicationFeature af = bswConfig.getApplicationFeature();
			// A configuration with no feature, no file or no content adds no entries for any of
			// its boards.
			if (Objects.nonNull(af) && Objects.nonNull(af.getApplicationFile()) && Objects.nonNull(af.getApplicationFile().getContent())){
				bswConfig.getBoards().stream().forEach(board -> {
					HCMTypeInfo hcmTypeInfo = HCMTypeInfo.createHCMTypeInfo(board);
					NodeState nodeState = new NodeState(board, af.getApplicationFile(), null, hasOperatorLicence,
							ApplicationFileContentType.APPLICATION, hcmTypeInfo == null? false : true);
					nodeStates.add(nodeState);										
					if(hcmTypeInfo != null) {
						nodeState.setInitialFirmwareCatalogInfo(hcmTypeInfo.getInitialFirmwareCatalogInfo());
						nodeState.setInitialFirmwareVersion(hcmTypeInfo.getInitialFirmwareVersion());
						nodeState.setDataset(hcmTypeInfo.getDataset());
						nodeState.setDatasetCatalogInfo(hcmTypeInfo.getDatasetCatalogInfo());
						nodeState.setDatasetVersion(hcmTypeInfo.getDatasetVersion());
						
						ApplicationFile dataSetApp = hcmTypeInfo.getDataset();
						
						ApplicationFile appFile = bswConfig.getApplicationFeature().getApplicationFile();
						boolean mergedDataSet = appFile instanceof S3bAppFile && 
								((S3bAppFile)appFile).getS3bFileType() == S3bAppFile.S3bFileType.MERGED;
						
						// A dataset counts as missing when it is null or its size is 0. The flag
						// is also set on the application entry added above.
						boolean dataSetFileMissing = dataSetApp == null || dataSetApp.getSize() == 0;
						nodeState.setDataSetFileMissing(dataSetFileMissing);
						if (dataSetFileMissing) {

							// With a merged S3b application file, the data set entry uses the
							// application file itself and takes its name from
							// getMergedDatasetName.
							if (mergedDataSet) {
								nodeState = new NodeState(board, appFile, null, hasOperatorLicence,
										ApplicationFileContentType.DATA_SET, true);
								nodeState.setInitialFirmwareCatalogInfo(hcmTypeInfo.getInitialFirmwareCatalogInfo());
								nodeState.setInitialFirmwareVersion(hcmTypeInfo.getInitialFirmwareVersion());
								nodeState.setDataset(hcmTypeInfo.getDataset());
								nodeState.setDatasetCatalogInfo(hcmTypeInfo.getDatasetCatalogInfo());
								nodeState.setDatasetVersion(hcmTypeInfo.getDatasetVersion());
								
								nodeState.setApplicationName(((S3bAppFile)appFile).getMergedDatasetName());
							} else {
								// This entry may hold a null file. Unlike the other two branches,
								// it does not copy firmware or dataset details from hcmTypeInfo.
								nodeState = new NodeState(board,
										dataSetApp, null, hasOperatorLicence,
										ApplicationFileContentType.DATA_SET, true);
								
							}
							nodeState.setDataSetFileMissing(true);
							nodeStates.add( nodeState);
						} else {
							nodeState = new NodeState(board,
									dataSetApp, null,  hasOperatorLicence,
									ApplicationFileContentType.DATA_SET, true);
							nodeState.setDataSetFileMissing(false);
							
							nodeState.setInitialFirmwareCatalogInfo(hcmTypeInfo.getInitialFirmwareCatalogInfo());
							nodeState.setInitialFirmwareVersion(hcmTypeInfo.getInitialFirmwareVersion());
							nodeState.setDataset(hcmTypeInfo.getDataset());
							nodeState.setDatasetCatalogInfo(hcmTypeInfo.getDatasetCatalogInfo());
							nodeState.setDatasetVersion(hcmTypeInfo.getDatasetVersion());
							nodeStates.add( nodeState );
						}
					}
				});
			}
		});
		
		
		// Entries keep configuration order, then board order, with each data set entry directly
		// after its board's application entry.
		return nodeStates.toArray(new NodeState[]{});
	}
	
	/**
	 * Keeps the boards, in input order, for which any node state with the same node number passes
	 * the state check. The labelled continue adds each board at most once. For example, a board on
	 * node 3 whose application entry is MISSING_BOARD but whose data set entry has another state
	 * is kept.
	 */
	private List<Board> filterAvailableBoards(List<Board> boards) {
		
		List<Board> availableBoards = new ArrayList<>();
		outer_loop:
		for (Board board : boards) {
			for (NodeState ns : nodeStates) {
				// node states 5 and 6 exclude the board
				if( ns.getNodeNumber() == board.getNodeNumber() 
						&& ns.getNodeState() != NodeState.MISSING_BOARD
						&& ns.getNodeState() != NodeState.BOARD_ON_DEFAULT_NODE_OR_MISSING) {
					availableBoards.add(board);
					continue outer_loop;
				}
			}
		}
		
		return availableBoards;
	}
	
	/**
	 * Returns with nothing shown when no board is available or no position data comes back. The
	 * data set is written only when the dialog ends with OK_RESULT.
	 */
	protected void applyPositionInfo() {				
		List<Board> boards = filterAvailableBoards(WinstContext.getProject().getPositionInfoBoards());		
				
			if (boards.isEmpty()) {
				return;
			}
			
			AbstractTCHConnection defConn = ConnectionManager2.getInstance()
					.getTchConnection();

			if (boards != null && !boards.isEmpty()) {

				Map<Board, PositionInfoDataContainer> posInfos = null;

				posInfos = BclService.getPositionInfos(defConn, boards);

				if (posInfos == null || posInfos.isEmpty()) {
					return;
				}

				PositionInfoPanel positionInfoPanel = new PositionInfoPanel(FrameWork.getInstance().getFrameWindow(), posInfos);
				positionInfoPanel.setCancelVisible(false);
				positionInfoPanel.setModal(true);
				// The dialog is modal, so this call blocks until the user closes it, and the
				// result is read only afterwards.
				positionInfoPanel.setVisible(true);

				if (positionInfoPanel.getDialogResult() == PositionInfoPanel.OK_RESULT) {

					PositionInfoDataContainer posInfoData = positionInfoPanel
							.getResult();

					// Set Position Info
					List<Board> successfullySetBoards = BclService
							.setPositionInfo(defConn, posInfoData, boards);

					// An error is shown only when no board was set. Partial success is not
					// reported.
					if (successfullySetBoards == null
							|| successfullySetBoards.isEmpty()) {
						KBJOptionPane.showMessageDialog(
								parentView.getDialog(),
								KBResourceBundle.getBundle(
										"com/dradara/esra/service/ServiceResourceBundle")
										.getString(
												"Error_while_setting_Position_Information"),
								KBResourceBundle
										.getBundle(
												"com/dradara/esra/winst/WinstResourceBundle")
										.getString("Software_Installation"),
								2);
					}

				}
			}
		
	}
	
	/**
	 * Shows a Yes/No warning when requiresConfirmation is true, and otherwise reports that no
	 * board is selected. In this class requiresConfirmation returns false, so the report branch
	 * runs unless a subclass overrides it.
	 */
	protected void confirmAndStartInstallation() {		
		if(requiresConfirmation()) {
			logMessage("Software Installation confirmation required");			
			int confirmed = KBJOptionPane
				.showDialog(
						parentView.getDialog(),
						KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle")
								.getString(
										"WARNING_")
								+ "\n"
								+ KBResourceBundle
										.getBundle(
												"com/dradara/esra/winst/WinstResourceBundle")
										.getString(
												"Software_installation_has_to_be_executed_by_authorized_person_only.")
						+ "\n"
						+ KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle")
								.getString(
										"After_this_confirmation_an_automatic_software_installation_process_will_be_started.")
						+ "\n"
						+ KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle")
								.getString(
										"Thereby_the_electronic_control_is_deactivated_temporarily._Make_sure_that_the_vehicle_is_in_a_state_that_does_not_endanger_anybody!")
						+ "\n\n"
						+ KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle")
								.getString(
										"Are_you_sure,_you_want_to_start_software_installation?"),
						KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle")
								.getString("Confirm_Software_Installation"),
						new KBJOptionPane.OptionButton[] {
								new KBJOptionPane.OptionButton(KBResourceBundle
										.getBundle(
												"com/dradara/esra/winst/WinstResourceBundle")
										.getString("Yes"), 0),
								new KBJOptionPane.OptionButton(KBResourceBundle
										.getBundle(
												"com/dradara/esra/winst/WinstResourceBundle")
										.getString("No"), 1) },
						2, KBJOptionPane.CHECK_INVISIBLE, KBJOptionPane.CHECK_DISABLED, null, null);
			// Only Yes (option value 0) continues. No or closing the dialog leaves the
			// installation unstarted.
			if (confirmed == 0) {
				// Position info is applied first, on the Swing thread, and its modal dialog must
				// close before EVENT_CODE_3 is queued. The event loop therefore starts the
				// installation only after that step.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						applyPositionInfo();
						postEvent(EVENT_CODE_3);
					}
				});
			}
				
		} else {
			KBJOptionPane
					.showMessageDialog(
							parentView.getDialog(),
							KBResourceBundle
									.getBundle(
											"com/dradara/esra/winst/WinstResourceBundle")
									.getString(
											"No_Board_selected_for_download"),
							KBResourceBundle
									.getBundle(
											"com/dradara/esra/winst/WinstResourceBundle")
									.getString("Software_Installation"),
							2);
		}
	}	

	/**
	 * Hook for subclasses. With the false returned here, confirmAndStartInstallation only shows
	 * the no-board message.
	 */
	protected boolean requiresConfirmation() {
		return false;
	}
}

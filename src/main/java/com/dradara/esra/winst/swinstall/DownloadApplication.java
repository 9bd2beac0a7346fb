package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFile;
import com.dradara.data.NodeState;
import com.dradara.data.ProjectApplication;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.service.swi.CANDownloadService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class DownloadApplication {
	private SoftwareInstallWizard view = null;
	private CANDownloadService downloadService;
	private boolean processNotStarted = true;
	private List<BoardInfo> allBoards;

	public DownloadApplication(SoftwareInstallWizard swiw) {
		view = swiw;
	}

	/**
	 * Gets the instance of CANDownloadService
	 * 
	 * @return the instance of CANDownloadService
	 */
	public CANDownloadService getDownloadService() {
		return downloadService;
	}

	/**
	 * Shows the proper panel for the application depending on the state of its node.
	 * 
	 * @param application
	 *            the application which is a wanted to be downloaded
	 * @param nodeState
	 *            the node info of the default node which
	 *            matches the application
	 * @param nodeStatesForApplicationBoards
	 *            all NodeState if CAN infotable matches the application
	 * @param allBoards
	 *            all available boards
	 */
	public void processApplication(ProjectApplication application,
			NodeState nodeState,
			NodeState[] nodeStatesForApplicationBoards,
			List<BoardInfo> allBoards)
	{
		// Kept for the download thread, which passes it to the download service the first time a
		// download starts.
		this.allBoards = allBoards;

		// Checked before the license branch, so a download state of 1 always marks the node 13 and
		// posts 17 under either license, without any prompt.
		if (nodeState.getDownloadState() == 1) {
			nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
			SoftwareInstallationLogic.getInstance().postEvent(17);
			return;
		}

		if (isStandardLicense()) {
			final NodeState state = nodeState;
			switch (nodeState.getNodeState())
			{
			case 0:
				// ask the operator whether the same application shall be downloaded again
				if ((nodeState.getDownloadState() != 0) && (nodeState.getDownloadState() != 1) && !confirmSameApplication(nodeState)) {
					SoftwareInstallationLogic.getInstance().postEvent(16);
					return;
				}
				break;
			case 3:
				//this case is intentional fall through

			case 4:
				break;
			case 5:
				// Under the standard license a node in state 5 is skipped unless the operator has
				// already started a download on this board or the board is a CB07A or CB09A.
				if (!nodeState.getBoard().hasOperatorStartedDownload() && !nodeState.isCB07AOrCB09A()) {
					// skip
					SoftwareInstallationLogic.getInstance().postEvent(12);
					return;
				}
				promptNodeChoice(application, nodeState, nodeStatesForApplicationBoards);
				return;

			case 6:
				//this case is intentional fall through

			case 7:
				// Building DownloadAtDefaultNodeAction also sets the view description, so the
				// description changes while this array is built.
				view.setActions(new Action[]
				          {
						new DownloadAtDefaultNodeAction(
								application,
								nodeState,
								nodeStatesForApplicationBoards),
								new DownloadAction(
										getResourceString("Skip"),
										KeyStroke.getKeyStroke(getResourceString("Skip.Mnemonic")).getKeyCode())
										{
									@Override public void actionPerformed(ActionEvent e)
									{
										DownloadApplication.this.view.setActions(null);
										state.setNodeState(NodeState.DOWNLOAD_SKIPPED);
										SoftwareInstallationLogic.getInstance().postEvent(17);
									}
									}, new CancelAction(19) });
				return;
			case 11:
				//this case is intentional fall through

			case 15:
				promptInstallConfirmation(application, nodeState, nodeStatesForApplicationBoards);
				return;
			case 14:
				// Prompts for the board only after the operator has started a download on it;
				// otherwise the application is skipped.
				if (nodeState.getBoard().hasOperatorStartedDownload()) {
					promptBoardOnNode(application, nodeState, nodeStatesForApplicationBoards);
					return;
				}
				// skip
				SoftwareInstallationLogic.getInstance().postEvent(12);
				return;
			// Under the standard license an unlisted node state skips the application, while under
			// the extended license it leads to the install confirmation.
			default:
				nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
				SoftwareInstallationLogic.getInstance().postEvent(17);
				return;
			}
			// set the board, so that we can ask again for the board that is at the node
			nodeState.getBoard().setOperatorStartedDownload(true);
			promptInstallConfirmation(application, nodeState,
					nodeStatesForApplicationBoards);
		}
		else {
			switch (nodeState.getNodeState())
			{
			case 0:
				// ask the operator whether the same application shall be downloaded again
				if ((nodeState.getDownloadState() != 0) && (nodeState.getDownloadState() != 1) && !confirmSameApplication(nodeState)) {
					SoftwareInstallationLogic.getInstance().postEvent(16);
					return;
				}
				break;
			case 2:
				//this case is intentional fall through

			case 3:
				//this case is intentional fall through

			case 4:
				break;
			case 5:
				promptNodeChoice(application, nodeState,
						nodeStatesForApplicationBoards);
				return;

			case 6:
				//this case is intentional fall through

			case 7:
			{
				final NodeState state = nodeState;
				view.setActions(new Action[] {
						new DownloadAtDefaultNodeAction(application, nodeState, nodeStatesForApplicationBoards),
						new DownloadAction(
								getResourceString("Skip"),
								KeyStroke.getKeyStroke(getResourceString("Skip.Mnemonic")).getKeyCode()) {
							@Override
							public void actionPerformed(ActionEvent e) {
								DownloadApplication.this.view.setActions(null);
								state.setNodeState(NodeState.DOWNLOAD_SKIPPED);
								SoftwareInstallationLogic.getInstance().postEvent(17);
							}
						},
						new CancelAction(19) });
				return;
			}
			// Under the extended license state 11 downloads to the application's node without
			// asking for confirmation.
			case 11:
				downloadToNode(application.getNodeNumber(), application,
						nodeState, nodeStatesForApplicationBoards);
				return;
			case 14:
				promptBoardOnNode(application, nodeState,
						nodeStatesForApplicationBoards);
				return;
			case 15:
				// State 15 with download state 1 is marked 13 and skipped; any other download
				// state falls through to the install confirmation.
				if (nodeState.getDownloadState() == 1) {
					nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
					SoftwareInstallationLogic.getInstance().postEvent(17);
					return;
				}
				//this case is intentional fall through
			default:
				promptInstallConfirmation(application, nodeState,nodeStatesForApplicationBoards);
				return;
			}
			promptInstallConfirmation(application, nodeState,nodeStatesForApplicationBoards);
		}
	}

	/**
	 * License types (standard/extended)
	 * @return (true = standard). (False = extended)
	 */
	private boolean isStandardLicense()
	{
		return (SoftwareInstallationWizardCreateAction.BASIC_LICENSE_TYPE == SoftwareInstallationWizardCreateAction.getLicenseType());
	}

	/**
	 * Shows prompt with the following choices: Default node, Try node, Skip and Cancel.
	 * <b>default node: </b>download to the default node <b>try node: </b>download to the
	 * node of the application <b>skip</b> - dont install; skip application
	 * 
	 * @param appl -
	 *            the application which have to be downloaded
	 * @param nodeState -
	 *            the state of the node to download
	 * @param nodeStatesForApplicationBoards -
	 *            all NodeState if CAN infotable matches the application
	 */
	protected void promptNoLifeSign(final ProjectApplication appl, final NodeState nodeState,
					final NodeState[] nodeStatesForApplicationBoards) {
		// Only the first text is formatted with arguments 0 to 4. The Skip and Cancel hint is
		// appended as it is.
		view.setDescription(MessageFormat.format(
				getResourceString(
						"The_board_<appl.getBoardName()>_at_node_<appl.getNodeNumber()>_does_not_provide_life_sign_neither_on_the_default_node_nor_on_node_<appl.getNodeNumber()>."
								+ "Despite_of_this_you_can_try_to_download_the_application_<appl.getApplicationName()>_either_to_the_node_<appl.getNodeNumber()>_or_to_the_default_node."),
								appl.getBoardName(), new Integer(appl.getNodeNumber()), new Integer(appl.getNodeNumber()),
								appl.getApplicationName(), new Integer(appl.getNodeNumber()))
								+ getResourceString("Or_you_can_skip_the_download_of_this_application_by_pressing_"
										+ "the_'Skip'_button._The_'Cancel'_button_will_abort_the_whole_Software_Installation_procedure."));

		view.setActions(new Action[] {
		    	new DownloadAction(
		    			getResourceString("Default_node"),
			    		KeyStroke.getKeyStroke(getResourceString("Default_node.Mnemonic")).getKeyCode()) {
			    		@Override
			    		public void actionPerformed(ActionEvent e) {
			    			DownloadApplication.this.view.setActions(null);
		    				downloadToNode(30, appl,
			    						nodeState, nodeStatesForApplicationBoards);
			    		}
		    		},
			    	new DownloadAction(
			    			MessageFormat.format(getResourceString("Try_node_<node_number>"),
			    					new Integer(appl.getNodeNumber())),
			    					KeyStroke.getKeyStroke(getResourceString("Try_node.Mnemonic")).getKeyCode()) {
			    		@Override
			    		public void actionPerformed(ActionEvent e) {
			    			DownloadApplication.this.view.setActions(null);
			    			downloadToNode(appl.getNodeNumber(), appl, nodeState,
			    					nodeStatesForApplicationBoards);
			    		}
			    	},
			    	new DownloadAction(
			    			getResourceString("Skip"),
			    			KeyStroke.getKeyStroke(getResourceString("Skip.Mnemonic")).getKeyCode()) {
			    		@Override
			    		public void actionPerformed(ActionEvent e) {
			    			DownloadApplication.this.view.setActions(null);
			    			nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
			    			SoftwareInstallationLogic.getInstance().postEvent(14);
			    		}
			    	},
			    	new CancelAction(19) });
	}


	/**
	 * Shows the force download prompt for CB07A and CB09A boards, otherwise the
	 * prompt for a board without life sign.
	 * 
	 * @param application -
	 *            the application which have to be downloaded
	 * @param state -
	 *            the state of the node where download is tried
	 * @param nodeStatesForApplicationBoards -
	 *            all NodeState if CAN infotable matches the application
	 */
	protected void promptNodeChoice(ProjectApplication application, NodeState state, NodeState[] nodeStatesForApplicationBoards)
	{
		if (state.isCB07AOrCB09A()) {
			promptForceDownload(application, state, nodeStatesForApplicationBoards);
		}
		else {
			promptNoLifeSign(application, state, nodeStatesForApplicationBoards);
		}
	}

	/**
	 * Show the force downloading panel for the isolation boards.
	 * 
	 * @param appl
	 *            the application which is a wanted to be downloaded
	 * @param nodeState
	 *            the node info of the default node which
	 *            matches the application
	 * @param nodeStatesForApplicationBoards
	 *            all NodeState if CAN infotable matches the application
	 */
	protected void promptForceDownload(final ProjectApplication appl, final NodeState nodeState,
					final NodeState[] nodeStatesForApplicationBoards) {
		view.setDescription(getResourceString("Text_about_force_downloading_onto_CB09A_onto_<node_number>",
				nodeState.getBoardName(),
				nodeState.getNodeNumber()));

		view.setActions(new Action[] {
				new DownloadAction(
						MessageFormat.format(getResourceString("Try_node_<node_number>"),
								new Integer(appl.getNodeNumber())),
								KeyStroke.getKeyStroke(getResourceString("Try_node.Mnemonic")).getKeyCode()) {
					@Override
					public void actionPerformed(ActionEvent e) {
						DownloadApplication.this.view.setActions(null);
						// This is the only call that turns on force mode, and only for CB07A and
						// CB09A boards.
						downloadToNodeForced(appl.getNodeNumber(), appl,
								nodeState, nodeStatesForApplicationBoards, true);
					}
				},
				new DownloadAction(getResourceString("Skip"),
						KeyStroke.getKeyStroke(getResourceString("Skip.Mnemonic")).getKeyCode()) {
					@Override
					public void actionPerformed(ActionEvent e) {
						DownloadApplication.this.view.setActions(null);
						nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
						SoftwareInstallationLogic.getInstance().postEvent(14);
					}
				},
				new CancelAction(19) });
	}

	/**
	 * Downloads directly if the STN matches and the hardware revision is reached,
	 * otherwise shows a prompt with the choices Install, Skip and Cancel.
	 * <b>skip</b> - dont install; skip application<b>install: </b>go to downloadToNode
	 * method
	 * 
	 * @param application -
	 *            the application which have to be downloaded
	 * @param nodeState -
	 *            the state of the node where download is tried
	 * @param nodeStatesForApplicationBoards -
	 *            all NodeState if CAN infotable matches the application
	 */
	protected void promptInstallConfirmation(final ProjectApplication application, final NodeState nodeState,
					final NodeState[] nodeStatesForApplicationBoards)
	{
		String currentHWRevision = nodeState.getHWRevision().toString();
		// Downloads without a prompt only when the STN matches and either the hardware revision is
		// reached or the download state is 0. Otherwise the operator must confirm.
		if (nodeState.isStnMatching() && (nodeState.isHwrReached() || 0 == nodeState.getDownloadState()) ) {
			downloadToNode(application.getNodeNumber(), application, nodeState, nodeStatesForApplicationBoards);
		}
		else {
			// An STN mismatch takes precedence, so the hardware revision message is shown only
			// when the STN matches.
			if( !nodeState.isStnMatching() ){
				view.setDescription(getResourceString("install_with_stn_check_message_part1",
						nodeState.getStn(),
						application.getBoardName(), new Integer(application.getNodeNumber()), application.getBoardStnNumber()) +
						getResourceString("install_with_check_message_part2"));
			}
			else{
				view.setDescription(getResourceString("install_with_hwrevision_check_message_part1",
						currentHWRevision,
						application.getBoardName(), new Integer(application.getNodeNumber()), application.getHWRevision()) +
						getResourceString("install_with_check_message_part2"));				
			}

			view.setActions(new Action[] {
					new DownloadAction(getResourceString("Install"),
							KeyStroke.getKeyStroke(getResourceString("Install.Mnemonic")).getKeyCode()) {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Unlike the other buttons, this one starts the download before it
							// clears the actions.
							downloadToNode(application.getNodeNumber(), application, nodeState, nodeStatesForApplicationBoards);
							DownloadApplication.this.view.setActions(null);
						}
					},
					new DownloadAction(getResourceString("Skip"),
							KeyStroke.getKeyStroke(getResourceString("Skip.Mnemonic")).getKeyCode()) {
						@Override
						public void actionPerformed(ActionEvent e) {
							DownloadApplication.this.view.setActions(null);
							nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
							SoftwareInstallationLogic.getInstance().postEvent(15);
						}
					},
					new CancelAction(19) });

		}
	}

	private boolean userConfirmed = false;
	/**
	 * Shows a dialog to ask the operator that the application on the selected nodes table's row is
	 * that to be downloadet to the board at the node.
	 *
	 * @param state -
	 *            the state of the node from which we get the info about the
	 *            board which is expected to be installed
	 * @return true - if the operator chooses the Continue option - continue
	 *         download false - if he chooses cancel option - go to the next
	 *         table row
	 */
	private boolean confirmSameApplication(final NodeState state)
	{
		// On the event dispatch thread the dialog is shown directly. Any other thread is blocked
		// in invokeAndWait until the operator answers.
		if (SwingUtilities.isEventDispatchThread()) {
			// JOptionPane.OK_OPTION and YES_OPTION share the value 0, so a Yes answer counts as
			// confirmation.
			return JOptionPane.OK_OPTION ==
			KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(), MessageFormat.format(
					getResourceString("The_application_on_the"
							+ "_<_state.getBoardName()_>_board_is_the_same_as_the"
							+ "_<_state.getApplicationName()_>_application_to_be_downloaded.\n"
							+ "Do_you_want_to_continue_the_downloading?"),
							state.getBoardName(), state.getApplicationName()),
							getResourceString("Warning"),
							JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			// Reset before each call, so an interrupt or a failure inside the dialog returns
			// false, which skips the application. The field carries the answer out of the
			// Runnable.
			userConfirmed = false;
			try {
				SwingUtilities.invokeAndWait(new Runnable(){

					@Override public void run()
					{
						userConfirmed = JOptionPane.OK_OPTION ==
						KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(), MessageFormat.format(
								getResourceString("The_application_on_the"
										+ "_<_state.getBoardName()_>_board_is_the_same_as_the"
										+ "_<_state.getApplicationName()_>_application_to_be_downloaded.\n"
										+ "Do_you_want_to_continue_the_downloading?"),
										state.getBoardName(), state.getApplicationName()),
										getResourceString("Warning"),
										JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
					}

				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return userConfirmed;
		}
	}

	/**
	 * On this prompt operator is asked to ensure that exactly one board is on
	 * the node of the application.
	 * Choices are:
	 * <b>Try node:</b> download to the node of the application
	 * <b>Skip:</b> Skip this application
	 */
	protected void promptBoardOnNode(final ProjectApplication appl,
			final NodeState nodeState,
			final NodeState[] nodeStatesForApplicationBoards) {
		view.setDescription(MessageFormat.format(
				getResourceString("Ensure_that_exactly_one"
						+ "_<_appl.getBoardName()_>_board_is_on_node"
						+ "_<_appl.getNodeNumber()_>_before_continuing."),
						appl.getBoardName(), new Integer(appl.getNodeNumber())));

		view.setActions(new Action[] {
		    	new DownloadAction(
		    			MessageFormat.format(getResourceString("Try_node_<node_number>"),
		    					new Integer(appl.getNodeNumber())),
		    					KeyStroke.getKeyStroke(getResourceString("Try_node.Mnemonic")).getKeyCode()) {
		    		@Override
		    		public void actionPerformed(ActionEvent e) {
		    			DownloadApplication.this.view.setActions(null);
		    			downloadToNode(appl.getNodeNumber(), appl, nodeState, nodeStatesForApplicationBoards);
		    		}
		    	},
		    	new DownloadAction(getResourceString("Skip"),
		    			KeyStroke.getKeyStroke(getResourceString("Skip.Mnemonic")).getKeyCode()) {
		    		@Override
		    		public void actionPerformed(ActionEvent e) {
		    			DownloadApplication.this.view.setActions(null);
		    			nodeState.setNodeState(NodeState.DOWNLOAD_SKIPPED);
		    			SoftwareInstallationLogic.getInstance().postEvent(13);
		    		}
		    	},
		    	new CancelAction(19) });
	}


	/**
	 * Action with a name and a mnemonic key.
	 */
	private abstract class DownloadAction extends AbstractAction
	{
		/**
		 * The mnemonic is stored as an Integer key code.
		 */
		DownloadAction(String name, int mnemonicKeyCode)
		{
			super(name);
			putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
		}
	}

	/**
	 * Handles Next >> button click
	 * Tries to download from node 30
	 *
	 */
	private class DownloadAtDefaultNodeAction extends AbstractAction {
		private ProjectApplication appl;
		private NodeState[] nodeStatesForApplicationBoards;
		private NodeState nodeState;

		/**
		 * Action Listener to be added on button <code>Next &gt;&gt;</code>
		 * @param appl - the application which have to be downloaded
		 * @param nodeState - the state of the node where download is tried
		 * @param nodeStatesForApplicationBoards - all NodeState if CAN infotable matches the application
		 */
		DownloadAtDefaultNodeAction(ProjectApplication appl, NodeState nodeState, NodeState[] nodeStatesForApplicationBoards) {
			super(getResourceString("Next_>>"));
			int mnemonicKeyCode = KeyStroke.getKeyStroke(getResourceString("Next_>>.Mnemonic")).getKeyCode();
			putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
			// action variables
			this.appl = appl;
			this.nodeStatesForApplicationBoards = nodeStatesForApplicationBoards;
			this.nodeState = nodeState;
			// GUI settings
			String inst = getResourceString("1._Please,_remove_the_listed_boards"
				+ "_from_the_connected_ESRA_system" +
				"_to_assure_the_correct_continuation"
				+ "_of_the_software_installation_process"
				+ "_-_all_boards_which_are_not_part_of" +
				"_the_opened_project");
			boolean mustRemove = false;
			// Lists every board with board state -1 that sits on a node other than the
			// application's. For boards A at node 5 and B at node 7 this appends "- A - 5, B - 7".
			for (int i = 0; i < nodeStatesForApplicationBoards.length; i++)
			{
				if(   nodeStatesForApplicationBoards[i].getBoardState() == -1
						&& nodeStatesForApplicationBoards[i].getNodeNumber() != appl.getNodeNumber() )
				{
					if( mustRemove )
					{
						inst += ", ";
					}
					else
					{
						inst += "- ";
						mustRemove = true;
					}
					inst += nodeStatesForApplicationBoards[i].getBoardName()
					+ " - "
					+ nodeStatesForApplicationBoards[i].getNodeNumber();
				}
			}
			inst += "\n"
				+ MessageFormat.format(getResourceString("downoad_panel_text"),
						appl.getBoardName(),
						new Integer(appl.getNodeNumber()));
			// The "#ChangeBoard#" marker is prepended to the text handed to the view. On click,
			// actionPerformed replaces the description with "##".
			view.setDescription("#ChangeBoard#" + inst);
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			view.setDescription("##");
			// Node 30 is the default node. The progress title is chosen by this value.
			downloadToNode(30, appl,
	    			nodeState, nodeStatesForApplicationBoards);
			view.setActions(null);
		}
	}

	/**
	 * stops the download process
	 * @param nextEvent - the next event to be posted
	 */
	void stopDownloadAndContinue(final int nextEvent) {
		// Without a download service no download has been started, so there is nothing to stop and
		// the event is posted at once. A negative nextEvent posts nothing.
		if (null != downloadService) {
			final KBProgressBarDialog swiListener = new KBProgressBarDialog(view.getDialog());
			Thread stopThread = new Thread("SWI: stop SWI thread") {
				@Override
				public void run() {
					swiListener.setTitle(getResourceString("Examining_the_connected_ESRA_system..."));
					downloadService.stopDownloadProcess(swiListener);
					swiListener.finishProgress();
					if (nextEvent >= 0) {
						SoftwareInstallationLogic.getInstance().postEvent(nextEvent);
					}
				}
			};
			swiListener.startProgress(stopThread, true);
		}
		else if (nextEvent >= 0) {
			SoftwareInstallationLogic.getInstance().postEvent(nextEvent);
		}
	}

	/**
	 * Responds to "Install" button.
	 *
	 * Starts download process in a separate thread with a progress dialog. The
	 * download service is created and started on the first download. The node
	 * state and the next event to be posted are set according to the result of
	 * the download.
	 *
	 * @param targetNode
	 *            the target node of the application
	 * @param application
	 *            the application
	 * @param nodeState
	 *            the node state
	 * @param nodeStatesForApplicationBoards
	 *            the node states for application boards
	 */
	private void downloadToNode(
			final int targetNode,
			final ProjectApplication application,
			final NodeState nodeState,
			final NodeState[] nodeStatesForApplicationBoards ) {
		downloadToNodeForced(targetNode, application, nodeState, nodeStatesForApplicationBoards, false);
	}

	private void downloadToNodeForced(
			final int targetNode,
			final ProjectApplication application,
			final NodeState nodeState,
			final NodeState[] nodeStatesForApplicationBoards,
			final boolean isIsolationBoardForceMode) {

		final KBProgressBarDialog swiListener = new KBProgressBarDialog(view.getDialog());
		swiListener.setTitle(
				targetNode == 30 ?
						getResourceString("Downloading_to_the_default_node...") :
							getResourceString("Downloading_to_node_<nodeNumber>...", Integer.valueOf(targetNode)));
		// The node shown in this text is the target node, so a download through node 30 shows 30
		// rather than the application's node.
		view.setDescription(getResourceString("Downloading_<appl.getApplicationName()>_onto"
				+ "_the_board__<appl.getBoardName()>_at"
				+ "_node_<appl.getNodeNumber()>",
				application.getApplicationNameInHexFile(),
				application.getBoardName(), new Integer(targetNode)));

		final BoardInfo boardInfo = InstallationWizard.boardInfoForState(nodeState, view.isCompleted());

		Thread downloadThread = new Thread("SWI: download thread") {

			@Override
			public void run() {

				// Default event for the failure path. It is replaced by 21, 20, 23 or 22 depending
				// on the outcome.
				int nextEvent = 18;
				try {
					// The download service is created and started only by the first download.
					// Later downloads reuse it with the board list passed to the first
					// processApplication call.
					if(processNotStarted) {
						processNotStarted = false;
						downloadService = new CANDownloadService();
						downloadService.startDownloadProcess(
								ConnectionManager2.getInstance().getCurrentConnection(),
								allBoards);
					}

					// The target node overrides the node in the board info, so one board can be
					// reached through either node 30 or its own node.
					boardInfo.setNodeNumber(targetNode);

					if (application.getHexFile().getType() == ApplicationFile.AppFileType.HexFile) {
						downloadService.downloadHEXFile(
								boardInfo,
								application.getHexFile().getInputStream(),
								application.getHexFile().getSize(),
								false,
								isIsolationBoardForceMode,
								swiListener,
								SoftwareInstallationWizardCreateAction.BASIC_LICENSE_TYPE != SoftwareInstallationWizardCreateAction.getLicenseType());
					}
					else if (application.getHexFile().getType() == ApplicationFile.AppFileType.Kcf) {
						downloadService.downloadBslKcfFile(
								boardInfo,
								application.getHexFile().getInputStream(),
								application.getHexFile().getSize(),
								false,
								swiListener,
								SoftwareInstallationWizardCreateAction.BASIC_LICENSE_TYPE != SoftwareInstallationWizardCreateAction.getLicenseType(),
								false);
					}
					else {
						LogViewTransmitter.create().println(16,
								"Non supported file format: " + application.getHexFile().getType());
						// An unsupported file type is treated as a failed download, with node
						// state 12 and event 18, unless the board info reports a cancel.
						boardInfo.setDownloadOK(false);
					}

					// A cancel is checked before success, so a canceled download is never reported
					// as successful.
					if (boardInfo.isDownloadCanceled()) {
						nodeState.setNodeState(NodeState.DOWNLOAD_FAILED);
						nextEvent = 21;

						LogViewTransmitter.create().println(16,
								"User canceled the download of the application "
								+ application.getApplicationName() + " to the board "
								+ application.getBoardName() + " at node "
								+ application.getNodeNumber()
								+ ". The target node was node " + targetNode);
					}
					else if (boardInfo.isDownloadOK()) {
						nextEvent = 20;
						nodeState.setNodeState(NodeState.DOWNLOADED);
						nodeState.setBoardState(0);

						LogViewTransmitter.create().println(16,
								"Application "
								+ application.getApplicationName()
								+ " was successfully downloaded to the board "
								+ application.getBoardName() + " at node "
								+ application.getNodeNumber()
								+ " through the target node " + targetNode + ".");
					}
					else {
						nodeState.setNodeState(NodeState.DOWNLOAD_FAILED);
						// Only the forced download of an isolation board reports a failure with
						// event 23.
						nextEvent = isIsolationBoardForceMode ? 23
								: 18;
					}
				}
				catch (DisconnectedException ce) {
					nodeState.setNodeState(NodeState.DOWNLOAD_FAILED);
					nextEvent = 22;

					LogViewTransmitter.create().println(2,
							"Exception caught during download. Download aborts. Exception message: "
							+ ce.getMessage());
				}
				catch (Exception ce) {
					nodeState.setNodeState(NodeState.DOWNLOAD_FAILED);
					nextEvent = 18;

					LogViewTransmitter.create().println(2,
							"Exception caught during download. Download failed. Exception message: "
							+ ce.getMessage());
				}

                // Every caught outcome reaches this point, so the progress dialog is always closed
                // and exactly one event is posted.
                swiListener.finishProgress();
                SoftwareInstallationLogic.getInstance().postEvent(nextEvent);
			}
		};

		swiListener.startProgress(downloadThread, true);
	}

	/**
	 * Extra arguments are handed to the bundle's getString along with the key.
	 */
	private String getResourceString(String bundleKey, Object ...params)
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(bundleKey, params);
	}
}

/*
 * Drives the software installation wizard as a state machine in handleEvent, where selectedIndex
 * picks the phase (0 initializing, 1 flashing applications, 2 erasing event memory, 3 final check)
 * and posted event numbers move it along. Initialization reads the connected system into
 * nodeStates, restarts boards once when an isolation board is missing, and collects the
 * applications to download. Flashing walks projectApplicationList one entry at a time through
 * currentAppIndex, counting successes and tracking downloadedNodes. Once the list is done, erasing
 * runs only if it was chosen and something was downloaded, and a final system check rebuilds the
 * node states before the Finish action is shown.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.CreateApplicationsToDownload;
import com.dradara.data.NodeState;
import com.dradara.data.ProjectApplication;
import com.dradara.data.ProjectApplications;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.directcan.EsraDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.service.swi.BoardInfo.BOARD_TYPE;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class InstallationWizard extends SoftwareInstallationLogic
{
	// boards inside which an application has been already downloaded
	private List<Integer> downloadedNodes = new ArrayList<Integer>();
	/**
	 * Successful downloads in the current run; reset when installation starts and checked both
	 * when choosing between the erase phase and the final check and again before erasing.
	 */
	private int successCount = 0;
	/**
	 * Index into projectApplicationList of the application being downloaded; starting at -1 lets
	 * the first increment select entry 0, and events 20 and 23 use it to find the application just
	 * processed.
	 */
	private int currentAppIndex = -1;
	/**
	 * Created only when the erase phase actually runs; events 31 and 32 read its result message.
	 */
	private EraseEventMemoryHelper eraseHelper = null;

   private DownloadApplication downloadApplication;

   /**
    * Builds node states, shows the wizard and examines the system while progress is shown. On a
    * CommunicationException it shows the stop text with a Finish action carrying 4 and returns
    * before any applications are collected or Begin and Cancel are offered; the finally block
    * still enables every node and closes the progress on both paths.
    */
   private void init()
   {
      projectApplications = new ProjectApplications(WinstContext.getProject());
      nodeStates = buildNodeStates();

      // show UI
      parentView = new SoftwareInstallWizard(nodeStates);
      parentView.display();
      downloadApplication = new DownloadApplication(parentView);

      try
      {
         parentView.startProgress();
         downloadedNodes = new SystemStateBuilder(true, parentView).buildSystemState(nodeStates, projectApplications);

         // set navigation enabled only if no board needs automatic memory erasing
         if (nodeStates != null)
         {
            boolean isAutomaticMemoryErasingNeeded = false;
            // Stops at the first node outside the four settled states (matching, wrong board type,
            // newer or older application); navigation stays enabled only if every node is in one
            // of them.
            for (int i = 0; (i < nodeStates.length) && !isAutomaticMemoryErasingNeeded; i++)
            {
               if ((nodeStates[i].getNodeState() != NodeState.APPLICATION_MATCHES_WITH_BOARD) && (nodeStates[i].getNodeState() != NodeState.WRONG_BOARD_TYPE) && (nodeStates[i].getNodeState() != NodeState.NEWER_APPLICATION_ON_BOARD) && (nodeStates[i].getNodeState() != NodeState.OLDER_APPLICATION_ON_BOARD))
               {
                  isAutomaticMemoryErasingNeeded = true;
               }
            }
            parentView.setNavigationEnabled(!isAutomaticMemoryErasingNeeded);
         }
         else
         {
            parentView.setNavigationEnabled(false);
         }

         parentView.setNodeStates(nodeStates);

         // check isolation boards
         if (SoftwareInstallUtil.isIsolationBoardMissing(parentView, nodeStates))
         {
            // restart the found boards
            parentView.setProgressName("");
            parentView.setProgressDescription("");
            parentView.setProgressPercent(0);
            parentView.resetTimeCalc();
            // Waits for the nodes the builder reported plus every node still waiting for download;
            // Vector.contains compares Integer values, so a node already listed is not added
            // twice.
            Vector<Integer> boardsForWaiting = new Vector<Integer>(downloadedNodes);
            for (NodeState ns : nodeStates)
            {
               if (ns.getNodeState() == NodeState.WAITING_FOR_DOWNLOAD)
               {
                  if (!boardsForWaiting.contains(new Integer(ns.getNodeNumber())))
                  {
                     boardsForWaiting.add(new Integer(ns.getNodeNumber()));
                  }
               }
            }
            SoftwareInstallUtil.restartBoards(parentView, nodeStates, boardsForWaiting);

            // check again
            parentView.setProgressName("");
            parentView.setProgressDescription("");
            parentView.setProgressPercent(0);
            parentView.resetTimeCalc();
            // Only one restart-and-rebuild round is done; isolation boards are not checked again
            // here.
            downloadedNodes = new SystemStateBuilder(true, parentView).buildSystemState(nodeStates, projectApplications);
            parentView.setNodeStates(nodeStates);
         }
      }
      catch (CommunicationException e)
      {
         parentView.finishProgress();
         parentView.setDescription("#Stop#"+KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation_has_been_terminated_due_to_target_connection_failure.")+KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Check_the_cable_between_your_computer_and_the_ESRA_system_before_you_restart_the_Software_Installation."));
         parentView.setActions(new Action[] { new FinishAction(4)});

         return;
      }
      finally
      {
         if(nodeStates != null)
         {
            for(NodeState state : nodeStates)
            {
               state.enabled = true;
            }
         }
         parentView.finishProgress();
      }

      // Reached only when no CommunicationException occurred, so the application list exists
      // whenever Begin can be pressed.
      projectApplicationList = CreateApplicationsToDownload.collectApplicationsToDownload(nodeStates, projectApplications);

      // create buttons
      parentView.setActions(new Action[] { new BeginAction(2), new CancelAction(1)});
   }

	/**
	 * Makes one entry per node state, then an MMI entry at node 0, then a NON_DOWNLOADABLE entry
	 * for each project board whose node number is not yet present and is not negative; every entry
	 * carries the erase choice. Because the MMI entry comes first, a project board at node 0 gets
	 * no entry of its own. Example: node states 1 and 2 with boards 0, 2, 7 and -1 give entries 1,
	 * 2, MMI at 0 and 7. Without node states no MMI entry is made.
	 */
	private static List<BoardInfo> buildBoardInfos(NodeState[] allNodeStates, Vector<Board> boards, boolean eraseMemorySelected)
	{
		List<BoardInfo> boardInfos = new LinkedList<BoardInfo>();

		// one entry per node state plus the MMI
		if(allNodeStates != null)
		{
			for(NodeState state : allNodeStates)
			{
				boardInfos.add(boardInfoForState(state, eraseMemorySelected));
			}

			BoardInfo info = new BoardInfo(0, BOARD_TYPE.MMI);
			info.setEraseMemoriesRequired(eraseMemorySelected);
			boardInfos.add(info);
		}
		// boards of the project not covered by the node states
		if(boards != null)
		{
			for(Board board : boards)
			{
				BoardInfo info = null;
				for(BoardInfo bi : boardInfos)
				{
					if(bi.getNodeNumber() == board.getNodeNumber()) {
						info = bi;
						break;
					}
				}
				if(info == null && board.getNodeNumber() >= 0) {
					boardInfos.add(createBoardInfo(board.getNodeNumber(), BOARD_TYPE.NON_DOWNLOADABLE, eraseMemorySelected));
				}
			}
		}

		return boardInfos;
	}

	/**
	 * Type checks run in the order remote board, CU01, main board, so a state matching several
	 * takes the first; a state matching none stays UNKNOWN.
	 */
	static BoardInfo boardInfoForState(NodeState state, boolean eraseMemorySelected)
	{
		BOARD_TYPE boardtype = BOARD_TYPE.UNKNOWN;
		if(state.isRB()) {
			boardtype = BOARD_TYPE.REMOTE_BOARD;
		}
		else if(state.isCU01())
		{
		    boardtype = BOARD_TYPE.CU01;
		}
		else if(state.isMBoard()) {
			boardtype = BOARD_TYPE.MAIN_BOARD;
		}

		return createBoardInfo(state.getNodeNumber(), boardtype, eraseMemorySelected);
	}

	static BoardInfo createBoardInfo(int nodeNumber, BOARD_TYPE boardtype, boolean eraseMemorySelected)
	{
		BoardInfo info = new BoardInfo(nodeNumber, boardtype);
		info.setEraseMemoriesRequired(eraseMemorySelected);
		return info;
	}

   /**
    * Stops the running instance's event loop if there is one and clears the static instance, then
    * closes conflicts registered for the terminate action and turns conflict prompts back on.
    */
   public static void close()
   {
      if(instance != null)
      {
         instance.stopEventLoop();
      }
      instance = null;
      FrameWork.getInstance().closeConflicts(SoftwareInstallationWizardCreateAction.terminateAction);
      FrameWork.getInstance().enableConflictPrompts();
   }

   /**
    * Every event is interpreted against the current phase; an event the phase does not expect
    * prints the stack trace of a new exception instead of throwing, leaving the state unchanged.
    */
   @Override
   protected void handleEvent(int event)
   {
      stateSwitch:
      switch (selectedIndex)
      {
      case 0: // initializing
         switch (event)
         {
         case 0:
            logMessage("Initialization");
            init();
            break;
         case 1:
            logMessage("Software Installation was canceled at the begining");
            parentView.exit();
            break;
         case 2:
            confirmAndStartInstallation();
            break;
         case 3:
            parentView.setCancelEnabled(false);
            // Starting resets the success count and sets each node's override state from its
            // download state before event 11 moves the wizard into the flashing phase.
            successCount = 0;
            for (NodeState nodeState : nodeStates)
            {
               nodeState.setStateOverride(nodeState.getDownloadState());
            }
            parentView.setActions(null);
            parentView.setNavigationEnabled(false);
            // The wizard's completed flag records whether event memory erasing was chosen; it
            // later decides whether the erase phase runs.
            started = parentView.isCompleted();
            if (started)
            {
               logMessage("Start Software Installation with erasing event areas");
            }
            else logMessage("Start Software Installation without erasing event areas");
            selectedIndex = 1;
            postEvent(11);
            break;
         case 4:
            logMessage("Software Installation failed because of communication error.");
            FrameWork.getInstance().releaseResources(new Class[]{ConnectionAware.class});
            parentView.setActions(null);
            parentView.exit();
            break;
         default:
            (new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.")).printStackTrace();
         }
         break;
      case 1: // flashing applications
         switch (event)
         {
         // Event 11 does nothing itself and falls to the block below that starts the next
         // application.
         case 11:
            break;
         // Events 12 to 19 and 21 to 23 leave through stateSwitch, skipping the block below;
         // except for 19 and 22 they post 11, so the next application is started when that event
         // is handled.
         case 12:
            logMessage("Download skipped because the user has no access to download onto the board");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 13:
            logMessage("Download skipped because there was protocol violation was detected via communication with the board");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 14:
            logMessage("Download skipped because the board was missing");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 15:
            logMessage("Download skipped because the hardware revision was not correct");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 16:
            logMessage("Download skipped because there was the same application on the board");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 17:
            logMessage("Download skipped");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 18:
            logMessage("Download  failed");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 19:
            logMessage("Downloading was canceled");
            try
            {
               ((EsraDevice) EsraComm.get().getDevice()).stopApplicationFileDownloadProcess();
            }
            catch (Exception e)
            {//ignore it
            }
            if(downloadApplication != null)
            {
               downloadApplication.stopDownloadAndContinue(-1);
            }
            parentView.exit();
            break stateSwitch;
         // Success falls through to the block below directly, so no 11 is posted; the node is
         // recorded only once in downloadedNodes.
         case 20:
            parentView.setNodeStates(nodeStates);
            ProjectApplication app = projectApplicationList.get(currentAppIndex);
            Integer nodeNumber = new Integer(app.getNodeNumber());
            if (!downloadedNodes.contains(nodeNumber))
            {
               downloadedNodes.add(nodeNumber);
            }
            successCount++;
            logMessage("Downloading was successful on node " + app.getNodeNumber());
            break;
         case 21:
            logMessage("Download aborted");
            parentView.setNodeStates(nodeStates);
            postEvent(11);
            break stateSwitch;
         case 22:
            // A connection failure moves to the final-check phase and hands 40 to the download
            // application instead of continuing with further applications.
            selectedIndex = 3;
            for (int i = 0; i < nodeStates.length; i++)
            {
               nodeStates[i].setCurrent(false);
            }
            parentView.setNodeStates(nodeStates);
            parentView.setDescription("#Stop#"+KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation_has_been_terminated_due_to_target_connection_failure.")+KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Check_the_cable_between_your_computer_and_the_ESRA_system_before_you_restart_the_Software_Installation."));
            parentView.setActions(new Action[] { new FinishAction(4)});

            selectedIndex = 3;
            downloadApplication.stopDownloadAndContinue(40);
            break stateSwitch;
         case 23:
            logMessage("Download failed");
            parentView.setNodeStates(nodeStates);
            ProjectApplication nextAppToAdd = projectApplicationList.get(currentAppIndex);
            // Passing an Integer object selects List.remove(Object), so the node number is removed
            // by value rather than used as an index.
            downloadedNodes.remove(new Integer(nextAppToAdd.getNodeNumber()));
            KBJOptionPane.showMessageDialog(parentView.getDialog(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("CB09A_instruction_<node_number>", new Object[]{Integer.valueOf(nextAppToAdd.getNodeNumber()), nextAppToAdd.getBoardName()}), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"), 2);
            postEvent(11);
            break stateSwitch;
         default:
            (new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.")).printStackTrace();
            break stateSwitch;
         }

         // continue with the next application or finish the download phase
         if (currentAppIndex < projectApplicationList.size() - 1)
         {
            currentAppIndex++;
            ProjectApplication applicationToDownload = projectApplicationList.get(currentAppIndex);
            NodeState nodeState = null;
            // Clears the current flag on every node while finding the node state whose number
            // matches the application; that node is then marked processed and current.
            for (int i = 0; i < nodeStates.length; i++)
            {
               nodeStates[i].setCurrent(false);
               if(applicationToDownload.getNodeNumber() == nodeStates[i].getNodeNumber())
               {
                  nodeState = nodeStates[i];
               }
            }
            nodeState.setProcessed(true);
            nodeState.setCurrent(true);

            logMessage("Start downloading " + applicationToDownload.getApplicationName() + " onto board " + applicationToDownload.getBoardName() + " at node " + applicationToDownload.getNodeNumber());
            // The board list is rebuilt for each application from the current node states and the
            // project boards, with the erase choice read from the wizard again.
            downloadApplication.processApplication(applicationToDownload, nodeState, nodeStates, buildBoardInfos(nodeStates, WinstContext.getProject().getBoards(), parentView.isCompleted()));
         }
         else
         {
            for (int i = 0; i < nodeStates.length; i++)
            {
               nodeStates[i].setCurrent(false);
            }
            parentView.setNodeStates(nodeStates);
            parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Examining_the_connected_ESRA_system..."));
            // Erasing follows only if it was chosen and at least one download succeeded; otherwise
            // the final check follows.
            if (started && successCount > 0)
            {
               selectedIndex = 2;
               downloadApplication.stopDownloadAndContinue(30);
            }
            else
            {
               selectedIndex = 3;
               downloadApplication.stopDownloadAndContinue(40);
            }
         }
         break;
      case 2: // erase event memory
         // Event 31 sets the success text and falls into 32, whose null check keeps it, so both
         // share the reporting steps.
         String logMessage = null;
         switch (event)
         {
         case 31:
            logMessage = "Erasing event areas was successful";
         case 32:
            if(logMessage == null) {
               logMessage = "Erasing event areas failed";
            }
            logMessage(logMessage);

            parentView.setActions(null);

            // The helper stores its message before posting 31 or 32, so it is available here.
            parentView.setDescription(eraseHelper.getEraseResultMessage()+" "+KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait,_final_system_check_is_running..."));
            selectedIndex = 3;
            postEvent(40);
            break;
         case 30:
            logMessage("Erasing event areas ...");

            parentView.setDescription("");

            if(successCount > 0) {
               eraseHelper = new EraseEventMemoryHelper();
               eraseHelper.eraseEventMemory(downloadApplication, parentView, nodeStates);
            }
            else
            {
               selectedIndex = 3;
               postEvent(40);
            }
            break;
         default:
            (new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.")).printStackTrace();
         }
         break;
      case 3: // final check
         switch (event)
         {
         // The final check rebuilds node states without replacing downloadedNodes, then posts 42
         // on success or 41 on a CommunicationException.
         case 40:
            logMessage("Final check ...");
            try
            {
               parentView.startProgress(true);
               parentView.setProgressPercent(0);
               (new SystemStateBuilder(true, parentView)).buildSystemState(nodeStates, projectApplications);
               postEvent(42);
               logMessage("Final check was successful");
            }
            catch (CommunicationException e)
            {
               logMessage("Final check was failed");
               postEvent(41);
            }
            break;
         // Both outcomes show the same finished text and Finish action; the view updates are
         // queued on the Swing event thread.
         case 41:
            parentView.finishProgress();
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  parentView.applyNodeStates(nodeStates, true);
                  parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_software_installation_process_has_been_finished.The_current_state_is_displayed_in_the_box_below.Press_the_'Finish'_button_to_close_this_dialog."));
                  parentView.setActions(new Action[] { new FinishAction(4)});
               }
            });
            break;
         case 42:
            parentView.finishProgress();
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  parentView.applyNodeStates(nodeStates, true);
                  parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_software_installation_process_has_been_finished.The_current_state_is_displayed_in_the_box_below.Press_the_'Finish'_button_to_close_this_dialog."));
                  parentView.setActions(new Action[] { new FinishAction(4)});
               }
            });
            break;
         case 4:
            logMessage("Software installation finished");
            parentView.exit();
            break;
         default:
            (new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.")).printStackTrace();
            break;
         }
         break;
      default:
         (new Exception("Invalid state: " + selectedIndex + ".")).printStackTrace();
         break;
      }
   }

   /**
    * Confirmation is needed as soon as any node has download state 0 or 2; if no node does, or the
    * array is empty, it returns false.
    */
   @Override
   protected boolean requiresConfirmation()
   {
      for(NodeState nodeState : nodeStates)
      {
         switch(nodeState.getDownloadState()) {
         case 0:
         case 2:
            return true;
         }
      }
      return false;
   }
}

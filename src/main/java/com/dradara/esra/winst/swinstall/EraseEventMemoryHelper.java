/*
 * Erases event memory areas on application boards after a software download, off the UI thread.
 * eraseEventMemory shows a progress dialog and runs a thread that builds one erase request per
 * eligible node with collectEraseBoards, hands the list to the download service, writes each
 * board's outcome back into the node states and composes a result message. The thread then posts
 * event 31 when every request succeeded or 32 otherwise, and the wizard reads the message through
 * getEraseResultMessage after that event. With a null node array nothing runs and no event is
 * posted.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.NodeState;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.service.swi.BoardInfo.ERASE_PHASE;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.KBProgressBarDialog;

import java.util.LinkedList;
import java.util.List;

public class EraseEventMemoryHelper
{
	/**
	 * Written by the erase thread just before the completion event is posted, so it stays null
	 * until the first erase has finished.
	 */
	private String eraseResultMessage;

	/**
	 * Erases the event memory areas of the given nodes in a background thread while a progress dialog is shown.
	 * When done, the erase results are stored in the node states and event 31 (success) or 32 (failure) is posted. The result message is available afterwards by <code>getEraseResultMessage</code>.
	 * @param downloadApplication provides the download service that erases the memory
	 * @param view the wizard view whose dialog is the parent of the progress indicator
	 * @param appNodes the application nodes
	 */
	void eraseEventMemory(final DownloadApplication downloadApplication, final SoftwareInstallWizard view, final NodeState[] appNodes)
	{
		if (appNodes != null)
		{
    		// erase memory
    		final KBProgressBarDialog eraseListener = new KBProgressBarDialog(view.getDialog());
    		view.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait,_erasing_event_memory_areas..."));
    		eraseListener.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_event_memory_areas"));
    
    		Thread downloadThread = new Thread()
    		{
    			@Override
    			public void run()
    			{
    				List<BoardInfo> boardInfos = collectEraseBoards(appNodes);
    				downloadApplication.getDownloadService().eraseMemory(boardInfos, eraseListener);
    
    				eraseListener.finishProgress();
    
    				// Results go into the node states before the event is posted, so they are in
    				// place by the time the event is handled.
    				markEraseResults(boardInfos, appNodes);
    
    				eraseResultMessage = buildEraseResultMessage(boardInfos, appNodes);
    
    				// An empty request list leaves this true, so event 31 is also posted when no
    				// board qualified for erasing.
    				boolean isSuccessful = true;
    				for(BoardInfo info : boardInfos)
    				{
    					isSuccessful &= info.isEraseMemoriesOK();
    				}
    
    				SoftwareInstallationLogic.getInstance().postEvent(isSuccessful ? 31 : 32);
    			}
    		};
    		eraseListener.startProgress(downloadThread, true);
		}
	}

	/**
	 * @return the result message according to the last erase operation launched by <code>eraseEventMemory</code>
	 */
	String getEraseResultMessage()
	{
		return eraseResultMessage;
	}

	/**
	 * Copies each request's outcome onto the first node state with the same node number; nodes
	 * that had no request keep their erased flag untouched.
	 */
	private void markEraseResults(List<BoardInfo> boardInfos, NodeState[] appNodes)
	{
    	for(BoardInfo info : boardInfos)
    	{
    		for(NodeState state : appNodes)
    		{
    			if(info.getNodeNumber() == state.getNodeNumber())
    			{
    				state.setErased(info.isEraseMemoriesOK());
    				break;
    			}
    		}
    	}
	}

	/**
	 * Appends "name - number, " after the success header for every requested board, then drops the
	 * trailing comma and space and adds a blank line; for boards MB at node 3 and RB at node 5 the
	 * tail becomes "MB - 3, RB - 5" followed by two newlines. If any request failed, the whole
	 * text is replaced by the failure message.
	 */
	private String buildEraseResultMessage(List<BoardInfo> boardInfos, NodeState[] appNodes)
	{
    	boolean isSuccessful = true;
		String message = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event__memory_areas_were_successfully_erased_on_the_following_boards");
    	for(BoardInfo info : boardInfos)
    	{
    		for(NodeState state : appNodes)
    		{
    			if(info.getNodeNumber() == state.getNodeNumber())
    			{
    				message += state.getBoardName()+" - "+state.getNodeNumber()+", ";
    				break;
    			}
			}
    		isSuccessful &= info.isEraseMemoriesOK();
    	}

		if(!isSuccessful)
		{
			message = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erasing_event_memory_areas_was_not_completed_successfully.");
		}
		else
		{
			// remove the last ", "
			message = message.substring(0, message.length()-2) + "\n\n";
		}

		return message;
	}

    /**
     * Returns an empty list when no master boards are known, which the erase thread reports as
     * success. Otherwise a node gets a request only if its state is not one of the skipped codes,
     * its board is a master board and its board state is not 2. Event memory and internal errors
     * are always requested; critical errors and the BSW generation need a BSW configuration, and
     * event history and data logs also need the EHL or Dlg feature.
     */
    private static List<BoardInfo> collectEraseBoards(NodeState[] appNodes)
    {
        List<BoardInfo> boardInfos = new LinkedList<BoardInfo>();
        List<Board> masterBoards = EraseMemoriesThread.getMasterBoards();
        if(masterBoards != null)
        {
            for(NodeState state : appNodes)
            {
                switch(state.getNodeState())
                {
                    // nodes in these states are not erased
                    case 5:
                    case 6:
                    case 7:
                    case 11:
                    case 12:
                    case 14:
                        break;
                    default:
                        if(masterBoards.contains(state.getBoard()) && state.getBoardState() != 2)
                        {
                            BoardInfo info = new BoardInfo(state.getNodeNumber(), false);
                            info.setErasePhaseRequired(ERASE_PHASE.EVENT_MEMORY, true);
                            // Without a board there is no BSW configuration, so only event memory
                            // and internal errors are requested.
                            if(state.getBoard() != null)
                            {
                                BSWConfig bsw = state.getBoard().getBSWConfig();
                                if(bsw != null)
                                {
                                    if( bsw.getFeature("EHLFeature") != null )
                                    {
                                        info.setErasePhaseRequired(ERASE_PHASE.EVENT_HISTORY, true);
                                    }
                                    if( bsw.getFeature("DlgFeature") != null )
                                    {
                                        info.setErasePhaseRequired(ERASE_PHASE.DATA_LOGS, true);
                                    }
                                    info.setErasePhaseRequired(ERASE_PHASE.CRITICAL_ERRORS, true);
                                    info.setBswGeneration(bsw.getGeneration());
                                }
                            }
                            info.setErasePhaseRequired(ERASE_PHASE.INTERNAL_ERRORS, true);
                            boardInfos.add(info);
                        }
                        break;
                }
            }
        }
        return boardInfos;
    }

}

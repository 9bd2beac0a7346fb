/*
 * Builds the ordered list of project applications to download from the node states the boards
 * report. A first pass walks the project applications that have a hex file and an MMI type,
 * matches each to the first node state with its node number, and picks it by that state. Later
 * passes walk all node states and pick by node state, board state or dataset state. Every pick
 * goes through addIfAbsent, which marks the node downloadable and keeps one entry per node number
 * and content type, so the list order follows the first pass that picked each entry.
 */
package com.dradara.data;

import com.dradara.util.LogViewTransmitter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

public class CreateApplicationsToDownload {

    public static Vector<ProjectApplication> collectApplicationsToDownload(NodeState[] appNodes,
            ProjectApplications projectApps) {

        Vector<ProjectApplication> applicationForDowload = new Vector<>();

        for (ProjectApplication projectApplication : projectApps.getProjectApplications()) {

            // Skip applications without a hex file or without an MMI type
            if(projectApplication.getHexFile() == null ||
                    projectApplication.getMMIType() == 0) {
                continue;
            }

            // This list is empty when no node reports this number; findNodeStates has already
            // logged that, and the application is then skipped.
            List<NodeState> states = findNodeStates(appNodes, projectApplication.getNodeNumber());
            Iterator<NodeState> i = states.iterator();

            if (i.hasNext()) {

                // Only the first matching state is used; any later states with the same node
                // number are ignored in this pass.
                NodeState n = i.next();
                
            	switch (n.getNodeState()) {

            		case NodeState.APPLICATION_MATCHES_WITH_BOARD:
            		case NodeState.DIFFERENT_APPLICATION:
            		case NodeState.OLDER_APPLICATION_ON_BOARD:
            		case NodeState.NEWER_APPLICATION_ON_BOARD:
            		case NodeState.BOARD_ON_DEFAULT_NODE_OR_MISSING:
            		case NodeState.BOARD_ON_DEFAULT_NODE:
            		case NodeState.WAITING_FOR_DOWNLOAD:
            			addIfAbsent(n, applicationForDowload, projectApplication); 
            			break;

            		// These states are not added here, but the later passes can still add
            		// missing-board and protocol-violation nodes, so this only changes their place
            		// in the list.
            		case NodeState.MISSING_BOARD:
            		case NodeState.DOWNLOADED:
            		case NodeState.DOWNLOAD_FAILED:
            		case NodeState.DOWNLOAD_SKIPPED:
            		case NodeState.PROTOCOL_VIOLATION:
            			break;

            		case NodeState.WRONG_BOARD_TYPE:
            			LogViewTransmitter.create().println(8,
            					"The type of the board found at node " + projectApplication.getNodeNumber() 
            							+ " does not match with the board (" + projectApplication.getBoardName() 
            							+ ") specified in the project.");
            			break;
            			
            		// Any other state is logged at level 2 with its code in hex, and the
            		// application is not added in this pass.
            		default:
            			LogViewTransmitter.create().println(2,
            					"Undesirable state detected when the board " + projectApplication.getBoardName() + 
            					" with an MMI at node " + projectApplication.getNodeNumber() + " has been checked." + 
            					" This state was: " + Integer.toHexString(n.getNodeState()) + "." + 
            					" Check the NodeState.STATE_... constants for the right interpretation.");
            		}
            	
                if (states.isEmpty())
                {
                	LogViewTransmitter.create().println(2, "State is unavailable");
                }
            }
        }

        // CB07A/CB09A boards in node state 5 or 6
        for (NodeState n : appNodes) {
            if (n.getNodeState() == NodeState.MISSING_BOARD || n.getNodeState() == NodeState.BOARD_ON_DEFAULT_NODE_OR_MISSING) {
                if (n.isCB07AOrCB09A()) {
                    addIfAbsent(n, applicationForDowload, projectApps
                            .getProjectApplication(n.getNodeNumber()));
                }
            }
        }

        // Nodes in state 6 or 7
        for (NodeState n : appNodes) {
        	switch (n.getNodeState()) {
        	case NodeState.BOARD_ON_DEFAULT_NODE_OR_MISSING:
        	case NodeState.BOARD_ON_DEFAULT_NODE:
                addIfAbsent(n, applicationForDowload, projectApps
                        .getProjectApplication(n.getNodeNumber()));
        		break;
			default:
				break;
        	}
        }

        // Boards in board state 2, unless the node state is 12
        for(NodeState n : appNodes)
        {
            // Board state 2 counts whatever the node state is, except for a node whose download
            // has failed.
            if(n.getBoardState() == 2 
                    && n.getNodeState() != NodeState.DOWNLOAD_FAILED)
            {
                addIfAbsent(n, applicationForDowload, projectApps.getProjectApplication(n
                        .getNodeNumber()));
            }
        }

        // Nodes in state 15
        for(NodeState n : appNodes)
        {
            if(n.getNodeState() == NodeState.CONFIG_PREPARED)
            {
                addIfAbsent(n, applicationForDowload, projectApps
                        .getProjectApplication(n.getNodeNumber()));
            }

        }

        // This checks if the node needs to be downloaded
        for (NodeState n : appNodes) {
        	switch (n.getNodeState()) {
    	case NodeState.APPLICATION_MATCHES_WITH_BOARD:
    	case NodeState.DIFFERENT_APPLICATION:
    	case NodeState.OLDER_APPLICATION_ON_BOARD:
    	case NodeState.NEWER_APPLICATION_ON_BOARD:
    		addIfAbsent(n, applicationForDowload, projectApps
                    .getProjectApplication(n.getNodeNumber()));
    		break;
		default:
			break;
    	}
        }

        // Check if dataset needs to be updated
        for (NodeState n : appNodes) {
            // This pass looks up the node's DATA_SET application, so a node that already has an
            // entry still gets a second one when the content types differ; for example, a node in
            // DIFFERENT_APPLICATION with dataset state 2 gets both.
            ApplicationFileContentType content = ApplicationFileContentType.DATA_SET;
        	switch (n.getDatasetNodeState()) {
        	case 0:
        	case 2:
        	case 3:
            case 4:
        		addIfAbsent(n, applicationForDowload, projectApps
                    .getProjectApplication(n.getNodeNumber(), content));
        		break;
			default:
				break;
        	}
        }

        // This checks if the application hex needs to be downloaded
        for(NodeState n : appNodes)
        {
        	// Wrong board types are only logged at level 8, never added; a node that the first
        	// pass logged for the same reason is logged again here.
        	switch (n.getNodeState())  {

        	case NodeState.MISSING_BOARD:
        	case NodeState.PROTOCOL_VIOLATION:
        		addIfAbsent(n, applicationForDowload, projectApps
        				.getProjectApplication(n.getNodeNumber()));
        		break;
        	case NodeState.WRONG_BOARD_TYPE:
        		LogViewTransmitter.create().println(8,
        				"The type of the board found at node " + n.getNodeNumber() 
        						+ " does not match with the board (" + n.getBoardName() 
        						+ ") specified in the project.");
        		break;
        	default:
        		break;
        	} 
        }

        return applicationForDowload;
    }

    private static void addIfAbsent(NodeState n, Vector<ProjectApplication> applicationForDownloadings,
            ProjectApplication projectApplication) {
        // The node is marked downloadable even when its entry already exists, so every pass that
        // picks a node marks it.
        n.setDownloadable(true);
        
        for (ProjectApplication applicationForDownloading : applicationForDownloadings) {
            // Duplicates are judged by node number and content type only, so the first application
            // added for that pair stays and later ones are dropped.
            if (applicationForDownloading.getNodeNumber() == projectApplication.getNodeNumber() && applicationForDownloading.getContentType() == projectApplication.getContentType()) {
                return;
            }
        }
        applicationForDownloadings.add(projectApplication);
    }

    private static List<NodeState> findNodeStates(NodeState[] appNodes, int nodeNumber)
    {
		// This collects every state with the given node number, in array order, and the list may
		// be empty.
		List<NodeState> list = Arrays.stream(appNodes)
				.filter(nodeState -> nodeState.getNodeNumber() == nodeNumber)
				.collect(Collectors.toList());

        if(list.isEmpty())
        {
        	LogViewTransmitter.create().println(2, "Failed to find the NodeState object for node "
        			+ nodeNumber + ". The length of appNodes was " + appNodes.length);
        }
        return list;
    }
}

/*
 * A background thread that clears diagnostic memories on the wizard's application nodes and
 * reports one combined result. run walks the node array and skips nodes in certain states and any
 * board not returned by getMasterBoards. For each remaining node it erases event memory,
 * event-history errors, critical errors and internal errors, and ANDs the outcomes into one
 * success flag per node. Nodes whose config has a data-log feature are gathered and cleared in one
 * batch at the end through clearDataLogs, which can mark more nodes failed. The outcome is stored
 * in resultMessage, and an event is posted to the installation logic.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.FMNMasterFeature;
import com.dradara.data.NodeState;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.criticalerrors.CriticalErrorException;
import com.dradara.esra.service.criticalerrors.CriticalErrorService;
import com.dradara.esra.service.dlg.DlgClearService;
import com.dradara.esra.service.eventhistory.EhlServiceFactory;
import com.dradara.esra.service.eventhistory.EventHistoryRequestHSPService;
import com.dradara.esra.service.eventhistory.IEhlService;
import com.dradara.esra.service.eventhistory.NoOperationEventHistoryListener;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;
import com.dradara.esra.service.eventmemory.EventMemoryException;
import com.dradara.esra.service.eventmemory.EventMemoryFactory;
import com.dradara.esra.service.fmnl.FMNLException;
import com.dradara.esra.service.internalerrors.InternalErrorException;
import com.dradara.esra.service.internalerrors.InternalErrorService;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

class EraseMemoriesThread extends Thread {
    private final SoftwareInstallWizard view;
    private final NodeState[] nodes;
    private final int accessRight;
    /**
     * Holds the empty string until the very end of run replaces it, so a caller reading it before
     * the thread ends sees "".
     */
    private String resultMessage = "";

    EraseMemoriesThread(SoftwareInstallWizard view, NodeState[] appNodes, int accessRight) {
        super("EraseMemories");

        this.view = view;
        this.nodes = appNodes;
        this.accessRight = accessRight;

        // The constructor starts the thread itself, so every field above must be assigned before
        // this call, and creating an instance is enough to begin erasing.
        start();
    }

    String getResultMessage() {
        return resultMessage;
    }

    /**
     * Two passes over the project boards: the first gathers every config listed as a slave by any
     * board's FMN master feature, and the second keeps boards that have a config with an
     * application feature and are not such a slave. The TreeSet drops duplicates and sorts the
     * boards by their natural ordering, so Board must be Comparable.
     */
    public static List<Board> getMasterBoards() {
        TreeSet<Board> ts = new TreeSet<>();
        HashSet<BSWConfig> slaves = new HashSet<>();

        List<Board> boards = WinstContext.getProject().getBoards();
        for (Board board : boards) {
            if (board.getBSWConfig() != null) {
                FMNMasterFeature fmnFeat = board.getBSWConfig().getFeature(FMNMasterFeature.class);
                if (fmnFeat != null) {
                    for (BSWConfig config : fmnFeat.getFMNSlaves()) {
                        // Membership is later tested with contains, so slave matching relies on
                        // BSWConfig's equals and hashCode.
                        slaves.add(config);
                    }
                }
            }
        }

        for (Board board : boards) {
            //if the board is not a slave node and it has an application feature
            if (board.getBSWConfig() != null && board.getBSWConfig().getApplicationFeature() != null && !slaves.contains(board.getBSWConfig())) {
                ts.add(board);
            }
        }
        return new ArrayList<>(ts);
    }

    @Override
    public void run() {
        view.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait,_erasing_event_memory_areas..."));
        view.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_event_memory_areas"));
        view.setProgressPercent(0);

        CriticalErrorService ceService = new CriticalErrorService();
        EventHistoryRequestHSPService ehServiceBSW1 = new EventHistoryRequestHSPService(ConnectionManager2.getInstance().getTchConnection());

        String failedBoards = "";
        String erasedBoards = "";
        // Each node gets a slice of the bar, half of its even share. For example, 4 nodes give 100
        // / 8 = 12 by integer division, and the array must be non-empty because nodes.length is in
        // the divisor.
        int percent = 100 / (nodes.length * 2);
        List<Integer> dlgNode = new ArrayList<>();

        List<Board> masters = getMasterBoards();
        for (int i = 0; i < nodes.length; i++) {
            // Animates across node i's slice over 2000 ms. With percent 12, node 1 moves from 12
            // to 24.
            view.updatePercent(i * percent, (i + 1) * percent, 2000);
            switch (nodes[i].getNodeState()) {
            //nodes in these states are skipped
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 14:
                break;
            default:
                // Only master boards whose board state is not 2 are processed; all other nodes
                // keep their erased flag unchanged.
                if (masters.contains(nodes[i].getBoard()) && nodes[i].getBoardState() != 2) {
                    // The event-memory result seeds the node's flag. Each later step is still run
                    // and ANDed in, because the right side of &= is always evaluated, so any
                    // single failure marks the node failed.
                    boolean isSuccessful = eraseEventMemory(ConnectionManager2.getInstance().getTchConnection(), nodes[i]);
                    if (nodes[i].getBoard() != null) {
                        BSWConfig bsw = nodes[i].getBoard().getBSWConfig();

                        // The factory gets a predicate that accepts every input.
                        Predicate<Void> runnablePredicate = t -> true;
                        IEhlService ehService = EhlServiceFactory.getService(ConnectionManager2.getInstance().getTchConnection(), new NoOperationEventHistoryListener(), runnablePredicate, nodes[i].getBoard(), accessRight);
                        // If the factory returns no service, the event-history step is skipped and
                        // does not affect the flag.
                        if (ehService != null) {
                            boolean ret = eraseEhlErrors(ehService);
                            if (!ret) {
                                // Falls back to erasing current-volume errors through the shared
                                // HSP service, so the step succeeds if either erase succeeds.
                                ret = eraseCurrentVolumeErrors(ehServiceBSW1, nodes[i]);
                            }
                            isSuccessful &= ret;
                        }

                        if (bsw != null && bsw.getFeature("DlgFeature") != null) {
                            // Data-log nodes are only collected here; their logs are cleared
                            // together after the loop.
                            dlgNode.add(Integer.valueOf(nodes[i].getNodeNumber()));
                        }

                        if (bsw != null) {
                            isSuccessful &= clearCriticalErrors(ceService, nodes[i]);
                        }
                    }
                    // Internal errors are cleared for every processed master node, even when
                    // getBoard returned null.
                    boolean ret = clearInternalErrors(ConnectionManager2.getInstance().getTchConnection(), nodes[i]);
                    isSuccessful &= ret;

                    if (isSuccessful) {
                        // Each entry ends with ", ", and the last separator is cut off when the
                        // success message is built.
                        erasedBoards += nodes[i].getBoardName() + " - " + nodes[i].getNodeNumber() + ", ";
                    } else {
                        failedBoards += KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                "Board_reported_failure_at_node_<appNodes[i].getNodeNumber()>_on_board_<appNodes[i].getBoardName()>",
                                new Object[] {Integer.valueOf(nodes[i].getNodeNumber()), nodes[i].getBoardName()}) + "\n";
                    }

                    nodes[i].setErased(isSuccessful);
                }
                break;
            }

            // Snaps the bar to the start of the next node's share. For example, with 4 nodes, the
            // value after node 3 is 3 * 100 / 4 = 75.
            view.setProgressPercent(i * 100 / nodes.length);
        }

        // Reserves the end of the bar for the data-log clear: the clear time in whole seconds
        // times percent is left before 100, and updatePercent then animates to 100 over that clear
        // time.
        view.setProgressPercent(100 - DlgClearService.CLEAR_TIME / 1000 * percent);
        view.updatePercent(100 - DlgClearService.CLEAR_TIME / 1000 * percent, 100, DlgClearService.CLEAR_TIME);
        int[] dlgNodeNumbers = new int[dlgNode.size()];
        for (int i = 0; i < dlgNode.size(); i++) {
            dlgNodeNumbers[i] = (dlgNode.get(i)).intValue();
        }
        // Data-log failures are added to failedBoards, so a node listed in erasedBoards above
        // still causes the overall failure message.
        failedBoards += clearDataLogs(dlgNodeNumbers);

        view.setProgressPercent(100);
        // Any failure line selects the failure text and event 32. Otherwise event 31 is posted,
        // with either the list of erased boards or the text saying no board was available.
        if (failedBoards.length() > 0) {
            resultMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erasing_event_memory_areas_was_not_completed_successfully.");
            SoftwareInstallationLogic.getInstance().postEvent(32);
        } else {
            if (erasedBoards.length() > 0) {
                resultMessage =
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event__memory_areas_were_successfully_erased_on_the_following_boards")
                            + erasedBoards.substring(0, erasedBoards.length() - 2) + "\n\n";
            } else {
                resultMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("There_was_no_board_available_in_the_system_to_erase_its_event_memory_areas.");
            }
            SoftwareInstallationLogic.getInstance().postEvent(31);
        }
    }

    /**
     * Returns one failure line per board whose data-log phase was not OK, and marks that node
     * failed. After a communication error every board not reported OK counts as failed.
     */
    private String clearDataLogs(int[] dlgNodeNumbers) {
        // Builds one BoardInfo per node number, and the clear service records the phase results on
        // these objects.
        String errorMessage = "";
        BoardInfo[] boards = new BoardInfo[dlgNodeNumbers.length];
        for (int i = 0; i < boards.length; i++) {
            boards[i] = new BoardInfo(dlgNodeNumbers[i]);
        }
        try {
            DlgClearService.clearDataLog(ConnectionManager2.getInstance().getTchConnection(), boards);
        } catch (CommunicationException e1) {
            // A communication error is logged and not rethrown, so the check below reports every
            // board whose data-log phase was not marked OK.
            LogViewTransmitter.create().println(16, "Serious communication error occured");
        }

        for (BoardInfo board : boards) {
            if (!board.isErasePhaseOK(BoardInfo.ERASE_PHASE.DATA_LOGS)) {
                // Finds the first node with a matching number, marks it failed after its earlier
                // setErased call, and adds one failure line for it.
                for (int j = 0; j < nodes.length; j++) {
                    if (nodes[j].getNodeNumber() == board.getNodeNumber()) {
                        nodes[j].markEraseFailed();
                        errorMessage = errorMessage
                                + MessageFormat.format(
                                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                                "Board_reported_failure_at_node_<appNodes[i].getNodeNumber()>_on_board_<appNodes[i].getBoardName()>")
                                        , Integer.valueOf(nodes[j].getNodeNumber()), nodes[j].getBoardName()) + "\n";
                        break;
                    }
                }
            }
        }
        return errorMessage;
    }

    private boolean eraseEventMemory(AbstractTCHConnection connection, NodeState state) {
        // Returns true only when the eraser for the node's board finishes without one of the
        // caught exceptions. Each caught case is logged with the board name and node number, and
        // yields false.
        boolean ret = false;
        try {
            Board b = state.getBoard();
            EventMemoryFactory.createEraser(connection, b).erase();
            ret = true;
        } catch (EventMemoryException e1) {
            LogViewTransmitter.create()
                    .println(16, "Board " + state.getBoardName() + " at node " + state.getNodeNumber() + " reports: Erasing event memory failed.");

        } catch (TimeoutException e2) {
            LogViewTransmitter.create().println(16,
                    "The board " + state.getBoardName() + " at node " + state.getNodeNumber() + " does not respond to the Erase event memory command.");

        } catch (CommunicationException e2) {
            LogViewTransmitter.create().println(16, "Serious communication error occured");
        }
        return ret;
    }

    private boolean clearCriticalErrors(CriticalErrorService service, NodeState state) {
        // Clears through a fresh BoardInfo for the node number on the current connection. Either
        // caught exception is logged and yields false.
        boolean ret = true;
        try {
            CriticalErrorService.clear(ConnectionManager2.getInstance().getTchConnection(), new BoardInfo(state.getNodeNumber()));
        } catch (CommunicationException ex) {
            LogViewTransmitter.create()
                    .println(16, "Board " + state.getBoardName() + " at node " + state.getNodeNumber() + " reports: Clearing critical errors failed.");
            ret = false;
        } catch (CriticalErrorException ex) {
            LogViewTransmitter.create()
                    .println(16, "Board " + state.getBoardName() + " at node " + state.getNodeNumber() + " reports: Clearing critical errors failed.");
            ret = false;
        }
        return ret;
    }

    private boolean clearInternalErrors(AbstractTCHConnection connection, NodeState state) {
        // Only an InternalErrorException counts as failure and is logged. Protocol-violation and
        // communication exceptions leave the result true.
        boolean ret = true;
        try {
            InternalErrorService.clear(connection, new BoardInfo(state.getNodeNumber()));
        } catch (InternalErrorException e1) {
            LogViewTransmitter.create()
                    .println(16, "Board " + state.getBoardName() + " at node " + state.getNodeNumber() + " reports: Clearing internal errors failed.");
            ret = false;
        } catch (ProtocolViolationException e1) {
        } catch (CommunicationException e1) {
        }
        return ret;
    }

    private boolean eraseEhlErrors(IEhlService service) {
        // Returns true only if eraseErrors returns normally. Every caught exception yields false,
        // which makes run try the current-volume fallback. Only FMNL exceptions are logged.
        boolean ret = false;
        try {
            service.eraseErrors();
            ret = true;
        } catch (HSPErrorException e1) {
        } catch (HSPParameterErrorException e1) {
        } catch (HSPNoAccessException e1) {
        } catch (HSPInvalidCommandException e1) {
        } catch (CommunicationException e1) {
        } catch (FMNLException ex) {
            LogViewTransmitter.create().println(16, ex.getMessage());
        }
        return ret;
    }

    private boolean eraseCurrentVolumeErrors(EventHistoryRequestHSPService service, NodeState state) {
        // Erases the current-volume errors of the node by its number. Every caught exception
        // yields false without logging.
        boolean ret = false;
        try {
            service.eraseCurrVolErrors(state.getNodeNumber());
            ret = true;
        } catch (HSPErrorException e1) {
        } catch (HSPParameterErrorException e1) {
        } catch (HSPNoAccessException e1) {
        } catch (HSPInvalidCommandException e1) {
        } catch (CommunicationException e1) {
        }
        return ret;
    }
}

package com.dradara.esra.winst.swinstall;

import com.dradara.data.NodeState;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.TimeOut;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.nodenumberselection.NodeNumberConfigurator;
import com.dradara.esra.winst.nodenumberselection.NodeNumberViewBroadcaster;
import com.dradara.esra.winst.nodenumberselection.ProgressListener;
import com.dradara.util.KBResourceBundle;

import java.util.Vector;

/**
 * Static helpers for the software install wizard; the private constructor keeps it from being
 * instantiated.
 */
public class SoftwareInstallUtil {
    private SoftwareInstallUtil() {
        //to suppress instantiation
    }

    /**
     * Returns true as soon as one CB07A or CB09A board is in node state 5, 6 or 14, and false for
     * an empty array.
     */
    public static boolean isIsolationBoardMissing(SoftwareInstallWizard view, NodeState[] appNodes) {
        boolean isIsolationBoardMissing = false;

        //check whether any CB07A or CB09A board is in one of the unavailable states
        for (int i = 0; i < appNodes.length && !isIsolationBoardMissing; i++) {
            NodeState state = appNodes[i];
            if (state.isCB07AOrCB09A()) {
                switch (state.getNodeState()) {
                case 5:
                case 6:
                case 14:
                    isIsolationBoardMissing = true;
                    break;
                default:
                    break;
                }
            }
        }

        return isIsolationBoardMissing;
    }

    /*
     * Restart all boards appearing in this list.
     * This function does not guarantee, that all boards can be restarted
     * as it is only possible to see, if we get valid responses within the given time.
     * Useful procedure to reset the boards to correct node number, though.
     */
    public static void restartBoards(SoftwareInstallWizard view, NodeState[] appNodes, Vector<Integer> nodeNumbersToDownload) throws CommunicationException {
        //any boards not in mode 28 ?
        boolean fixmode = true;

        //convenience list for easier checking of isolation boards
        Vector<Integer> isolationBoardNodeNumbers = new Vector<Integer>();
        //boards who's restart has to be found out manually
        Vector<Integer> boardsForCheck = new Vector<Integer>();
        Vector<Integer> cu01aBoards = new Vector<Integer>();

        //prefill the board vector with all boards, that should be activated
        boardsForCheck.addAll(nodeNumbersToDownload);

        for (int i = 0; i < appNodes.length; i++) {
            NodeState state = appNodes[i];
            Integer tempNodeNumber;
            //none of the iso boards can be manually discovered, so we need a different restart procedure here.
            if (state.isCB07AOrCB09A()) {
                // fixmode stays true only if every CB07A/CB09A board reports node number 28, and
                // also when there are none.
                if (state.getNodeNumber() != 28) {
                    fixmode = false;
                }
                tempNodeNumber = new Integer(state.getNodeNumber());
                isolationBoardNodeNumbers.add(tempNodeNumber);
                // Isolation boards are added to the ping list even if they are not being
                // downloaded, and at most once.
                if (!boardsForCheck.contains(tempNodeNumber)) {
                    boardsForCheck.add(tempNodeNumber);
                }
            }
            else if (state.isCU01()) {
                // Every CU01 board is disabled, but only those in the download list move to the
                // separate, longer CU01 wait.
                state.enabled = false;
                if (boardsForCheck.contains(new Integer(state.getNodeNumber()))) {
                    tempNodeNumber = new Integer(state.getNodeNumber());
                    cu01aBoards.add(tempNodeNumber);
                    // tempNodeNumber is an Integer, so remove() deletes by value; passing an int
                    // would remove by index instead.
                    boardsForCheck.remove(tempNodeNumber);
                }
            }
        }
        int maxTime = 15;
        // maxTime is 15 without CU01 boards and 28 with them. It sets the progress scale:
        // 300/maxTime gives 20 or 10, 500/maxTime gives 33 or 17, and 1500/maxTime gives 100 or
        // 53.
        maxTime = maxTime + (cu01aBoards.size() > 0 ? 13 : 0);

        // The configurator reports 0..100, which this listener squeezes into 0..300/maxTime.
        ScaledProgressListener listener = new ScaledProgressListener(view, 300 / maxTime);
        NodeNumberViewBroadcaster.getInstance().addListener(listener);

        view.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Isolation..."));
        view.setProgressDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Isolation..."));
        try {
            try {
                //do the restart procedure, in fixmode, if all boards are already in mode 28
                if (fixmode) {
                    new NodeNumberConfigurator().configureNodeNumber(false);
                } else {
                    new NodeNumberConfigurator().configureNodeNumberAlt(false);
                }
            } finally {
                // Removed in finally so the broadcaster never keeps forwarding to this view after
                // a failed configuration.
                NodeNumberViewBroadcaster.getInstance().removeListener(listener);
            }
            int lastPercent = 300 / maxTime;
            view.setProgressPercent(lastPercent);
            view.setProgressDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Waiting_for_start_up..."));
            int nextPercent = 500 / maxTime;
            view.updatePercent(lastPercent, nextPercent, 2000);
            lastPercent = nextPercent;
            // The deadline is taken before the 2 s sleep, so pinging gets about 8 s of the 10 s
            // window.
            long endTimeOfChecking = System.currentTimeMillis() + 10000;
            long endTime = endTimeOfChecking + (cu01aBoards.size() > 0 ? 13000 : 0);

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
            }

            //cycle through all boards and try to ping them until they respond. Abort, when they are ready or timeout is reached
            view.setProgressPercent(lastPercent);
            nextPercent = 1500 / maxTime;
            view.setProgressDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Checking_the_boards_..."));
            view.updatePercent(lastPercent, nextPercent, 10000);
            lastPercent = nextPercent;
            // Round robin: take the head and, if it does not answer, append it to the end. Boards
            // still silent at the deadline are dropped without error.
            while ((endTimeOfChecking > System.currentTimeMillis() && boardsForCheck.size() > 0)) {
                Integer nodeNumber = boardsForCheck.remove(0);
                try {
                    ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(new TerminalMessage((short) nodeNumber.intValue(), (short) 0, (short) 4), TimeOut.BCL_TIMEOUT, 150, true, null);
                    // Integer argument, so this removes by value, not by index.
                    isolationBoardNodeNumbers.remove(nodeNumber);
                } catch (CommunicationException e) {
                    boardsForCheck.add(nodeNumber);
                }
            }

            if (cu01aBoards.size() > 0) {
                nextPercent = 100;
                view.setProgressPercent(lastPercent);
                view.updatePercent(lastPercent, nextPercent, 13000);

                while ((endTime > System.currentTimeMillis() && cu01aBoards.size() > 0)) {
                    Integer nodeNumber = cu01aBoards.remove(0);
                    try {
                        ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(new TerminalMessage((short) nodeNumber.intValue(), (short) 0, (short) 4), TimeOut.BCL_TIMEOUT, 150, true, null);
                    } catch (CommunicationException e) {
                        cu01aBoards.add(nodeNumber);
                        // Pause only when a single board is left, so one silent board is not
                        // pinged back to back.
                        if (cu01aBoards.size() == 1) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                            }
                        }
                    }
                }
                view.setProgressPercent(100);
            }
        } finally {
            // Progress always ends at 100, even when configuration or pinging throws.
            view.setProgressPercent(100);
        }
    }

    /**
     * Forwards configurator progress scaled to maxPercent; for example, 50 with maxPercent 20
     * becomes 10.
     */
    private static class ScaledProgressListener implements ProgressListener {
        private SoftwareInstallWizard view;
        private int maxPercent;

        ScaledProgressListener(SoftwareInstallWizard view, int maxPercent) {
            this.view = view;
            this.maxPercent = maxPercent;
        }

        @Override
        public void start() {
            //not important
        }

        @Override
        public void finish() {
            //not important
        }

        @Override
        public void showModeNotSetError() {
            //not important
        }

        @Override
        public void addMessage(String msg) {
            //not important

        }

        @Override
        public void setValue(int oldPercent, int newPercent, long time) {
            view.updatePercent(oldPercent * maxPercent / 100, newPercent * maxPercent / 100, (int) time);
        }

        @Override
        public void setValue(int value) {
            view.setProgressPercent(value * maxPercent / 100);
        }
    }

}

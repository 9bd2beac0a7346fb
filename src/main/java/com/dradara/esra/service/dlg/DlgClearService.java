/*
 * Clears the data logs of a set of boards through a DlgHandler per node, records the outcome on
 * each BoardInfo and writes refusals to the log view. A lost connection aborts the whole pass.
 */
package com.dradara.esra.service.dlg;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.util.LogViewTransmitter;

/**
 * Deletes the data logs of boards.
 */
public class DlgClearService
{
    /** How long, in milliseconds, a data log center needs to delete its logs. */
    public static final int CLEAR_TIME = 5000;

    /**
     * Stops logging and deletes the logs on each of the boards, then waits CLEAR_TIME for the
     * units to finish. Each board is marked with the outcome of its data log erase phase; a board
     * that refuses is also logged, and the others are still cleared.
     *
     * @throws CommunicationException if the connection is lost
     */
    public static void clearDataLog(AbstractTCHConnection connection, BoardInfo[] boards) throws CommunicationException
    {
        for (BoardInfo board : boards)
        {
            DlgHandler handler = DlgHandler.create(connection, board.getNodeNumber());
            try
            {
                handler.stopLoggingTCH();
                handler.clearTCH();
                board.setErasePhaseOK(BoardInfo.ERASE_PHASE.DATA_LOGS, true);
            }
            catch (DisconnectedException e)
            {
                // A disconnect ends the whole pass, so the remaining boards are not tried and the
                // final wait does not happen.
                throw e;
            }
            catch (CommunicationException e)
            {
                // Any other failure, including a nonzero return code from clearTCH, marks only
                // this board as failed. The return code of stopLoggingTCH is not checked, so a
                // refused stop still goes on to the clear.
                board.setErasePhaseOK(BoardInfo.ERASE_PHASE.DATA_LOGS, false);
                LogViewTransmitter.create().println(16, "Data log of node " + board.getNodeNumber() + " was not cleared: " + e.getMessage());
            }
        }
        try
        {
            // The wait runs once after all boards, not once per board, so five boards still wait
            // 5000 ms in total.
            Thread.sleep(CLEAR_TIME);
        }
        catch (InterruptedException e)
        {
            // Restoring the interrupt flag lets the caller see the interruption; the wait is cut
            // short but the method still returns normally.
            Thread.currentThread().interrupt();
        }
    }
}

package com.dradara.esra.service.internalerrors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.service.swi.BoardInfo;

import org.junit.Test;

public class InternalErrorServiceTest {

    /** Answers every request with the given data. */
    private static class Board extends AbstractTCHConnection {
        TerminalMessage sent;
        final short[] answer;

        Board(short... answer) {
            super(null);
            this.answer = answer;
        }

        @Override
        public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int first,
                int whole, boolean acknowledge, ITCHListener listener) {
            sent = message;
            return new TerminalMessage(message.getNodeNumber(), message.getServiceId(), message.getCommandId(), answer);
        }

        @Override
        public void addCANListener(CanID canId, int size, ICANListener listener) {
        }

        @Override
        public void removeCANListener(CanID canId, ICANListener listener) {
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }
    }

    @Test
    public void readGivesTheErrorsWithTheirTimeInMilliseconds() throws Exception {
        Board board = new Board((short) 0, (short) 9, (short) 1, (short) 5, (short) 3, (short) 2,
                (short) 0, (short) 0, (short) 1, (short) 0);
        InternalErrorList list = InternalErrorService.read(board, new BoardInfo(6));
        assertEquals(0x0D, board.sent.getServiceId());
        assertEquals(6, board.sent.getNodeNumber());
        // the board holds 9 errors and sent one of them
        assertEquals(9, list.getNumberOfEvents());
        assertEquals(new BoardInternalError(5, 3, 2, 256000L), list.getList().get(0));
    }

    @Test
    public void aFailedStatusIsReported() throws Exception {
        try {
            InternalErrorService.read(new Board((short) 4), new BoardInfo(6));
            fail();
        } catch (InternalErrorException e) {
            assertEquals(4, e.getStatus());
        }
    }
}

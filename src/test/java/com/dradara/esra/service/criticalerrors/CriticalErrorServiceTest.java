package com.dradara.esra.service.criticalerrors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.swi.BoardInfo;

import org.junit.Test;

public class CriticalErrorServiceTest {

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
    public void readGivesEachErrorWithItsTime() throws Exception {
        Board board = new Board((short) 0, (short) 2, (short) 0x12, (short) 0x34, (short) 0, (short) 1, (short) 0, (short) 2,
                (short) 0xff, (short) 0xfe, (short) 0x80, (short) 0, (short) 0, (short) 0);
        CriticalErrorContainer errors = new CriticalErrorService().read(board, 7);
        assertEquals(7, board.sent.getNodeNumber());
        assertEquals(0x0E, board.sent.getServiceId());
        assertEquals(0x01, board.sent.getCommandId());
        assertEquals(2, errors.getErrors().size());
        assertEquals(0x1234, errors.getErrors().get(0).getCode());
        assertEquals(0x10002, errors.getErrors().get(0).getTimeStamp());
        assertEquals(0xfffe, errors.getErrors().get(1).getCode());
        assertEquals(0x80000000L, errors.getErrors().get(1).getTimeStamp());
    }

    @Test
    public void aFailedOrShortAnswerIsRefused() throws Exception {
        try {
            new CriticalErrorService().read(new Board((short) 3), 7);
            fail();
        } catch (CriticalErrorException e) {
            assertEquals(3, e.getStatus());
        }
        try {
            // two errors announced, one sent
            new CriticalErrorService().read(new Board((short) 0, (short) 2, (short) 0, (short) 1, (short) 0, (short) 0, (short) 0, (short) 0), 7);
            fail();
        } catch (ProtocolViolationException e) {
        }
    }

    @Test
    public void clearMarksTheErasePhaseOnlyWhenTheBoardAgrees() throws Exception {
        BoardInfo info = new BoardInfo(4);
        try {
            CriticalErrorService.clear(new Board((short) 1), info);
            fail();
        } catch (CriticalErrorException e) {
            assertFalse(info.isErasePhaseOK(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS));
        }
        Board board = new Board((short) 0);
        CriticalErrorService.clear(board, info);
        assertEquals(0x02, board.sent.getCommandId());
        assertTrue(info.isErasePhaseOK(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS));
    }
}

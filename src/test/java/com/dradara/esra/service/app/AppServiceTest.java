package com.dradara.esra.service.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradara.data.Request;
import com.dradara.data.RequestData;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;

import org.junit.Test;

public class AppServiceTest {

    /** Keeps the last message sent and answers with the given data. */
    private static class Board extends AbstractTCHConnection {
        TerminalMessage sent;
        short[] answer;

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

    private static Request request() {
        Request request = new Request("Gain", new short[] { 0x40, 0x02, 0x07 }, true, null);
        request.getRequestData().add(new RequestData("a", 1, 0, null));
        request.getRequestData().add(new RequestData("b", 2, 0, null));
        return request;
    }

    @Test
    public void aRequestSendsItsFurtherHeaderBytesThenEachValueMostSignificantByteFirst() throws Exception {
        Board board = new Board((short) 0x00, (short) 0xAB);

        String answer = new AppService().sendRequest(board, 5, request(), new Long[] { 3L, 0x1234L });

        assertEquals(0x40, board.sent.getServiceId());
        assertEquals(0x02, board.sent.getCommandId());
        assertArrayEquals(new short[] { 0x07, 0x03, 0x12, 0x34 }, board.sent.getData());
        assertEquals("00 AB", answer);
    }

    @Test
    public void aReadbackGivesTheValuesInTheirSizesOrNullWhenTheAnswerIsShort() throws Exception {
        Board board = new Board((short) 0x09, (short) 0x01, (short) 0xF4);
        AppService service = new AppService();

        assertArrayEquals(new long[] { 9, 500 }, service.readCurrentRequestData(board, 5, request()));
        assertArrayEquals(new short[] { 0x07 }, board.sent.getData());

        board.answer = new short[] { 0x09, 0x01 };
        assertNull(service.readCurrentRequestData(board, 5, request()));
    }
}

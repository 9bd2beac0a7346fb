/*
 * Checks how AppService encodes a request and reads values back, using FakeUnit boards that answer
 * every message with fixed data. The request helper's header bytes give service 0x40, command 0x02
 * and one further byte 0x07, and the request carries a one-byte value a and a two-byte value b.
 */
package com.dradara.esra.service.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradara.data.Request;
import com.dradara.data.RequestData;
import com.dradara.esra.service.FakeUnit;

import org.junit.Test;

public class AppServiceTest {

    /** A unit that answers every request with the given data. */
    private static FakeUnit unit(short... answer) {
        return new FakeUnit(m -> answer);
    }

    private static Request request() {
        Request request = new Request("Gain", new short[] { 0x40, 0x02, 0x07 }, true, null);
        request.getRequestData().add(new RequestData("a", 1, 0, null));
        request.getRequestData().add(new RequestData("b", 2, 0, null));
        return request;
    }

    @Test
    public void aRequestSendsItsFurtherHeaderBytesThenEachValueMostSignificantByteFirst() throws Exception {
        FakeUnit board = unit((short) 0x00, (short) 0xAB);

        // The values 3 and 0x1234 follow the further header byte 0x07 as 0x03 and then 0x12, 0x34.
        // The answer comes back as hexadecimal bytes separated by a space.
        String answer = new AppService().sendRequest(board, 5, request(), new Long[] { 3L, 0x1234L });

        assertEquals(0x40, board.sent.get(0).getServiceId());
        assertEquals(0x02, board.sent.get(0).getCommandId());
        assertArrayEquals(new short[] { 0x07, 0x03, 0x12, 0x34 }, board.sent.get(0).getData());
        assertEquals("00 AB", answer);
    }

    @Test
    public void aReadbackGivesTheValuesInTheirSizesOrNullWhenTheAnswerIsShort() throws Exception {
        FakeUnit board = unit((short) 0x09, (short) 0x01, (short) 0xF4);
        AppService service = new AppService();

        // The readback sends only the further header byte and splits the answer by value size:
        // 0x09 gives a = 9, and 0x01, 0xF4 give b = 0x01F4 = 500.
        assertArrayEquals(new long[] { 9, 500 }, service.readCurrentRequestData(board, 5, request()));
        assertArrayEquals(new short[] { 0x07 }, board.sent.get(0).getData());

        // Two answer bytes cannot fill a one-byte value and a two-byte value, so the readback
        // gives null.
        assertNull(service.readCurrentRequestData(unit((short) 0x09, (short) 0x01), 5, request()));
    }
}

/*
 * Tests net-variable access on board 4 for two variables, ids 0x0102 and 7. The second-generation
 * reader sends one request per variable; the third-generation reader sends one request for all of
 * them and turns a refusal into NetVarException. The third-generation write service forces values
 * and then releases them.
 */
package com.dradara.esra.service.netvar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dradara.data.Board;
import com.dradara.esra.service.FakeUnit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ADINVServicesTest {

    private final Board board = new Board(4, null);
    private final BoardNetVar speed = new BoardNetVar(board, 0x0102);
    private final BoardNetVar brake = new BoardNetVar(board, 7);
    private final List<BoardNetVar> netVars = Arrays.asList(speed, brake);

    @Test
    public void secondGenerationReadsEachNetVariableAndDecodesSignedValues() throws Exception {
        // Requests whose data word 1 is 2 (the low byte of 0x0102) get 0xfe, 0xff, 0xff, 0xff,
        // which is -2 as a signed 32-bit value sent low byte first; every other request gets 5.
        FakeUnit unit = new FakeUnit(m -> m.getData()[1] == 2 ? new short[] {0, 0xfe, 0xff, 0xff, 0xff} : new short[] {0, 5, 0, 0, 0});
        Map<BoardNetVar, Long> values = new ADINVReadService2Gen(4, unit, netVars).read();
        assertEquals(Long.valueOf(-2), values.get(speed));
        assertEquals(Long.valueOf(5), values.get(brake));
        // The request is node 4, then the id 0x0102 low byte first: 2, 1.
        assertEquals("[4, 2, 1]", Arrays.toString(unit.sent.get(0).getData()));
    }

    @Test
    public void thirdGenerationReadsAllInOneRequestAndARefusalIsANetVarException() throws Exception {
        // After status 0, each variable takes four bytes, low first: 1, 0, 0, 0 is 1 for id
        // 0x0102, and 2, 1, 0, 0 is 0x0102 = 258 for id 7.
        FakeUnit unit = new FakeUnit(m -> new short[] {0, 1, 0, 0, 0, 2, 1, 0, 0});
        Map<BoardNetVar, Long> values = new ADINVReadService3Gen(board, unit, netVars).read();
        assertEquals(Long.valueOf(258), values.get(brake));
        assertEquals(1, unit.sent.size());
        // One request: count 2, then node, id low byte and id high byte for each variable in list
        // order.
        assertEquals("[2, 4, 2, 1, 4, 7, 0]", Arrays.toString(unit.sent.get(0).getData()));
        try {
            new ADINVReadService3Gen(board, new FakeUnit(m -> new short[] {1}), netVars).read();
            fail();
        } catch (NetVarException e) {
            // expected
        }
    }

    @Test
    public void forcedValuesAreWrittenAndReleasedPerBoard() throws Exception {
        FakeUnit unit = new FakeUnit(m -> new short[] {0});
        ADIWriteNVMessage message = new ADIWriteNVMessage();
        // A second put for the same variable replaces the first, so only the value 1 is written.
        message.put(brake, 300);
        message.put(brake, 1);
        IADINVWriteService service = new ADINVWriteService3Gen(message, unit);
        service.write();
        service.release();
        // Count 1, node 4, id 7 as 7, 0, then the value 1 as four bytes, low first; the value 300
        // is gone.
        assertEquals("[1, 4, 7, 0, 1, 0, 0, 0]", Arrays.toString(unit.sent.get(0).getData()));
        // The release is sent as its own message, command 0x13, after the write.
        assertEquals(0x13, unit.sent.get(1).getCommandId());
    }
}

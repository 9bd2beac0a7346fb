/*
 * Checks how AliveRequestBCLServiceWrapper polls nodes over a FakeUnit and reports each node's
 * state and name to the callback, and checks that stopAllAlive ends a running poll.
 */
package com.dradara.esra.service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AliveRequestBCLServiceWrapperTest {

    @Test
    public void pollsEachNodeAndReportsSilentOnesAsMinusOne() throws Exception {
        // Node 3 answers state 1 followed by the zero-terminated name BCU. Any other node gets no
        // answer, which FakeUnit turns into a time-out, reported as state -1 with an empty name.
        FakeUnit unit = new FakeUnit(m -> m.getNodeNumber() == 3 ? new short[] {1, 'B', 'C', 'U', 0} : null);
        final List<String> checked = new ArrayList<String>();
        new AliveRequestBCLServiceWrapper().startAllAlive((node, state, name) -> checked.add(node + ":" + state + ":" + name),
                new int[] {3, 5}, unit);
        assertEquals("[3:1:BCU, 5:-1:]", checked.toString());
        assertEquals(0, unit.sent.get(0).getServiceId());
        // The alive request goes out as service 0, command 4.
        assertEquals(4, unit.sent.get(0).getCommandId());
    }

    @Test
    public void stopEndsThePollAfterTheNodeInProgress() throws Exception {
        final AliveRequestBCLServiceWrapper alive = new AliveRequestBCLServiceWrapper();
        FakeUnit unit = new FakeUnit(m -> new short[] {0});
        final List<Integer> checked = new ArrayList<Integer>();
        // This overload takes no node list; the callback stops the poll at its first report, so
        // exactly one node is recorded.
        alive.startAllAlive((node, state, name) -> {
            checked.add(node);
            alive.stopAllAlive();
        }, unit);
        assertEquals(1, checked.size());
    }
}

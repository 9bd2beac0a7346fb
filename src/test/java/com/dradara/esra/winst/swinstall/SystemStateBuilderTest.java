/*
 * Runs SystemStateBuilder's scan of one board, node 12, against a FakeUnit whose answers come from
 * a function of service and command id. Each test checks the state written back into the node's
 * NodeState and the number of entries added to the final check list. During a scan the unit is the
 * only connection in ConnectionManager2, which is cleared before and after. The wizard is
 * allocated without a constructor and keeps all progress calls silent.
 */
package com.dradara.esra.winst.swinstall;

import static org.junit.Assert.assertEquals;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.ApplicationFileContentType;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.NodeState;
import com.dradara.data.ProjectApplication;
import com.dradara.data.ProjectApplications;
import com.dradara.data.Version;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.MlsString;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import sun.misc.Unsafe;

/**
 * The system state that the legacy scan (a terminal connection that is not Ethernet) builds.
 */
public class SystemStateBuilderTest {

    @After
    public void tearDown() {
        ConnectionManager2.getInstance().clear();
    }

    /** The wizard without its window (none opens without a screen): the scan's progress is not shown. */
    private static class QuietWizard extends SoftwareInstallWizard {
        /**
         * scan makes this class through allocateInstance, so neither this constructor nor
         * SoftwareInstallWizard's runs there.
         */
        QuietWizard() {
            super(null);
        }

        @Override
        public void setProgressName(String name) {
        }

        @Override
        public void setProgressPercent(int newPercent) {
        }

        @Override
        public void updatePercent(int from, int to, long time) {
        }
    }

    /** Status 0, then the characters of the text. */
    private static short[] text(String text) {
        // Index 0 stays 0 as the status; for example, "AB" gives {0, 65, 66}.
        short[] data = new short[text.length() + 1];
        for (int i = 0; i < text.length(); i++) {
            data[i + 1] = (short) text.charAt(i);
        }
        return data;
    }

    /**
     * Scans node 12 (project application TRACTA 2.6.0) through the unit, whose monitor service
     * (2) has no manufacturing data and answers the application id TRACTA 2.5.0.
     *
     * @param aliveState the board state that the alive request (service 0, command 4) answers per
     *            node, null for no answer
     * @return the node's state
     */
    private static int scan(Function<Integer, Short> aliveState, Vector<Integer> finalCheck) throws Exception {
        // Service 0 command 4 answers one short, the node's alive state, or nothing when the
        // function gives null; service 2 command 3 answers {0, 0}; service 2 command 1 answers the
        // application id text; anything else gets no answer.
        FakeUnit unit = new FakeUnit(m -> m.getServiceId() == 0 && m.getCommandId() == 4
                ? (aliveState.apply((int) m.getNodeNumber()) == null ? null : new short[] {aliveState.apply((int) m.getNodeNumber())})
                : m.getServiceId() == 2 && m.getCommandId() == 3 ? new short[] {0, 0}
                : m.getServiceId() == 2 && m.getCommandId() == 1 ? text("TRACTA;APPA1202;2.5.0;2026-11-01") : null);
        // Clearing first leaves the fake unit as the manager's only connection.
        ConnectionManager2.getInstance().clear();
        ConnectionManager2.getInstance().addConnection(unit);

        Board board = new Board(12, new CatalogInfo(new MlsString(null, "Traction board"), new MlsString(null, "HWA1200")));
        ApplicationFeature feature = new ApplicationFeature("TRACTA", new CatalogInfo(new MlsString(null, "TRACTA"), new MlsString(null, "APPA1202")), new Version("2.6.0", null));
        feature.setApplicationFile(ApplicationFile.createAppFile("TRACTA.hex"));
        final ProjectApplication app = new ProjectApplication(board, feature, ApplicationFileContentType.APPLICATION);
        // Every node number and content type gets the same TRACTA 2.6.0 application.
        ProjectApplications apps = new ProjectApplications(null) {
            @Override
            public ProjectApplication getProjectApplication(int nodeNumber, ApplicationFileContentType content) {
                return app;
            }
        };
        // scan reads this NodeState's state back after the builder has run on it.
        NodeState[] nodes = {new NodeState(board, feature.getApplicationFile(), null, false, ApplicationFileContentType.APPLICATION, false)};

        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance skips constructors, so no wizard window is built, and the overrides
        // silence any progress calls.
        SoftwareInstallWizard wizard = (SoftwareInstallWizard) ((Unsafe) unsafe.get(null)).allocateInstance(QuietWizard.class);
        finalCheck.addAll(new SystemStateBuilder(false, wizard).buildSystemState(nodes, apps));
        return nodes[0].getNodeState();
    }

    @Test
    public void aBoardInState2WhoseApplicationIdIsReadIsComparedWithTheProject() throws Exception {
        Vector<Integer> finalCheck = new Vector<Integer>();
        // Node 12 answers -2 and every other node -1; board 12 then reports 2.5.0 against the
        // project's 2.6.0, which gives OLDER_APPLICATION_ON_BOARD.
        assertEquals(NodeState.OLDER_APPLICATION_ON_BOARD, scan(node -> (short) (node == 12 ? -2 : -1), finalCheck));
        assertEquals(1, finalCheck.size());
    }

    @Test
    public void noBoardOnTheDefaultNodeIsNoConnectionFailure() throws Exception {
        Vector<Integer> finalCheck = new Vector<Integer>();
        // Only node 12 answers, with 0; the silence of the other nodes must not count as a
        // connection failure, and the version comparison still runs.
        assertEquals(NodeState.OLDER_APPLICATION_ON_BOARD, scan(node -> node == 12 ? (short) 0 : null, finalCheck));
        assertEquals(1, finalCheck.size());
    }
}

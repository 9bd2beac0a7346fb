/*
 * Runs two cyclic jobs on process data: one reads the given signals node by node and reports the
 * values to listeners, the other sends forced values again so the nodes keep them forced.
 * startRead and startWrite each stop their own previous job first. stopWrite releases everything
 * in forced on writeConnection, the connection the last startWrite used. The forced list and
 * writeConnection are shared between the caller's thread and the forcing job and guarded by the
 * object's lock.
 */
package com.dradara.esra.service.processdata;

import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.CyclicJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and forces process data through the process data service (service
 * {@value #PD_SERVICE}), which names a process data by its name: its characters, ended by a zero
 * word. Reading (command {@value #READ}) answers a status word (0 success, 1 unknown process
 * data), a kind word (0 number, 1 text) and the number in four bytes, low byte first, or the
 * characters of the text. Forcing (command {@value #FORCE}) sends the value in four bytes before
 * the name; status 2 means the node is not in service mode. Releasing is command
 * {@value #RELEASE}.
 */
public class PDNVBusinessLogic {

    public static final short PD_SERVICE = 8;
    public static final short READ = 1;
    public static final short FORCE = 2;
    public static final short RELEASE = 3;

    /** Pause between two read cycles. */
    public static final long READ_INTERVAL_MS = 100;
    /** Interval at which forced values are sent again. */
    public static final long FORCE_REFRESH_MS = 500;

    private final CyclicJob reading = new CyclicJob();
    private final CyclicJob forcing = new CyclicJob();
    private AbstractTCHConnection writeConnection = null;
    /**
     * The process data the nodes currently hold forced. The field is replaced rather than cleared,
     * so a list once handed to listeners is not changed by this class afterwards.
     */
    private List<PDForceSignal> forced = new ArrayList<PDForceSignal>();

    /**
     * Groups signals by node, in the order given.
     */
    private static Map<Integer, List<BoardSignal>> byNode(List<BoardSignal> signals) {
        // A LinkedHashMap keeps nodes in the order first met: signals of nodes 3, 5, 3 give node 3
        // with the first and third signal, then node 5.
        Map<Integer, List<BoardSignal>> nodes = new LinkedHashMap<Integer, List<BoardSignal>>();
        for (BoardSignal signal : signals) {
            int node = signal.getBoard().getNodeNumber();
            if (!nodes.containsKey(node)) {
                nodes.put(node, new ArrayList<BoardSignal>());
            }
            nodes.get(node).add(signal);
        }
        return nodes;
    }

    /**
     * @return the name of the process data in words, ended by a zero word
     */
    static short[] name(BoardSignal signal) {
        String name = signal.getSignal().getName();
        // One word per character plus the zero word Java leaves at the end, so a name of four
        // characters gives five words; only the low byte of each character is sent.
        short[] data = new short[name.length() + 1];
        for (int i = 0; i < name.length(); i++) {
            data[i] = (short) (name.charAt(i) & 0xff);
        }
        return data;
    }

    private static short[] request(AbstractTCHConnection connection, int node, short command, short[] data)
            throws CommunicationException {
        TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) node, PD_SERVICE, command, data), true);
        short[] result = answer == null ? null : answer.getData();
        // An empty answer counts as a communication failure, so callers may always read result[0].
        if (result == null || result.length == 0) {
            throw new CommunicationException("No answer of node " + node + " to process data command " + command);
        }
        return result;
    }

    /**
     * Starts reading the process data, replacing a read in progress.
     */
    public void startRead(List<BoardSignal> boardSignalList, final AbstractTCHConnection connection,
            final List<IPDNetVarServiceListener> listeners) throws CommunicationException, ProcessDataException {
        // Stopping first means at most one reader runs; a null connection is refused only after
        // the old reader has stopped.
        stopRead();
        if (connection == null) {
            throw new CommunicationException("No connection");
        }
        // The grouping is done once, so later changes to the caller's list do not reach this
        // reader.
        final Map<Integer, List<BoardSignal>> nodes = byNode(boardSignalList);
        reading.start("Process data reader", READ_INTERVAL_MS, false, new CyclicJob.Round() {
            // Nodes that failed in this read. They are skipped in every later round so each is
            // reported once, and a new startRead starts with none.
            private final List<Integer> failed = new ArrayList<Integer>();

            public boolean run() {
                for (Map.Entry<Integer, List<BoardSignal>> entry : nodes.entrySet()) {
                    int node = entry.getKey();
                    // Checked before each node, so stopRead takes effect between nodes instead of
                    // after a whole round.
                    if (!reading.isRunning()) {
                        return false;
                    }
                    if (failed.contains(node)) {
                        continue;
                    }
                    try {
                        readNode(connection, node, entry.getValue(), listeners);
                    } catch (CommunicationException e) {
                        failed.add(node);
                        for (IPDNetVarServiceListener listener : listeners) {
                            listener.failure(e, entry.getValue());
                        }
                    } catch (ProcessDataException e) {
                        failed.add(node);
                        for (IPDNetVarServiceListener listener : listeners) {
                            listener.failure(node, e, entry.getValue());
                        }
                    }
                }
                return true;
            }
        });
    }

    static void readNode(AbstractTCHConnection connection, int node, List<BoardSignal> signals,
            List<IPDNetVarServiceListener> listeners) throws CommunicationException, ProcessDataException {
        for (BoardSignal signal : signals) {
            short[] data = request(connection, node, READ, name(signal));
            // A non-zero status, such as 1 for an unknown name, or an answer without the kind word
            // ends the node's round with a ProcessDataException; values already passed on for
            // earlier signals stay.
            if (data[0] != 0 || data.length < 2) {
                throw new ProcessDataException("Node " + node + " does not know the process data " + signal.getSignal().getName());
            }
            long now = System.currentTimeMillis();
            // Kind 1 is text read up to a zero word; any other kind is taken as a number.
            if (data[1] == 1) {
                StringBuilder text = new StringBuilder();
                for (int i = 2; i < data.length && data[i] != 0; i++) {
                    text.append((char) (data[i] & 0xff));
                }
                for (IPDNetVarServiceListener listener : listeners) {
                    listener.setValue(node, signal, text.toString(), now);
                }
            } else {
                if (data.length < 6) {
                    throw new ProcessDataException("Short answer of node " + node + " for " + signal.getSignal().getName());
                }
                // Low byte first and sign extended through the int cast: words 16, 39, 0, 0 give
                // 10000, and 255 in all four words gives -1.
                long value = (int) ((data[2] & 0xff) | (data[3] & 0xff) << 8 | (data[4] & 0xff) << 16 | (data[5] & 0xff) << 24);
                for (IPDNetVarServiceListener listener : listeners) {
                    listener.setValue(node, signal, value, now);
                }
            }
        }
        // The trigger goes out only when every signal of the node was read.
        long now = System.currentTimeMillis();
        for (IPDNetVarServiceListener listener : listeners) {
            listener.sendTrigger(node, now);
        }
    }

    /**
     * Ends reading after the process data in progress.
     */
    public void stopRead() {
        reading.stop();
    }

    /**
     * Forces the process data to the values, index by index, and keeps them forced.
     *
     * @throws ProcessDataException if a node refuses, also when it is not in service mode
     */
    public synchronized void startWrite(List<BoardSignal> boardSignalList, long[] values, AbstractTCHConnection connection,
            final List<IPDNetVarServiceListener> listeners) throws CommunicationException, ProcessDataException {
        // Releasing the previous forces first leaves forced empty, so the loop below records only
        // what this call forces.
        stopWrite();
        writeConnection = connection;
        List<PDForceSignal> signals = new ArrayList<PDForceSignal>();
        // Signals or values beyond the shorter of the two are ignored.
        for (int i = 0; i < boardSignalList.size() && i < values.length; i++) {
            signals.add(new PDForceSignal(boardSignalList.get(i), values[i]));
        }
        try {
            // each process data a node took is kept, so stopWrite releases it when a later node refuses
            for (PDForceSignal signal : signals) {
                force(connection, Collections.singletonList(signal));
                forced.add(signal);
            }
        } catch (ProcessDataException e) {
            for (IPDNetVarServiceListener listener : listeners) {
                // The node reported is that of the first signal, or -1 when there are none, even
                // if a later node refused.
                listener.failureServiceMode(signals.isEmpty() ? -1 : signals.get(0).getSignal().getBoard().getNodeNumber(), e, boardSignalList);
            }
            // A CommunicationException is not caught here; it leaves forced holding the signals
            // accepted so far, for stopWrite to release.
            throw e;
        }
        // Only now does forced hold the whole list, the same list listeners get as an unmodifiable
        // view.
        forced = signals;
        long now = System.currentTimeMillis();
        for (IPDNetVarServiceListener listener : listeners) {
            listener.setForcedSignalList(Collections.unmodifiableList(signals), now);
        }
        forcing.start("Process data forcing", FORCE_REFRESH_MS, true, new CyclicJob.Round() {
            public boolean run() {
                try {
                    // The lock keeps a resend from running while stopWrite releases and swaps the
                    // list, and the running check inside it stops a resend that waited for
                    // stopWrite.
                    synchronized (PDNVBusinessLogic.this) {
                        if (!forcing.isRunning()) {
                            return false;
                        }
                        force(writeConnection, forced);
                    }
                } catch (CommunicationException e) {
                    for (IPDNetVarServiceListener listener : listeners) {
                        listener.failureServiceMode(e, new ArrayList<BoardSignal>());
                    }
                    // A failure is reported with an empty signal list, and the round answers
                    // false, as it does once forcing has stopped.
                    return false;
                } catch (ProcessDataException e) {
                    for (IPDNetVarServiceListener listener : listeners) {
                        listener.failureServiceMode(-1, e, new ArrayList<BoardSignal>());
                    }
                    return false;
                }
                return true;
            }
        });
    }

    private static void force(AbstractTCHConnection connection, List<PDForceSignal> signals)
            throws CommunicationException, ProcessDataException {
        for (PDForceSignal signal : signals) {
            int node = signal.getSignal().getBoard().getNodeNumber();
            long v = signal.getValue();
            short[] name = name(signal.getSignal());
            // Four value words, low byte first, then the name: value 10000 gives 16, 39, 0, 0
            // before the name words; bits above 32 are dropped.
            short[] data = new short[4 + name.length];
            data[0] = (short) (v & 0xff);
            data[1] = (short) ((v >> 8) & 0xff);
            data[2] = (short) ((v >> 16) & 0xff);
            data[3] = (short) ((v >> 24) & 0xff);
            System.arraycopy(name, 0, data, 4, name.length);
            short[] answer = request(connection, node, FORCE, data);
            // Status 2 is told apart from other refusals so callers can report service mode. Both
            // stop the remaining signals of the list from being forced.
            if (answer[0] == 2) {
                throw new ProcessDataException("Node " + node + " is not in service mode");
            }
            if (answer[0] != 0) {
                throw new ProcessDataException("Node " + node + " refused to force " + signal.getSignal().getSignal().getName());
            }
        }
    }

    /**
     * Ends forcing and releases the forced process data.
     */
    public synchronized void stopWrite() {
        forcing.stop();
        // With forced empty, writeConnection is not used, so a first call before any startWrite
        // sends nothing.
        for (PDForceSignal signal : forced) {
            try {
                request(writeConnection, signal.getSignal().getBoard().getNodeNumber(), RELEASE, name(signal.getSignal()));
            } catch (CommunicationException e) {
                // the node releases it when forcing times out
            }
        }
        // A new list rather than clear, so the list startWrite gave to listeners is left as it
        // was.
        forced = new ArrayList<PDForceSignal>();
    }
}

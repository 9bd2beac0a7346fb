/*
 * Groups I/O signals by board and net variable, then keeps two jobs. A reading job builds and
 * caches one read service per board and sends each round's values to the listeners. A forcing job
 * writes the current forced values again and again. Both jobs share two things under this object's
 * lock: the set of failed nodes and the cache of interface ids. The write state (services,
 * connection, listeners) is also kept under that lock. startWrite must come before updateWrite,
 * because updateWrite uses the connection and listeners that startWrite stores.
 */
package com.dradara.esra.service.netvar;

import com.dradara.comm.SerialConnection;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.esra.ESRA.SRV_ADI.ADI_IFID;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.CyclicJob;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and forces I/O signals through the net variables of their boards. Reading runs on a
 * thread of its own, board after board, each cycle telling the listeners the values and a
 * trigger; a board that fails is told as failure and left out until
 * {@link #initNonWorkingNodeNumbers()}. Forced values are sent again every
 * {@value #FORCE_REFRESH_MS} ms until {@link #stopWrite()} releases them.
 */
public class ADINVBusinessLogic {

    /** Pause between two read cycles. */
    public static final long READ_INTERVAL_MS = 100;
    /** Interval at which forced values are sent again, so the boards keep them. */
    public static final long FORCE_REFRESH_MS = 500;

    /**
     * Owned by the caller and filled in here. Entries are matched by node number only, so the
     * first entry for a node is always the one used.
     */
    private final List<ADIIFContainer> ifIdContainers;
    /**
     * Node numbers of boards whose read failed. Reading skips them. Access is guarded by this
     * object's lock.
     */
    private final Set<Integer> nonWorkingNodes = new HashSet<Integer>();

    private final CyclicJob reading = new CyclicJob();
    private final CyclicJob forcing = new CyclicJob();
    private final List<IADINVWriteService> writeServices = new ArrayList<IADINVWriteService>();
    /**
     * Replaced by each startWrite. The forcing round reports its failures to whatever list is
     * current.
     */
    private List<IADINetVarServiceListener> writeListeners = new ArrayList<IADINetVarServiceListener>();
    /**
     * Stays null until the first startWrite.
     */
    private AbstractTCHConnection writeConnection = null;

    /**
     * @param ifIdContainers the interface ids known of the nodes; ids read are added to it
     */
    public ADINVBusinessLogic(List<ADIIFContainer> ifIdContainers) {
        this.ifIdContainers = ifIdContainers;
    }

    /**
     * Lets the boards that failed be read again.
     */
    public synchronized void initNonWorkingNodeNumbers() {
        nonWorkingNodes.clear();
    }

    /**
     * Groups signals by board and net variable, in the order given.
     */
    static Map<Board, List<BoardNetVar>> group(List boardSignals) {
        // A LinkedHashMap keeps boards in the order their first signal appears. For signals A
        // (board X, id 5), B (X, 5) and C (Y, 2) the result is X: [net var 5: A, B], Y: [net var
        // 2: C].
        Map<Board, List<BoardNetVar>> boards = new LinkedHashMap<Board, List<BoardNetVar>>();
        for (Object o : boardSignals) {
            BoardSignal signal = (BoardSignal) o;
            // A signal whose source is not a ChannelAccess fails here with a ClassCastException.
            int id = ((ChannelAccess) signal.getSignal()).getNetVarAccess().getNetVar().getNetVarID();
            List<BoardNetVar> netVars = boards.get(signal.getBoard());
            if (netVars == null) {
                netVars = new ArrayList<BoardNetVar>();
                boards.put(signal.getBoard(), netVars);
            }
            BoardNetVar netVar = null;
            // Each net variable id is added to a board's list only once, so at most one entry
            // matches.
            for (BoardNetVar n : netVars) {
                if (n.getNetVarId() == id) {
                    netVar = n;
                }
            }
            if (netVar == null) {
                netVar = new BoardNetVar(signal.getBoard(), id);
                netVars.add(netVar);
            }
            netVar.getSignals().add(signal);
        }
        return boards;
    }

    /**
     * Synchronized because the reading thread and the write calls both use the shared list. If the
     * read from the node throws, nothing is cached, and the id is asked for again next time.
     */
    private synchronized ADI_IFID ifId(Board board, AbstractTCHConnection connection) throws CommunicationException {
        for (ADIIFContainer container : ifIdContainers) {
            if (container.getNodeNumber() == board.getNodeNumber()) {
                return container.getIfId();
            }
        }
        ADI_IFID id = ADINVServiceFactory.readIfId(board, connection);
        ifIdContainers.add(new ADIIFContainer(board.getNodeNumber(), id));
        return id;
    }

    private static AbstractTCHConnection tch(AbstractConnection connection) {
        // A serial connection carries a TCH connection inside it. Anything else must already be a
        // TCH connection or the cast fails.
        if (connection instanceof SerialConnection) {
            return ((SerialConnection) connection).getTchConnection();
        }
        return (AbstractTCHConnection) connection;
    }

    /**
     * Starts reading the signals, replacing a read in progress.
     */
    public void startRead(final List boardSignalList, final AbstractConnection connection,
            final List<IADINetVarServiceListener> listeners) {
        // Stopping here does not wait, so a round of the previous reader may still be finishing
        // its current board.
        stopRead();
        // Grouped once, so changes to the list after the start are not seen by this reader.
        final Map<Board, List<BoardNetVar>> boards = group(boardSignalList);
        reading.start("I/O channel reader", READ_INTERVAL_MS, false, new CyclicJob.Round() {
            // Belongs to this reader only. Services are built on the first round that reaches each
            // board and are reused afterwards.
            private final Map<Board, IADINVReadService> services = new LinkedHashMap<Board, IADINVReadService>();

            public boolean run() {
                for (Map.Entry<Board, List<BoardNetVar>> entry : boards.entrySet()) {
                    // Checked before each board, so a stop takes effect between boards rather than
                    // only at the end of a round.
                    if (!reading.isRunning()) {
                        return false;
                    }
                    Board board = entry.getKey();
                    // Collected before the skip check so that a failure can report every signal of
                    // the board.
                    List<BoardSignal> signals = signalsOf(entry.getValue());
                    // The lock covers only the lookup. The slow read below runs without it, so
                    // write calls are not held up.
                    synchronized (ADINVBusinessLogic.this) {
                        if (nonWorkingNodes.contains(board.getNodeNumber())) {
                            continue;
                        }
                    }
                    try {
                        IADINVReadService service = services.get(board);
                        if (service == null) {
                            // The service gets the connection as given, while the interface id is
                            // read over its TCH connection.
                            service = ADINVServiceFactory.createADINVReadService(board, connection, entry.getValue(),
                                    ifId(board, tch(connection)));
                            services.put(board, service);
                        }
                        Map<BoardNetVar, Long> values = service.read();
                        List<SignalData> data = new ArrayList<SignalData>();
                        // One value per net variable, passed to every signal that shares it.
                        for (Map.Entry<BoardNetVar, Long> value : values.entrySet()) {
                            for (BoardSignal signal : value.getKey().getSignals()) {
                                data.add(new SignalData(signal, board.getNodeNumber(), value.getValue()));
                            }
                        }
                        // All listeners get the same time for this board.
                        long now = System.currentTimeMillis();
                        for (IADINetVarServiceListener listener : listeners) {
                            listener.setData(data);
                            listener.sendTrigger(board.getNodeNumber(), now);
                        }
                    } catch (CommunicationException e) {
                        // The board is marked failed before the listeners hear of it. The loop
                        // goes on with the next board in the same round.
                        fail(board);
                        for (IADINetVarServiceListener listener : listeners) {
                            listener.failure(e, signals);
                        }
                    } catch (NetVarException e) {
                        fail(board);
                        for (IADINetVarServiceListener listener : listeners) {
                            listener.failure(e, signals);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Synchronized, since the reading thread adds to the set while initNonWorkingNodeNumbers may
     * clear it.
     */
    private synchronized void fail(Board board) {
        nonWorkingNodes.add(board.getNodeNumber());
    }

    private static List<BoardSignal> signalsOf(List<BoardNetVar> netVars) {
        List<BoardSignal> signals = new ArrayList<BoardSignal>();
        for (BoardNetVar netVar : netVars) {
            signals.addAll(netVar.getSignals());
        }
        return signals;
    }

    /**
     * Ends reading after the board in progress.
     */
    public void stopRead() {
        reading.stop();
    }

    /**
     * Ends reading and waits until the board in progress is done, so the connection is free.
     */
    public void stopRead(AbstractTCHConnection connection) {
        // Waits at most 2000 ms. A call from the reading thread itself does not join, because a
        // thread joining itself would block for good.
        Thread thread = reading.stop();
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the caller can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Forces the signals to the values, index by index, and keeps them forced.
     */
    public synchronized void startWrite(List boardSignalList, long[] values, AbstractTCHConnection connection,
            List<IADINetVarServiceListener> listeners) throws CommunicationException, NetVarException {
        // Previously forced net variables are released before the new ones are written.
        stopWrite();
        writeConnection = connection;
        writeListeners = listeners;
        // The first write happens here on the calling thread, so its exceptions reach the caller.
        // If it throws, forcing is not started, but the connection and listeners have already been
        // replaced.
        updateWrite(boardSignalList, values);
        forcing.start("I/O channel forcing", FORCE_REFRESH_MS, true, new CyclicJob.Round() {
            public boolean run() {
                try {
                    // Holding the lock keeps a refresh from running while updateWrite or stopWrite
                    // is rebuilding or clearing the services.
                    synchronized (ADINVBusinessLogic.this) {
                        // Checked under the lock, so no refresh follows a stopWrite that has
                        // already released the services.
                        if (!forcing.isRunning()) {
                            return false;
                        }
                        for (IADINVWriteService service : writeServices) {
                            service.write();
                        }
                    }
                } catch (CommunicationException e) {
                    // The failure is reported with an empty signal list, and the round returns
                    // false.
                    for (IADINetVarServiceListener listener : writeListeners) {
                        listener.failure(e, new ArrayList<BoardSignal>());
                    }
                    return false;
                } catch (NetVarException e) {
                    for (IADINetVarServiceListener listener : writeListeners) {
                        listener.failure(e, new ArrayList<BoardSignal>());
                    }
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Sends new values for the forced signals.
     */
    public synchronized void updateWrite(List boardSignalList, long[] values) throws CommunicationException, NetVarException {
        Map<Board, List<BoardNetVar>> boards = group(boardSignalList);
        Map<BoardSignal, Long> valueOf = new LinkedHashMap<BoardSignal, Long>();
        List<BoardSignal> signals = new ArrayList<BoardSignal>();
        List<Long> forcedValues = new ArrayList<Long>();
        // Signals and values are paired by index up to the shorter of the two. Signals beyond the
        // last value get no entry and are written as 0 below.
        for (int i = 0; i < boardSignalList.size() && i < values.length; i++) {
            valueOf.put((BoardSignal) boardSignalList.get(i), values[i]);
            signals.add((BoardSignal) boardSignalList.get(i));
            forcedValues.add(values[i]);
        }
        // The services for the previous values are dropped here, not released. Each board in the
        // new list gets a new service and a write.
        writeServices.clear();
        for (Map.Entry<Board, List<BoardNetVar>> entry : boards.entrySet()) {
            ADIWriteNVMessage message = new ADIWriteNVMessage();
            for (BoardNetVar netVar : entry.getValue()) {
                // Only the first signal of a net variable sets its value. If signals A and B share
                // net variable 5 with values 3 and 7, 3 is written.
                Long value = valueOf.get(netVar.getSignals().get(0));
                message.put(netVar, value == null ? 0 : value);
            }
            Board board = entry.getKey();
            IADINVWriteService service = ADINVServiceFactory.createADINVWriteService(
                    board.getBSWConfig() == null ? null : board.getBSWConfig().getGeneration(), message, writeConnection,
                    ifId(board, writeConnection));
            // If a board's write throws, the services of boards already written stay in the list
            // and the later boards get none.
            service.write();
            writeServices.add(service);
        }
        // Listeners hear of the new forced values only after every board has been written.
        long now = System.currentTimeMillis();
        for (IADINetVarServiceListener listener : writeListeners) {
            listener.setForcedSignalList(signals, forcedValues, now);
        }
    }

    /**
     * Ends forcing and releases the forced net variables.
     */
    public synchronized void stopWrite() {
        forcing.stop();
        // A failed release does not stop the others from being released.
        for (IADINVWriteService service : writeServices) {
            try {
                service.release();
            } catch (CommunicationException e) {
                // the board keeps the value until it times out by itself
            }
        }
        // Cleared so a later refresh or updateWrite starts from nothing.
        writeServices.clear();
    }
}

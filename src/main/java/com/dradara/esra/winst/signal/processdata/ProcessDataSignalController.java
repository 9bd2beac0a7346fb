/*
 * Turns read, write, stop and reset requests for process data into calls on a business-logic
 * client, through a state object (idle, reading, writing) that replaces itself in the shared state
 * field. Each state decides whether to stop, restart or extend reading and writing, and it records
 * the active input set in currentSignals. The synchronized outer methods pass calls to whichever
 * state is current. Entering idle checks the connection and unregisters this controller as a
 * connection listener, and leaving idle registers it again. Failures reported by the service mark
 * each listed group as inactive in the visual layer.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.processdata.IPDNetVarServiceListener;
import com.dradara.esra.service.processdata.PDNVBusinessLogic;
import com.dradara.esra.service.processdata.ProcessDataException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.visualization.VisualSignalFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A state machine for reading and writing process data. All read and writing actions should pass this classe.
 *
 * States: idle, reading and writing. Reading and writing states keep the
 * currently read signals; stopping returns to the idle state.
 */
class ProcessDataSignalController implements IConnectionStateListener, IPDNetVarServiceListener {

    /**
     * Implementations switch states by assigning the outer state field from inside these methods,
     * so the next call goes to the new state.
     */
    private interface ProcessDataState {

        /**
         * @param boardSignalList Signals that have to be read
         * @param dest Notification receiver
         */
        void read(List boardSignalList, List<IPDNetVarServiceListener> dest);

        /**
         * Every output signal must also appear in inputBoardSignalList, or the implementations do
         * not start writing.
         */
        void write(List inputBoardSignalList, List outputBoardSignalList, long[] inputData,
            List<IPDNetVarServiceListener> pds);

        /** Stops all reading and writing. */
        void stop();

        /**
         * Only the writing state does anything here: it stops writing and drops back to reading.
         */
        void reset();
    }
    
    // Start ReadingState
    private class ReadingState implements ProcessDataState {
        
        public void read(List boardSignalList, List<IPDNetVarServiceListener> pdNetVarListener) {
            // List.equals depends on order, so the same signals in a different order still restart
            // reading. currentSignals changes only after the start succeeds, and failures are
            // dropped with the state left as Reading.
            if ( !boardSignalList.equals(currentSignals) ) {
                try {
                    stopReading();
                    startReading(boardSignalList, pdNetVarListener);
                    currentSignals = boardSignalList;
                }
                catch ( CommunicationException ignore ) {
                } catch (ProcessDataException e) {
                }
            }
        }

        public void write(List inputBoardSignalList, List outputBoardSignalList, long[] values, List<IPDNetVarServiceListener> pds) {
            try {
                // If the outputs are not all among the inputs, the call is ignored and the state
                // does not change.
                if ( inputBoardSignalList.containsAll(outputBoardSignalList) ) {
                    if ( !inputBoardSignalList.equals(currentSignals) ) {
                        // read catches its own failures, so startWriting still runs after a failed
                        // read switch.
                        read(inputBoardSignalList, pds);
                    }
                    startWriting(outputBoardSignalList, values, pds);
                    // The state becomes Writing only when startWriting did not throw.
                    state = new WritingState();
                }
            }
            catch ( CommunicationException ce ) {
                // On failure the controller stays in Reading.
                stopWriting();
            }
            catch ( ProcessDataException pde ) {
                stopWriting();
            }
        }

        public void stop() {
            stopReading();
            state = new IdleState();
        }

        public void reset() {
        }
    }
    // end ReadingState

    // Start WritingState
    private class WritingState implements ProcessDataState {

        public void read(List boardSignalList, List<IPDNetVarServiceListener> pdNetVarListener) {
            // An unchanged signal set is a no-op. For a new set, writing is stopped before reading
            // restarts, and the state becomes Reading only after the new read started.
            if ( !boardSignalList.equals(currentSignals) ) {
                try {
                    stopWriting();
                    stopReading();
                    startReading(boardSignalList, pdNetVarListener);
                    currentSignals = boardSignalList;
                    state = new ReadingState();
                }
                catch ( CommunicationException ignore ) {
                } catch (ProcessDataException e) {
                }
            }
        }

        public void write(List inputBoardSignalList, List outputBoardSignalList, long[] values, List<IPDNetVarServiceListener> pds) {
            try {
                if ( inputBoardSignalList.containsAll(outputBoardSignalList) ) {
                    // For the same input set, only a new write is started on top of the running
                    // read. For another set, currentSignals is updated only after both starts
                    // succeed.
                    if ( inputBoardSignalList.equals(currentSignals) ) {
                        startWriting(outputBoardSignalList, values, pds);
                    }
                    else {
                        startReading(inputBoardSignalList, pds);
                        startWriting(outputBoardSignalList, values, pds);
                        currentSignals = inputBoardSignalList;
                    }
                }
                else {
                    // Outputs that are not covered by the inputs end forcing, and the controller
                    // falls back to reading the current set.
                    stopWriting();
                    state = new ReadingState();
                }
            }
            catch ( CommunicationException ce ) {
                stopWriting();
            }
            catch ( ProcessDataException pde ) {
                stopWriting();
            }
        }

        public void stop() {
            stopWriting();
            stopReading();
            state = new IdleState();
        }

        public void reset() {
            stopWriting();
            state = new ReadingState();
        }
    }
    // end WritingState

    // start IdleState
    private class IdleState implements ProcessDataState {
        /**
         * Every move to idle, including the initial field value, runs this code, so connection
         * state changes are not reported while the controller is idle.
         */
        IdleState() {
            ConnectionManager2.getInstance().checkConnection();
            AbstractConnection.removeConnectionStateListener(ProcessDataSignalController.this);
        }

        public void read(List boardSignalList, List<IPDNetVarServiceListener> pdNetVarListener) {
            try {
                ConnectionManager2.getInstance().checkConnection();
                // The listener is registered before reading starts. If startReading throws, the
                // listener stays registered while the state stays Idle.
                AbstractConnection.addConnectionStateListener(ProcessDataSignalController.this);

                startReading(boardSignalList, pdNetVarListener);
                currentSignals = boardSignalList;
                state = new ReadingState();
            }
            catch ( CommunicationException ignore ) {
            } catch (ProcessDataException e) {
            }
        }

        public void write(List inputBoardSignalList, List outputBoardSignalList, long[] inputData, List<IPDNetVarServiceListener> pds) {
            ConnectionManager2.getInstance().checkConnection();
            AbstractConnection.addConnectionStateListener(ProcessDataSignalController.this);
            // Example: inputs [A, B] with outputs [B] pass this check. Outputs [C] leave the state
            // Idle, although the listener was already added.
            if ( inputBoardSignalList.containsAll(outputBoardSignalList) ) {
                // An empty currentSignals never equals a non-empty input list, so the Reading
                // state's write first calls read and starts reading the inputs before writing.
                currentSignals = new ArrayList<BoardSignal>();
                state = new ReadingState();
                state.write(inputBoardSignalList, outputBoardSignalList, inputData, pds);
            }
        }

        public void stop() {
        }

        public void reset() {
        }
    }
    // end IdleState

    private class StopThread extends Thread {

        /**
         * stop is synchronized, so running it on this thread lets stateChanged return without
         * waiting for the controller monitor.
         */
        public void run() {
            ProcessDataSignalController.this.stop();
        }
    }

    /**
     * Creating the controller already builds an IdleState, which checks the connection at that
     * point.
     */
    private ProcessDataState state = new IdleState();
    private List<BoardSignal> currentSignals = new ArrayList<BoardSignal>();
    private ProcessDataBroadcaster signalMonitor = ProcessDataBroadcaster.getInstance();

    //Client API for process data request
    private PDNVBusinessLogic businessLogic = null;

    ProcessDataSignalController() {
        businessLogic = new PDNVBusinessLogic();
    }

    /**
     * Each entry in pds is passed to setGroupState with false. The node number and the exception
     * are not used.
     */
    public void failure(int node, ProcessDataException pde, List pds) {
        Iterator it = pds.iterator();
        while(it.hasNext()) {
            Object obj = it.next();
            VisualSignalFactory.get().setGroupState(obj, false);
        }
    }

    public void failure(CommunicationException ce, List pds) {
        Iterator it = pds.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            VisualSignalFactory.get().setGroupState(obj, false);
        }
    }

    /**
     * These service callbacks have empty bodies in this controller.
     */
    public void setValue(int node, BoardSignal bs, long pd, long timeStamp) {}

    public void setValue(int node, BoardSignal bs, String pd, long timeStamp) {}

    public void setForcedSignalList(List signalList, long currentTime) {}

    public void sendTrigger(int node, long timestamp) {}

    public void failureServiceMode(int node, ProcessDataException pde, List dest) {}

    public void failureServiceMode(CommunicationException ce, List dest) {}

    public void stateChanged(int newState, AbstractConnection connection) {
        // Only the value 1 starts a stop, and all other values are ignored.
        if ( newState == 1 ) {
            new StopThread().start();
        }
    }

    /**
     * All public entry points lock the controller, so state and currentSignals are never changed
     * by two calls at once.
     */
    synchronized void read(List boardSignalList, List<IPDNetVarServiceListener> dest) {
        state.read(boardSignalList, dest);
    }

    synchronized void write(List inputBoardSignalList, List outputBoardSignalList, long[] values, List<IPDNetVarServiceListener> pds) {
        state.write(inputBoardSignalList, outputBoardSignalList, values, pds);
    }

    synchronized void stop() {
        state.stop();
    }

    synchronized void reset() {
        state.reset();
    }

    private synchronized void startReading(List<BoardSignal> boardSignalList, List<IPDNetVarServiceListener> dest)
        throws CommunicationException, ProcessDataException {
        businessLogic.startRead(boardSignalList, ConnectionManager2.getInstance().getTchConnection(), dest);
        // The broadcaster is notified only after startRead returned without throwing.
        signalMonitor.onReadingChanged(true, boardSignalList);
    }

    private synchronized void startWriting(List<BoardSignal> pdGroupMemberList, long[] values, List<IPDNetVarServiceListener> dest) 
        throws CommunicationException, ProcessDataException {
        businessLogic.startWrite(pdGroupMemberList, values, ConnectionManager2.getInstance().getTchConnection(), dest);
        signalMonitor.onForcingChanged(true, pdGroupMemberList);
    }

    private synchronized void stopReading() {
        businessLogic.stopRead();
        // When reading is turned off, the broadcaster receives a null list.
        signalMonitor.onReadingChanged(false, null);
    }

    /**
     * This flag makes a nested or concurrent stopWriting return at once while another one is
     * running. It is tested and set under the lock, but stopWrite itself runs outside the lock.
     */
    private boolean stopping = false;
    private void stopWriting() {
        synchronized (this) {
            if ( stopping ) {
                return;
            }
            else {
                stopping = true;
            }
        }

        try {
            businessLogic.stopWrite();
            signalMonitor.onForcingChanged(false, null);
        }
        finally {
            // finally clears the flag even when stopWrite throws, so later stops are not blocked.
            stopping = false;
        }
    }
}

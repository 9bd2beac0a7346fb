/*
 * Drives reading and forcing of I/O signals through a three-state machine: idle, active write and
 * reading. The current state object receives every onListChanged, onWrite, onStop and onReset
 * call. Each transition starts or stops ADINVBusinessLogic reads and writes and announces the
 * change on the SignalStateBroadcaster instance, the same one ChannelDataRecorder registers with.
 * Entering idle removes this object as a connection-state listener, and leaving idle through a
 * list change or a write adds it back. Write failures reported through the listener callbacks
 * reset group state for the affected signals; when a forced signal is among them, the machine
 * stops and an error dialog is shown.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.netvar.ADIIFContainer;
import com.dradara.esra.service.netvar.ADINVBusinessLogic;
import com.dradara.esra.service.netvar.IADINetVarServiceListener;
import com.dradara.esra.service.netvar.NetVarException;
import com.dradara.esra.service.netvar.SignalData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.visualization.VisualSignalFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class IoForceManager implements IConnectionStateListener, IADINetVarServiceListener {
    IOChannelController view;
	/**
	 * The output list of the running write. startWrite and updateWrite set it, and finishWrite
	 * clears it; a failure on any signal in it stops the machine.
	 */
	List forcedSignals;
    
    // ----------------------------------------------------------------------------------------------------
    // non forced/monitored related methods.
    // ----------------------------------------------------------------------------------------------------
    public void initNonWorkingNodeNumbers(){
        // Forwards only after startRead has created a business logic; before the first read it
        // does nothing.
        if(businessLogic!=null) businessLogic.initNonWorkingNodeNumbers();
    }

    // ----------------------------------------------------------------------------------------------------
    // forced/monitored related methods.
	// ----------------------------------------------------------------------------------------------------
	public void setData(final List<SignalData> values) {
    }

	public void sendTrigger(final int t1, final long t2) {
	}

	public void setForcedSignalList(final List<BoardSignal> signals, final List<Long> forceValues, final long l) {
	}

	public void failure(final CommunicationException e, final List<BoardSignal> elements) {
    	clearForcedState(e, elements);
	}

	public void failure(final NetVarException e, final List<BoardSignal> elements) {
    	clearForcedState(e, elements);
	}
    
    /**
     * Group state is reset for every failed signal. The machine is stopped only if at least one
     * failed signal is currently forced, and it stops only once even when several match.
     */
    private void clearForcedState(final Exception e, final List boardSignals) {
        // group state
        if(boardSignals != null) {
        	for (Iterator iterator = boardSignals.iterator(); iterator.hasNext();) {
				VisualSignalFactory.get().setGroupState(iterator.next(), false);
			}
        }
        // complete state
        if(forcedSignals != null) {
        	for (Iterator iterator = boardSignals.iterator(); iterator.hasNext();) {
        		if(forcedSignals.contains(iterator.next())) {
                    // onStop with notify true makes a stop from the reading state end the write
                    // and show the error dialog.
                    forcedSignals = null;
                    onStop(true, e);
                    return;
                }
			}
        }
    }
	
	

    // ----------------------------------------------------------------------------------------------------
	// connection listener interface methods
	// ----------------------------------------------------------------------------------------------------
    public void stateChanged(final int newState, final AbstractConnection connection) {
    }        

    // ----------------------------------------------------------------------------------------------------
    // finite state machine implementation stuff.
    // ----------------------------------------------------------------------------------------------------
    private ForceState state = new IdleState();

    /**
     * A new instance replaces this on every startRead, and it stays null until the first read. The
     * stop and write helpers use it without a null check, so they need a read to have been
     * started.
     */
    private ADINVBusinessLogic businessLogic = null;
    /**
     * The input list last passed to startRead. It is compared with List.equals, which is
     * order-sensitive for standard lists, so the same signals in another order restart reading.
     */
    private List lastSignals = new ArrayList();
    private SignalStateBroadcaster signalHub = SignalStateBroadcaster.getInstance();
    /**
     * The same list is handed to every business logic instance that startRead creates.
     */
    private List<ADIIFContainer> adiIfIdContainers = new LinkedList<ADIIFContainer>();

    /**
     * Its methods are reached only through the outer dispatch methods, and the state field holds
     * the current implementation.
     */
    private interface ForceState {
        void onListChanged(List inputBoardSignalList, List<IADINetVarServiceListener> listeners);
        void onWrite(List inputBoardSignalList, List outputBoardSignalList, long values[], List<IADINetVarServiceListener> listeners);
        void onStop(boolean notify, Exception e);

        void onReset();
    }

    /**
     * Constructing this state is the move into idle. That includes the initializer of the outer
     * state field, which runs before the fields declared after it are set.
     */
    private class IdleState implements ForceState {
        IdleState() {
            ConnectionManager2.getInstance().checkConnection();
            AbstractConnection.removeConnectionStateListener(IoForceManager.this);
        }

        /**
         * Idle moves to active write: it starts reading the list without forcing anything.
         */
        public void onListChanged(final List boardSignalList, final List<IADINetVarServiceListener> listeners) {
            ConnectionManager2.getInstance().checkConnection();
            AbstractConnection.addConnectionStateListener(IoForceManager.this);

            startRead(boardSignalList, listeners);
            lastSignals = boardSignalList;
            state = new ActiveWriteState();
        }

        public void onWrite(final List inputBoardSignalList, final List outputBoardSignalList, final long values[], final List<IADINetVarServiceListener> listeners) {
            ConnectionManager2.getInstance().checkConnection();
            AbstractConnection.addConnectionStateListener(IoForceManager.this);
            
            // The outputs must be a subset of the inputs. lastSignals is set empty so the active
            // write state sees the inputs as changed and reads them before writing. For inputs A,
            // B and output B, this reads A and B, forces B and ends in the reading state.
            if (inputBoardSignalList.containsAll(outputBoardSignalList)) {
                lastSignals = new ArrayList();
                state = new ActiveWriteState();
                state.onWrite(inputBoardSignalList, outputBoardSignalList, values, listeners);
            }
            // otherwise ignored
        }

        public void onStop(final boolean notify, final Exception e) {
        }

        public void onReset() {
        }
    }

    private class ActiveWriteState implements ForceState {
        /**
         * Restarts reading on every call, even when the list is unchanged, and stays in active
         * write.
         */
        public void onListChanged(final List boardSignalList, final List<IADINetVarServiceListener> listeners) {
            if (businessLogic != null) businessLogic.stopRead();
            startRead(boardSignalList, listeners);
            lastSignals = boardSignalList;
        }

        public void onWrite(final List inputBoardSignalList, final List outputBoardSignalList, final long values[], final List<IADINetVarServiceListener> listeners) {
        	try {
                // The move to reading happens only after startWrite returns. If it throws, the
                // machine stays in active write and finishWrite stops the write and clears
                // forcedSignals.
                if (inputBoardSignalList.containsAll(outputBoardSignalList)) {
                    if (!inputBoardSignalList.equals(lastSignals)) {
                        onListChanged(inputBoardSignalList, listeners);
                    }
                    startWrite(outputBoardSignalList, values, listeners);
                    state = new ReadingState();
                }
            } catch (CommunicationException ce) {
                // A communication error shows the dialog only while the connection is still up; a
                // NetVarException always shows it.
                finishWrite(ConnectionManager2.getInstance().isConnected(), ce);
            } catch (NetVarException nve) {
                finishWrite(true, nve);
            }
        }

        /**
         * No write is ended here; only reading stops before going idle.
         */
        public void onStop(final boolean notify, final Exception e) {
            stopReading();
            state = new IdleState();
        }

        public void onReset() {
        }
    }

    private class ReadingState implements ForceState {
        public void onListChanged(final List boardSignalList, final List<IADINetVarServiceListener> listeners) {
            // An equal list leaves the running read and write untouched. A different list stops
            // the write, restarts reading and drops back to active write, so the next onWrite
            // starts a new force.
            if (!boardSignalList.equals(lastSignals)) {
                stopWrite();
                businessLogic.stopRead();
                startRead(boardSignalList, listeners);
                lastSignals = boardSignalList;
                state = new ActiveWriteState();
            }
        }

        public void onWrite(final List inputBoardSignalList, final List outputBoardSignalList, final long values[], final List<IADINetVarServiceListener> listeners) {
            try {
                if (inputBoardSignalList.containsAll(outputBoardSignalList)) {
                    // With the same inputs as the running read, only new values are sent. With
                    // different inputs, the write and the read are both stopped and restarted on
                    // the new lists, and the state stays reading.
                    if (inputBoardSignalList.equals(lastSignals)) {
                        updateWrite(outputBoardSignalList, values);
                    } else {
                        stopWrite();
                        businessLogic.stopRead();
                        startRead(inputBoardSignalList, listeners);
                        startWrite(outputBoardSignalList, values, listeners);
                        lastSignals = inputBoardSignalList;
                    }
                }
                else{
                    // Outputs not covered by the inputs send the machine back to ActiveWrite, and
                    // the running write is stopped.
                    stopWrite();
                    state = new ActiveWriteState();
                }
            } catch (CommunicationException ce) {
                finishWrite(ConnectionManager2.getInstance().isConnected(), ce);
            } catch (NetVarException nve) {
                finishWrite(true, nve);
            }
        }

        /**
         * Ends the write with the caller's notify flag and no exception, then stops reading and
         * goes idle.
         */
        public void onStop(final boolean notify, final Exception e) {
            finishWrite(notify, null);
            stopReading();
            state = new IdleState();
        }

        /**
         * Ends the force but keeps reading, so the machine returns to active write.
         */
        public void onReset() {
            stopWrite();
            state = new ActiveWriteState();
        }
    }

    /**
     * Package-private entry points. Each forwards to the current state object, which may replace
     * state during the call.
     */
    void onListChanged(final List boardSignalList, final List<IADINetVarServiceListener> listeners) {
        state.onListChanged(boardSignalList, listeners);
    }

    void onWrite(final List inputBoardSignalList, final List outputBoardSignalList, final long values[], final List<IADINetVarServiceListener> listeners) {
        state.onWrite(inputBoardSignalList, outputBoardSignalList, values, listeners);
    }

    void onStop(final boolean notify, final Exception e) {
        state.onStop(notify, e);
    }

    void onReset() {
        state.onReset();
    }
   
    /**
     * Synchronized on this object, like the other start and stop helpers and the body of
     * finishWrite. Reading uses the current connection, while writing and stopping use
     * getTchConnection.
     */
    private synchronized void startRead(final List boardSignalList, final List<IADINetVarServiceListener> listeners) {
        businessLogic = new ADINVBusinessLogic(adiIfIdContainers);
        businessLogic.startRead(boardSignalList, ConnectionManager2.getInstance().getCurrentConnection(), listeners);
        signalHub.onReadingChanged(true, boardSignalList);
	}

    private synchronized void startWrite(final List boardSignalList, final long[] values, final List<IADINetVarServiceListener> listeners) throws CommunicationException, NetVarException {
    	// Set before the business call, so a failing start still leaves the list for finishWrite
    	// to clear.
    	forcedSignals = boardSignalList;
        businessLogic.startWrite(boardSignalList, values, ConnectionManager2.getInstance().getTchConnection(), listeners);
        signalHub.onForcingChanged(true, boardSignalList);
	}
	
    private synchronized void updateWrite(final List boardSignalList, final long[] values) throws CommunicationException, NetVarException {
    	forcedSignals = boardSignalList;
        businessLogic.updateWrite(boardSignalList, values);
        signalHub.onForcingChanged(true, boardSignalList);
	}

    private synchronized void stopReading() {
        // Needs a business logic from an earlier read, and announces that reading is off with a
        // null list.
        businessLogic.stopRead(ConnectionManager2.getInstance().getTchConnection());
        signalHub.onReadingChanged(false, null);
	}

    /**
     * Set while a finishWrite is running. stopLock guards the check, so only one caller gets past
     * it.
     */
    private boolean stopping = false;
    private Object stopLock = new Object();

    private void stopWrite() {
        finishWrite(false, null);
    }

    private void finishWrite(final boolean notify, final Exception ex) {
        synchronized (stopLock) {
            // Any call that arrives while another stop is in progress returns at once, without
            // ending the write or showing a dialog. This includes a nested call from a listener
            // callback on the same thread.
            if(stopping) return;
            stopping = true;
        }
        synchronized (IoForceManager.this) {
            try {
                businessLogic.stopWrite();
                forcedSignals = null;
                signalHub.onForcingChanged(false, null);
            }finally{
                // Reset in finally so that a failing stopWrite does not block every later stop. In
                // that case forcedSignals and the forcing announcement are left unchanged.
                stopping = false;
            }
            // ex is null when the call comes through stopWrite or the reading state's onStop.
            if (notify) {
                KBErrorDialog.showMessageDialog(WinstContext.getResourceBundle().getString("I/O_Channels_Communication_Error"),  
                        KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("io_force_was_failed"),
                        FrameWork.getInstance().getFrameWindow(), ex);
            }
        }
    }

    IoForceManager(IOChannelController view) {
        this.view = view;
    }
    
    void close() {
    }

}

/*
 * Presents a CAN connection whose work is done by a SimulatorEngine built from a file path, so
 * callers use the usual connection methods while the engine produces the traffic. Connecting,
 * disconnecting, state, timestamps, every TCH send overload and CAN listener registration are
 * handed to the engine unchanged. The engine is given this connection, and the state setter and
 * the two fire methods are the points through which connection state is written and listeners are
 * notified.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.directcan.CANConnection;
import com.dradara.esra.comm.exception.CommunicationException;

public class CanSimulatorConnection extends CANConnection implements SimConnection {
    
    /**
     * Created once in the constructor and never replaced; every delegating method below depends on
     * it being set.
     */
    SimulatorEngine delegate;
    public CanSimulatorConnection(CanSimulatorDevice device, String filePath) {
        super(device);
        // Runs after super(device), so the inherited connection is initialised before the engine
        // receives a reference to this object.
        delegate = new SimulatorEngine(this, filePath);
        
    }

    /**
     * Of the delegating methods, only this one is synchronized on the connection object.
     */
    public synchronized void connect() throws CommunicationException {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    public void disconnected(long time) {
        delegate.disconnected(time);
    }

    /**
     * Hands to the engine's disconnect, the same call disconnect() makes, not to the timed
     * disconnected(long).
     */
    public void disconnected() {
        delegate.disconnect();
    }

    @Override
    public AbstractConnection.CONNECTION_STATE getConnectionState() {
        return delegate.getConnectionState();
    }

    @Override
    public long getLastReceivedMessageTS() {
        return delegate.getLastReceivedMessageTS();
    }

    @Override
    public long getLastSentMessageTS() {
        return delegate.getLastSentMessageTS();
    }

    public TerminalMessage sendTriggerTCHMessage(TerminalMessage message, boolean acknoweledge) throws CommunicationException {
        return delegate.sendTriggerTCHMessage(message, acknoweledge);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, int timeoutForFirstPacket, int timeoutForWholePacket, boolean acknoweledge, ITCHListener listener) throws CommunicationException {
        return delegate.sendTCHMessage(message, timeoutForFirstPacket, timeoutForWholePacket, acknoweledge, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, int timeout, ITCHListener listener) throws CommunicationException {
        return delegate.sendTCHMessage(message, acknoweledge, timeout, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, ITCHListener listener) throws CommunicationException {
        return delegate.sendTCHMessage(message, acknoweledge, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage answer, boolean acknoweledge) throws CommunicationException {
        return delegate.sendTCHMessage(message, answer, acknoweledge);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, boolean checkAnswer) throws CommunicationException {
        return delegate.sendTCHMessage(message, acknoweledge, checkAnswer);
    }

    public void addCANListener(CanID canId, int size, ICANListener listener) throws CommunicationException {
        delegate.addCANListener(canId, size, listener);
    }

    public void removeCANListener(CanID canId, ICANListener listener) {
        delegate.removeCANListener(canId, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket, int timeoutForWholePacket, boolean acknoweledge, ITCHListener listener) throws CommunicationException {
        return delegate.sendTCHMessage(message, expected, timeoutForFirstPacket, timeoutForWholePacket, acknoweledge, listener);
    }
  
    @Override
    public void setConnectionState(AbstractConnection.CONNECTION_STATE connection_state) {
        // Writes the inherited field only and notifies no listener, so a state change that should
        // be seen needs a following fireConnectionState or fireDisConnectionState.
        connectionState = connection_state;
    }
    
    /**
     * Forwards unchanged to the superclass, keeping the notification reachable as a public method
     * of this class.
     */
    @Override
    public void fireConnectionState(){
        super.fireConnectionState();
    }
    
    @Override
    public void fireDisConnectionState(){
        super.fireDisConnectionState();
    }
}

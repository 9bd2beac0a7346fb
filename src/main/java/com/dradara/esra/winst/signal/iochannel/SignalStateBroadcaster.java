package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.signal.SignalListener;
import com.dradara.util.Transmitter;

import java.util.List;

/**
 * Singleton class to get the global states of I/O channel actions.
 */
public class SignalStateBroadcaster extends Transmitter implements SignalListener {
    
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it, so every window shares one listener list.
     */
    static private SignalStateBroadcaster instance = new SignalStateBroadcaster();
    
    static public SignalStateBroadcaster getInstance(){
        return instance;
    }
    
    private SignalStateBroadcaster(){
    }

    /**
     * Broadcast the new reading state.
     */
    @Override
    public void onReadingChanged(boolean reading, List signals) {
        // Relays the new state to each registered SignalListener in turn.
        for (SignalListener signalStateListener: elements(SignalListener.class)) {
            signalStateListener.onReadingChanged(reading, signals);
        }
    }

    /**
     * Broadcast the new forcing state.
     */
    @Override
    public void onForcingChanged(boolean forcing, List signals) {
        for (SignalListener signalStateListener: elements(SignalListener.class)) {
            signalStateListener.onForcingChanged(forcing, signals);
        }
    }
}

package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignal;

import java.util.List;

/**
 * Told when the signals read or forced change.
 */
public interface SignalListener {

    /**
     * @param reading whether signals are read now
     * @param signals the signals read, or null
     */
    void onReadingChanged(boolean reading, List<BoardSignal> signals);

    /**
     * @param forcing whether signals are forced now
     * @param signals the signals forced, or null
     */
    void onForcingChanged(boolean forcing, List<BoardSignal> signals);
}

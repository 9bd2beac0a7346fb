package com.dradara.esra.winst.rtc;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.util.Transmitter;

import java.util.Date;

/**
 * This class transmits all events from <code>RTCManager</code> to registered <code>TimeUpdateListener</code>
 * <p />
 * <b>Singleton</b>
 */
public class RTCEventTransmitter extends Transmitter implements TimeUpdateListener{

    /** The only correct instance. */
    private static RTCEventTransmitter instance = new RTCEventTransmitter();

    /**
     * Private, so the only instance is the static one.
     */
    private RTCEventTransmitter(){
    }

    /** Returns the only correct instance of <code>RTCEventTransmitter</code>. */
    public static RTCEventTransmitter getInstance(){
        return instance;
    }

    /** Broadcasts the esra server time to all registered <code>TimeUpdateListener</code>. */
    public void onTimeUpdate(Date esradate, Date sysdate){
        // Each registered listener gets the same pair of clock time and system time.
        for(TimeUpdateListener rv: elements(TimeUpdateListener.class)){
            rv.onTimeUpdate(esradate, sysdate);
        }
    }

    /** Broadcasts the <code>TimeoutException</code> to all registered <code>TimeUpdateListener</code>. */
    public void onTimeout(TimeoutException e){
        for(TimeUpdateListener rv: elements(TimeUpdateListener.class)){
            rv.onTimeout(e);
        }
    }

    /** Broadcasts the <code>CommunicationException</code> to all registered <code>TimeUpdateListener</code>. */
    public void onCommunicationError(CommunicationException e){
        for(TimeUpdateListener rv: elements(TimeUpdateListener.class)){
            rv.onCommunicationError(e);
        }
    }

    /** Broadcasts an unexpected exception to all registered <code>TimeUpdateListener</code>. */
    public void onException(Exception e){
        // Every registered listener receives the exception, whatever its type.
        for(TimeUpdateListener rv: elements(TimeUpdateListener.class)){
            rv.onException(e);
        }
    }



}

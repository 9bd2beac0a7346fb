package com.dradara.esra.winst.rtc;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.util.Transmitter;

import java.util.Date;
import java.util.Iterator;

/** A group of all RTC listeners that forwards calls and events to all listeners in the group. */
class RTCListenerGroup extends Transmitter implements RTCErrorListener, RTCClockListener{
	/** Forwards the given time to all <code>RTCClockListener</code> in the listener group. */
    public void setTime(Date time){
		// Delivering a time also clears the busy state of each listener.
		for(RTCClockListener to: elements(RTCClockListener.class)){
			to.setTime(time);
            to.setBusy(false);
		}
	}

	/** Forwards the given timeout exception to all <code>RTCErrorListener</code> in the listener group. */
	public void onTimeout(TimeoutException e){
		// Errors are forwarded only while the first clock listener is busy; otherwise they are
		// dropped.
		if(isBusy()){
			for(RTCErrorListener ob: elements(RTCErrorListener.class)){
				ob.onTimeout(e);
			}
            setBusy(true);
		}
	}

	/** Forwards the given exception to all <code>RTCErrorListener</code> in the listener group. */
	public void onCommunicationError(CommunicationException e){
		if(isBusy()){
			for(RTCErrorListener ob: elements(RTCErrorListener.class)){
				ob.onCommunicationError(e);
			}
            setBusy(true);
        }

	}

    /** Forwards the given service error to all <code>RTCErrorListener</code> in the listener group. */
    public void onServiceError(String message){
        if(isBusy()){
            for(RTCErrorListener ob: elements(RTCErrorListener.class)){
                ob.onServiceError(message);
            }
            setBusy(true);
        }
    }

    /** Broadcasts the given busy state to all <code>RTCClockListener</code> in the listener group. */
    public void setBusy(boolean state){
		for(RTCClockListener to: elements(RTCClockListener.class)){
			to.setBusy(state);
		}
	}

	/** Returns the busy state of the first <code>RTCClockListener</code> in the group, or false if there is none. */
	public boolean isBusy(){
		// Only the first clock listener decides; the others are not asked.
		Iterator iterator = elements(RTCClockListener.class).iterator();
		if(iterator.hasNext()){
			RTCClockListener to = (RTCClockListener) iterator.next();
			return to.isBusy();
		}
		return false;
	}


}

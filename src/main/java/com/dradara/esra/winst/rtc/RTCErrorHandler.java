package com.dradara.esra.winst.rtc;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.util.HashSet;

/** Shows RTC service errors to the user, each message only once until the connection state resets. */
class RTCErrorHandler implements IConnectionStateListener, RTCErrorListener{

    /**
     * Holds message strings, so two errors with equal text are shown only once.
     */
    private HashSet errorMessages = new HashSet();

	/** Forwards the message of the given timeout exception to the error handler. */
	public void onTimeout(TimeoutException e){
        onServiceError(e.getMessage());
	}

	/** Communication errors are not reported. */
	public void onCommunicationError(CommunicationException e){
	}

    /** Shows the given service error unless it has been shown already. */
    public void onServiceError(String message){
        if(!isReported(message)){
            reportError(message);
        }
    }

    private boolean isReported(String message){
        return errorMessages.contains(message);
    }

    private void reportError(String message){
        // The message is recorded before the dialog opens.
        errorMessages.add(message);
        String title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Real_Time_Clock_service_failure");
        KBErrorDialog.showMessageDialog(title, message, FrameWork.getInstance().getFrameWindow());
    }

    /** Forgets the reported messages when the connection state becomes 0. */
    public void stateChanged(int newState, AbstractConnection connection){
        // Any other state keeps the recorded messages.
        if(newState == 0){
            errorMessages.clear();
        }
    }

}

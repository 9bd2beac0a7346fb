/*
 * Acts as one shared hub that fans process-data events out to the listeners registered with it.
 * Each call is forwarded to every registered object that implements the matching interface, in the
 * order elements returns them. Reading and forcing changes go to SignalListener, group selection
 * and change checks to ChangeGuard, and values, forced lists, triggers and failures to
 * IPDNetVarServiceListener. Recording start, stop and snapshot go to IDataRecordingState. One
 * object can receive several kinds of event; ProcessDataRecorder, for example, registers itself
 * here for values, recording state and signal-list changes.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.processdata.IPDNetVarServiceListener;
import com.dradara.esra.service.processdata.PDForceSignal;
import com.dradara.esra.service.processdata.ProcessDataException;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;
import com.dradara.esra.winst.signal.ChangeGuard;
import com.dradara.esra.winst.signal.SignalListener;
import com.dradara.util.Transmitter;

import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;

public class ProcessDataBroadcaster extends Transmitter implements IPDNetVarServiceListener, IDataRecordingState, ChangeGuard, SignalListener {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, so every producer and listener meets here.
     */
    private static ProcessDataBroadcaster instance = new ProcessDataBroadcaster();

    public static ProcessDataBroadcaster getInstance() {
        return instance;
    }

    private ProcessDataBroadcaster() {
    }

    @Override
    public void onReadingChanged(boolean reading, List signals) {
        // Listeners are called one after another on the caller's thread, and an exception from one
        // stops delivery to the rest.
        for (SignalListener processDataListener : elements(SignalListener.class)) {
            processDataListener.onReadingChanged(reading, signals);
        }
    }

    @Override
    public void onForcingChanged(boolean forcing, List signals) {
        for (SignalListener processDataListener : elements(SignalListener.class)) {
            processDataListener.onForcingChanged(forcing, signals);
        }
    }

    /**
     * Every guard is told of the selected group.
     */
    @Override
    public void onGroupSelected(BoardSignalGroup group, JPopupMenu menu) {
        for (ChangeGuard changeGuard : elements(ChangeGuard.class)) {
            changeGuard.onGroupSelected(group, menu);
        }
    }

    @Override
    public boolean confirmGroupChange() {
        // Group changes are confirmed by the same rule as any other change, so the deciding guard
        // can veto them.
        return isChangeAllowed();
    }

    // Only the first registered guard decides; without any guard the change is allowed
    @Override
    public boolean isChangeAllowed() {
        Iterator<ChangeGuard> iterator = elements(ChangeGuard.class).iterator();
        if (iterator.hasNext()) {
            ChangeGuard changeGuard = iterator.next();
            return changeGuard.isChangeAllowed();
        }
        return true;
    }

    @Override
    public void failure(CommunicationException ce, List signalList) {
        // Failures are only relayed; each listener decides what to do with them, and
        // ProcessDataRecorder ignores all four kinds.
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.failure(ce, signalList);
        }
    }

    @Override
    public void failure(int node, ProcessDataException pde, List signalList) {
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.failure(node, pde, signalList);
        }
    }

    @Override
    public void failureServiceMode(int node, ProcessDataException pde, List signalList) {
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.failureServiceMode(node, pde, signalList);
        }
    }

    @Override
    public void failureServiceMode(CommunicationException ce, List signalList) {
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.failureServiceMode(ce, signalList);
        }
    }

    @Override
    public void setValue(int node, BoardSignal processData, long value, long timeStamp) {
        // Raw long values pass through unscaled; each listener applies any display conversion
        // itself, as ProcessDataRecorder does with the expression factor and offset.
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.setValue(node, processData, value, timeStamp);
        }
    }

    @Override
    public void setValue(int node, BoardSignal processData, String value, long timeStamp) {
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.setValue(node, processData, value, timeStamp);
        }
    }

    @Override
    public void setForcedSignalList(List<PDForceSignal> forcedSignals, long timeStamp) {
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.setForcedSignalList(forcedSignals, timeStamp);
        }
    }

    @Override
    public void sendTrigger(int node, long timeStamp) {
        for (IPDNetVarServiceListener listener : elements(IPDNetVarServiceListener.class)) {
            listener.sendTrigger(node, timeStamp);
        }
    }

    @Override
    public void start() {
        // Start, stop and snapshot requests reach each registered IDataRecordingState;
        // ProcessDataRecorder is one, because it implements that interface and registers here.
        for (IDataRecordingState listener : elements(IDataRecordingState.class)) {
            listener.start();
        }
    }

    @Override
    public void stop() {
        for (IDataRecordingState listener : elements(IDataRecordingState.class)) {
            listener.stop();
        }
    }

    @Override
    public void writeSnapshot(DataRecordingOutputStream outputStream) {
        // Every recording state writes into the same stream in turn, so snapshot entries come out
        // grouped by listener in registry order.
        for (IDataRecordingState listener : elements(IDataRecordingState.class)) {
            listener.writeSnapshot(outputStream);
        }
    }
}

/*
 * Turns signal values from the I/O read and force paths into ChannelData records and passes them
 * to the singleton DataRecordingController while recording is on. The constructor registers the
 * object with the SignalStateBroadcaster, whose reading and forcing notifications decide which
 * signals are kept. It also registers with the controller, which switches recording through start
 * and stop and asks for writeSnapshot; close undoes both registrations. Only signals in the
 * current monitored set are recorded: setData keeps the newest value per signal in
 * monitoredChannels and setForcedSignalList keeps forced values in forcedChannels. A snapshot
 * writes the newest entry of both maps, merged in timestamp order.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.data.Data;
import com.dradara.data.ExpressionFormat;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.netvar.IADINetVarServiceListener;
import com.dradara.esra.service.netvar.NetVarException;
import com.dradara.esra.service.netvar.SignalData;
import com.dradara.esra.winst.data.ChannelData;
import com.dradara.esra.winst.data.ChannelInfoForDataLogFactory;
import com.dradara.esra.winst.data.IOChannelTrigger;
import com.dradara.esra.winst.data.ReadDoubleData;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;
import com.dradara.esra.winst.signal.SignalListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Bridge implementation class between channel data recording controller and the
 * data producer. This class implements a callback API on the
 * one hand side and registers as data event listener with the producer.
 *
 */
public class ChannelDataRecorder implements IADINetVarServiceListener, IDataRecordingState,
        SignalListener {
    /**
     * Changed only by start and stop. While it is false, records and triggers are dropped, but
     * both maps keep updating, so a later snapshot still holds current values.
     */
    private boolean recording = false;
    /**
     * Keys are the signals of the latest reading notification. Each value is null until setData
     * first delivers a value for that signal, and after that it is the newest ChannelData.
     */
    private HashMap monitoredChannels = new HashMap();
    /**
     * Holds the newest forced ChannelData per monitored signal. It is emptied on every forcing
     * notification, so it only holds values set since the last one.
     */
    private HashMap forcedChannels = new HashMap();
    private DataRecordingController recordingController =
            DataRecordingController.getInstance();

    /**
     * Both registrations stay in place until close is called.
     */
    public ChannelDataRecorder() {
        SignalStateBroadcaster.getInstance().addListener(this);
        recordingController.addRecordingState(this);
    }

    /**
     * Signals outside the monitored set are skipped. The node comes from the SignalData, not from
     * the signal's board as in setForcedSignalList. The same ChannelData object is stored in the
     * map and then recorded.
     */
    public void setData(final List<SignalData> values) {
        BoardSignal bs=null;
        for (SignalData sd : values) {
            bs = sd.getBoardSignal();
            if (monitoredChannels.containsKey(bs)) {

                ChannelData temp = buildChannelDataForNode(bs, sd.getValue(), sd.getNode(), false);
                monitoredChannels.put(bs, temp);
                recordItem(temp);
            }
        }
    }

	/**
	 * The millisecond timestamp becomes a Date, and the trigger goes straight to the controller
	 * only while recording.
	 */
	public void sendTrigger(final int node, final long timeStamp) {
		if (recording) {
            recordingController.writeData(new IOChannelTrigger(node, new Date(timeStamp)));
        }
	}

	public void setForcedSignalList(final List<BoardSignal> signalList, final List<Long> values, final long timeStamp) {
        // values is read at the same index as signalList, so it must be at least as long. A forced
        // signal is kept only if it is also monitored, and its node is taken from the signal's own
        // board.
        for (int i = 0; i < signalList.size(); i++) {
            BoardSignal signal = signalList.get(i);
            // only record monitored signals
            if (monitoredChannels.containsKey(signal)) {
                ChannelData temp = buildChannelData(signal, values.get(i).longValue(), true);
                forcedChannels.put(signal, temp);
                recordItem(temp);
            }
        }
	}

	public void failure(final CommunicationException e, final List<BoardSignal> elements) {
	}

	public void failure(final NetVarException e, final List<BoardSignal> elements) {
	}

	@Override
	public void onReadingChanged(final boolean isReading, final List signals) {
        // The whole monitored set is replaced, so earlier stored values are dropped and each new
        // key starts with a null value. A null list leaves the set empty.
        monitoredChannels.clear();
        if (signals != null) {
            for (int i = 0; i < signals.size(); i++) {
                monitoredChannels.put(signals.get(i), null);
            }
        }
	}

	@Override
	public void onForcingChanged(final boolean isForcing, final List signals) {
        // Only stored forced values are dropped. Which signals may be stored as forced is still
        // decided by the monitored set.
        forcedChannels.clear();
	}

	@Override
	public void start() {
        recording = true;
    }    

    @Override
    public void stop() {
        recording = false;
    }
        
    @Override
    public void writeSnapshot(final DataRecordingOutputStream outputStream) {
        // This does not depend on the recording flag, and output goes to the given stream rather
        // than through the controller.
        Vector data = new Vector();
        BoardSignal signal;
        ChannelData currentItem;

        // monitored items monitored channels map contains last currentItem
        Iterator signalEnumeration = monitoredChannels.keySet().iterator();
        while (signalEnumeration.hasNext()) {
            signal = (BoardSignal) signalEnumeration.next();
            // add elements sorted into data set
            currentItem = (ChannelData) monitoredChannels.get(signal);
            insertSorted(currentItem, data);
        }
        // forced items forced channels map contains last currentItem
        signalEnumeration = forcedChannels.keySet().iterator();
        while (signalEnumeration.hasNext()) {
            signal = (BoardSignal) signalEnumeration.next();
            // add elements sorted into data set
            currentItem = (ChannelData) forcedChannels.get(signal);
            insertSorted(currentItem, data);
        }
        
        // now all object are in chronological order so we can write is out right away
        for (int i = 0; i < data.size(); i++) {
            outputStream.writeData((ChannelData) data.get(i));
        }
    }
    
    /**
     * will insert the supplied Data object into vector sorted acording to their time stamps
     * @param data
     * @param sorted
     */
    private void insertSorted(ChannelData data, Vector sorted) {
        // index stays -1 when data is null or when no stored item is later than it, and the item
        // is then appended. A monitored signal with no value yet is therefore placed at the end.
        int index = -1;
        Data current = data;
        if(current != null) {
            long dataTs = data.getTimeStamp().getTime();
            for (int i = 0; i < sorted.size(); i++) {
                current = (ChannelData) sorted.get(i);
                // Null entries already in the list are stepped over and never move the insertion
                // point.
                if (current != null) {
                    long ts = current.getTimeStamp().getTime();
                    // Strictly greater keeps equal timestamps in arrival order. With stored times
                    // 10, 20, 30 and a new 20, the first later item is 30 at index 2, giving 10,
                    // 20, 20 (new), 30.
                    if (ts > dataTs) {
                        index = i;
                        break;
                    }
                }
            }
        }
        if(index == -1) {
            sorted.add(data);
        } else {
            sorted.insertElementAt(data, index);
        }
    }

    void close() {
        SignalStateBroadcaster.getInstance().removeListener(this);
        recordingController.removeRecordingState(this);
    }

    private void recordItem(ChannelData item) {
        // only write while recording
        if (recording) {
            recordingController.writeData(item);
        }
    }
    
    /**
     * Uses the node number of the signal's own board, for callers whose event carries no node.
     */
    private ChannelData buildChannelData(BoardSignal boardSignal, long value, boolean forced) {
        return buildChannelDataForNode(boardSignal, value, boardSignal.getBoard().getNodeNumber(), forced);
    }
    
    /**
     * The physical value uses the factor and offset of an ExpressionFormat display format; for any
     * other format they are 1 and 0, so the physical value equals the raw value. The logical value
     * always uses the signal's own factor and offset. For example, raw 100 with expression factor
     * 0.5 and offset 2 gives a physical 52.0.
     */
    private ChannelData buildChannelDataForNode(BoardSignal boardSignal, long value, int node, boolean forced) {
        double factor = 1.0;
        double offset = 0.0;
        String logicUnit = "";
        String physicUnit = "";
        if (boardSignal.getVariable().getDisplayFormat() instanceof ExpressionFormat) {
        	ExpressionFormat ef = (ExpressionFormat)boardSignal.getVariable().getDisplayFormat();
        	offset = ef.getOffset();
        	factor = ef.getFactor();
        	
        	if (boardSignal.getSignal().getUnit() != null) {
        		logicUnit = boardSignal.getSignal().getUnit();
                // A blank unit becomes an empty string; any other unit is bracketed as written, so
                // V becomes [V]. Both units stay empty when the format is not an ExpressionFormat.
                logicUnit = logicUnit.trim().length() > 0 ? "[" + logicUnit + "]" : "";    	
        	}
        	
        	if (ef.getPhysicalView()!= null) {
            	physicUnit = ef.getPhysicalView().getUnit();
                physicUnit = physicUnit.trim().length() > 0 ? "[" + physicUnit + "]" : "";
        	}
        	
        	
        	
        }
        
        // The signal must be a ChannelAccess, or this cast throws ClassCastException.
        ChannelAccess channelAccess = (ChannelAccess) boardSignal.getSignal();
        String desc = channelAccess.getVariable().getDisplayFormat().getDescription();
        // For example, channel X on node 3 gives "X : 3".
        String channelName = channelAccess.getChannel().getName() + " : " + node;
        // When the display format has no description, the variable's name is used instead.
        if(desc == null) desc = channelAccess.getVariable().getName();

        Data currentSignalDataPhysical = new ReadDoubleData(((double) value)*factor + offset);
        Data currentSignalDataLogical = new ReadDoubleData((((double) value)) * boardSignal.getSignal().getFactor() + boardSignal.getSignal().getOffset());

        // forced marks records built by setForcedSignalList; the last flag is always true here.
        return new ChannelData(ChannelInfoForDataLogFactory.createChannelInfo(desc, channelName, physicUnit, logicUnit,forced, true), currentSignalDataPhysical, currentSignalDataLogical);
    }
}

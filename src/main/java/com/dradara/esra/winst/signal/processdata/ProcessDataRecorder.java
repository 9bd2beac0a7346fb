/*
 * Keeps the latest read and forced process-data values per signal and passes them to the data
 * recording while recording is on. onReadingChanged sets which signals are read. Value events for
 * those signals are scaled by the display expression, wrapped in a labelled DataContainer and kept
 * as that signal's newest entry. While recording, each one is also written at once to
 * DataRecordingController. start and stop toggle that flag, and writeSnapshot emits every kept
 * container in time order. The constructor registers the object with ProcessDataBroadcaster and
 * the recording controller, so creating it is enough to hook it in.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.BoardSignal;
import com.dradara.data.Data;
import com.dradara.data.ExpressionFormat;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.service.processdata.IPDNetVarServiceListener;
import com.dradara.esra.service.processdata.PDForceSignal;
import com.dradara.esra.service.processdata.ProcessDataException;
import com.dradara.esra.winst.data.ForcedDoubleData;
import com.dradara.esra.winst.data.ProcessDataTrigger;
import com.dradara.esra.winst.data.ReadDoubleData;
import com.dradara.esra.winst.data.StringData;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;
import com.dradara.esra.winst.signal.SignalListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProcessDataRecorder implements IPDNetVarServiceListener, IDataRecordingState, SignalListener {

    private boolean recording = false;
    /**
     * Keys are the signals currently read; a key maps to null until its first value arrives, and
     * only keyed signals are recorded.
     */
    private HashMap<BoardSignal, DataContainer> readContainers = new HashMap<BoardSignal, DataContainer>();
    /**
     * Holds the last forced value per signal, limited to signals that are also in the read set.
     */
    private HashMap<BoardSignal, DataContainer> forcedContainers = new HashMap<BoardSignal, DataContainer>();
    private DataRecordingController recordingController = DataRecordingController.getInstance();

    public ProcessDataRecorder() {
        ProcessDataBroadcaster.getInstance().addListener(this);
        recordingController.addRecordingState(this);
    }

    @Override
    public void setValue(int node, BoardSignal processData, long value, long timeStamp) {
        if (readContainers.containsKey(processData)) {
            double factor = 1;

            double offset = 0;
            // Raw values become display values as raw * factor + offset: raw 200 with factor 0.5
            // and offset -10 is stored as 90. Without an expression format the raw value is kept
            // unchanged.
            if (processData.getVariable().getDisplayFormat() instanceof ExpressionFormat) {
                ExpressionFormat ef = (ExpressionFormat) processData.getVariable().getDisplayFormat();
                offset = ef.getOffset();
                factor = ef.getFactor();
            }

            Data currentSignalData = new ReadDoubleData(value * factor + offset);
            storeValue(currentSignalData, processData, node);
        }
    }

    @Override
    public void setValue(int node, BoardSignal processData, String value, long timeStamp) {
        if (readContainers.containsKey(processData)) {
            storeValue(new StringData(value), processData, node);
        }
    }

    @Override
    public void sendTrigger(int node, long timeStamp) {
        if (recording) {
            recordingController.writeData(new ProcessDataTrigger(node, new Date(timeStamp)));
        }
    }

    @Override
    public void setForcedSignalList(List<PDForceSignal> forcedSignals, long timeStamp) {
        for (PDForceSignal fs : forcedSignals) {
            if (readContainers.containsKey(fs.getSignal())) {
                double factor = 1;

                double offset = 0;
                if (fs.getSignal().getVariable().getDisplayFormat() instanceof ExpressionFormat) {
                    ExpressionFormat ef = (ExpressionFormat) fs.getSignal().getVariable().getDisplayFormat();
                    offset = ef.getOffset();
                    factor = ef.getFactor();
                }

                Data currentSignalData = new ForcedDoubleData(fs.getValue() * factor + offset);
                // Unlike read values, the label takes the node number from the signal's board
                // rather than from an event parameter.
                DataContainer dataContainer = new DataContainer(currentSignalData, "PD" + fs.getSignal().getSignal().getName() + " : " + fs.getSignal().getBoard().getNodeNumber());
                forcedContainers.put(fs.getSignal(), dataContainer);
                if (recording) {
                    recordingController.writeData(dataContainer);
                }
            }
        }
    }

    @Override
    public void onReadingChanged(boolean reading, List<BoardSignal> signals) {
        // The new list replaces the old one whatever the reading flag says, and a null list leaves
        // no signal read; either way the stored read values are dropped.
        readContainers.clear();

        if (signals != null) {
            for (BoardSignal bs : signals) {
                readContainers.put(bs, null);
            }
        }
    }

    @Override
    public void onForcingChanged(boolean forcing, List signals) {
        // Every forced value is dropped on any forcing change; neither the flag nor the list is
        // consulted.
        forcedContainers.clear();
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
    public void writeSnapshot(DataRecordingOutputStream outputStream) {
        // Read containers are gathered first, then forced ones; null entries for signals with no
        // value yet are skipped.
        List<DataContainer> data = new ArrayList<DataContainer>();

        for (BoardSignal signal : readContainers.keySet()) {
            DataContainer dataContainer = readContainers.get(signal);
            if (dataContainer != null) {
                addSorted(dataContainer, data);
            }
        }

        for (BoardSignal signal : forcedContainers.keySet()) {
            DataContainer dataContainer = forcedContainers.get(signal);
            if (dataContainer != null) {
                addSorted(dataContainer, data);
            }
        }

        for (DataContainer date : data) {
            outputStream.writeData(date);
        }
    }

    private void addSorted(DataContainer data, List<DataContainer> v) {
        // The whole list is re-sorted by timestamp after each insert whose container holds data.
        // Collections.sort is stable, so entries with equal timestamps keep read entries ahead of
        // forced ones.
        v.add(data);

        if (data.getData() != null) {
            Collections.sort(v, new Comparator() {
                public int compareByTimeStamp(DataContainer dc1, DataContainer dc2) {
                    return new Long(dc1.getData().getTimeStamp().getTime()).compareTo(dc2.getData().getTimeStamp().getTime());
                }

                @Override
                public int compare(Object obj0, Object obj1) {
                    return compareByTimeStamp((DataContainer) obj0, (DataContainer) obj1);
                }
            });
        }
    }

    /**
     * All four failure events are ignored; stored values stay until the signal lists change.
     */
    @Override
    public void failure(CommunicationException ce, List signalList) {
    }

    @Override
    public void failure(int node, ProcessDataException pde, List signalList) {
    }

    @Override
    public void failureServiceMode(int node, ProcessDataException pde, List signalList) {
    }

    @Override
    public void failureServiceMode(CommunicationException ce, List signalList) {
    }

    private void storeValue(Data currentSignalData, BoardSignal processData, int node) {
        // Each new value replaces the signal's previous container, so a snapshot holds only the
        // latest value per signal, while recording writes every one.
        DataContainer dataContainer = new DataContainer(currentSignalData, "PD" + processData.getSignal().getName() + " : " + node);
        readContainers.put(processData, dataContainer);
        if (recording) {
            recordingController.writeData(dataContainer);
        }
    }
}

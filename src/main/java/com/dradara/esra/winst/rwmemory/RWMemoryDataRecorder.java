/*
 * Keeps the latest memory write and the latest memory read reported to this view, and passes each
 * one on to the shared recording controller while recording is on. start and stop only flip the
 * recording flag, so events that arrive before start are remembered but not recorded.
 * writeSnapshot replays the remembered write and read into a given stream, so a recording that
 * begins mid-session still captures the current memory state.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.IRWMemoryView;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryData;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;

import java.util.Date;

public class RWMemoryDataRecorder implements IRWMemoryView,IDataRecordingState{

    protected boolean recording = false;

    /**
     * The controller singleton is fetched once when the recorder is created and is used for every
     * live recording.
     */
    protected DataRecordingController dataRecordingController = DataRecordingController.getInstance();

    protected MemoryInfo lastInfo;
    protected short[] lastData;
    protected Memory lastMemory;
    protected Date writeTimeStamp;
    protected Date readTimeStamp;

    protected String serviceName = "RW Memory";

    public RWMemoryDataRecorder() {
    }

    public void writeMemory(Memory memory, Date timeStamp) {
        lastMemory = memory;
        writeTimeStamp = timeStamp;
        if (recording) dataRecordingController.writeData(new MemoryData(lastMemory,writeTimeStamp,false,serviceName));
    }

    public void readMemory(MemoryInfo memoryInfo, short[] data, Date timeStamp) {
        lastInfo = memoryInfo;
        lastData = data;
        readTimeStamp = timeStamp;
        // A read arrives as separate info and data, so it is rebuilt into a new Memory each time
        // it is recorded or snapshotted.
        if (recording) dataRecordingController.writeData(new MemoryData(new Memory(lastData, lastInfo), readTimeStamp,false,serviceName));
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
        // Each half is written only if that kind of event has been seen; for the read half only
        // lastInfo is checked, not lastData.
        if (lastMemory != null)
            outputStream.writeData(new MemoryData(lastMemory,writeTimeStamp,false,serviceName));
        if (lastInfo != null)
            outputStream.writeData(new MemoryData(new Memory(lastData, lastInfo), readTimeStamp,false,serviceName));
    }

}

package com.dradara.esra.service.rwmemory.data;

import com.dradara.esra.winst.data.transfer.IData;

import java.util.Date;

/**
 * A recorded read or write of memory.
 */
public class MemoryData implements IData {

    private final Memory memory;
    private final Date timeStamp;
    private final boolean write;
    private final String serviceName;

    /**
     * @param memory the memory read or written
     * @param timeStamp when
     * @param write true for a write
     * @param serviceName the memory service, e.g. "EEpromMemory"
     */
    public MemoryData(Memory memory, Date timeStamp, boolean write, String serviceName) {
        this.memory = memory;
        this.timeStamp = timeStamp;
        this.write = write;
        this.serviceName = serviceName;
    }

    public Memory getMemory() {
        return memory;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public boolean isWrite() {
        return write;
    }

    public String getServiceName() {
        return serviceName;
    }
}

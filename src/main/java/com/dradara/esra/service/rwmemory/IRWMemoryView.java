/*
 * Listener that RWMemoryBaseService tells once per completed read or write, with the whole range
 * and the time it finished.
 */
package com.dradara.esra.service.rwmemory;

import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;

import java.util.Date;

/**
 * Told every memory range a memory service read or wrote.
 */
public interface IRWMemoryView {

    void writeMemory(Memory memory, Date timeStamp);

    void readMemory(MemoryInfo memoryInfo, short[] data, Date timeStamp);
}

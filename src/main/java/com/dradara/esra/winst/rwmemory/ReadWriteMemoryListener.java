package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.data.MemoryInfo;

/**
 * Shows memory read by a read/write memory service.
 */
public interface ReadWriteMemoryListener {

    /**
     * @param data the bytes read, one per element
     */
    void setData(short[] data);

    /**
     * @param info the range shown
     */
    void setMemoryInfo(MemoryInfo info);
}

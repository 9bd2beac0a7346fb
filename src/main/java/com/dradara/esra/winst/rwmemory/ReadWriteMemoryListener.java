package com.dradara.esra.winst.rwmemory;

public interface ReadWriteMemoryListener {
}

package com.dradara.esra.winst.signal;

public interface SignalListener {
}

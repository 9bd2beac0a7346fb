/*
 * Reads the interrupt flag of whichever thread calls getState, without clearing it.
 */
package com.dradara.encrypted;

/**
 * Lets the loading of the data log configurations go on until the loading thread is interrupted.
 */
public class ConfigLoadListener implements StateHolder {

    @Override
    public boolean getState() {
        return !Thread.currentThread().isInterrupted();
    }
}

/*
 * Reads the interrupt flag of the calling thread without clearing it, exactly as
 * ConfigLoadListener does.
 */
package com.dradara.encrypted;

/**
 * Lets the bulk download of data logs go on until the downloading thread is interrupted.
 */
public class DownloadOptions implements StateHolder {

    @Override
    public boolean getState() {
        return !Thread.currentThread().isInterrupted();
    }
}

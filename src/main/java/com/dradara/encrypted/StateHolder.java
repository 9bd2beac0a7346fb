package com.dradara.encrypted;

/**
 * Tells a long running job whether it may go on.
 */
public interface StateHolder {

    /**
     * @return true while the job may go on
     */
    boolean getState();
}

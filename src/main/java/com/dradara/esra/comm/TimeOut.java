/*
 * Maps a terminal channel service id to the time, in milliseconds, to wait for its answer.
 */
package com.dradara.esra.comm;

/**
 * Time outs of the terminal channel, in milliseconds.
 */
public final class TimeOut {

    /** Answer time of a terminal channel message when its service names no other. */
    public static final int DEFAULT_TIMEOUT = 300;

    /** Answer time of the boot loader (BCL) of a board. */
    public static final int BCL_TIMEOUT = 500;

    /** Service of the file transfer (FST), whose answers wait for the file system. */
    private static final short FST_SERVICE = 0x14;

    /** Service of the software installation (STE), whose answers wait for the boards. */
    private static final short STE_SERVICE = 0x13;

    private TimeOut() {
    }

    /**
     * @param serviceId service of the terminal message
     * @return the time to wait for its answer
     */
    public static long getTimeoutForService(int serviceId) {
        // The file transfer and software installation services get 2000; every other id, including
        // zero or negative ones, gets DEFAULT_TIMEOUT. For example 0x14 gives 2000 and 0x15 gives
        // 300.
        switch (serviceId) {
            case FST_SERVICE:
            case STE_SERVICE:
                return 2000;
            default:
                return DEFAULT_TIMEOUT;
        }
    }
}

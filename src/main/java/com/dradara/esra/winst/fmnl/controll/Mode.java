/*
 * Two constants that select the window's mode; they carry no data or behaviour.
 */
package com.dradara.esra.winst.fmnl.controll;

/**
 * How the fault management window works: on the log of a connected node, or on log files.
 */
public enum Mode {
    ONLINE,
    OFFLINE
}

/*
 * Lists the kinds of hardware a live connection can reach.
 */
package com.dradara.data;

/**
 * The kind of hardware that the live connection reaches.
 */
public enum CommHwType {
    NO_HW,
    ESRA_HW,
    DCU_TCH_HW,
    DCU_V3_HW
}

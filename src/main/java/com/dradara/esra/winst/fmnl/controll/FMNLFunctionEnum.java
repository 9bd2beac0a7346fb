/*
 * Constants naming the functions of the fault management window, one for each command it can
 * offer.
 */
package com.dradara.esra.winst.fmnl.controll;

/**
 * The functions of the fault management window; the mode decides which are offered.
 */
public enum FMNLFunctionEnum {
    DOWNLOAD,
    DELETE,
    SAVE,
    OPEN,
    IMPORT,
    EXPORT,
    OPENED_FILES,
    FILTER
}

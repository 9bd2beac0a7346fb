/*
 * Tells a standard net variable, sent in one CAN frame, from an extended one that needs more.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums;

/**
 * The size of a net variable: a standard one fits one CAN frame, an extended one does not.
 */
public enum NetVarSizeType {
    STANDARD_NETVAR,
    EXTENDED_NETVAR
}

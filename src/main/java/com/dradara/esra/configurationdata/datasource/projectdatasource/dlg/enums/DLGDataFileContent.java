/*
 * Names the extra entries a data log file may hold, each bound to its fixed entry name.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums;

/**
 * The entries of a data log file besides its configuration and data files, by entry name.
 */
public enum DLGDataFileContent {
    TRIGGER_INFO("TRIGINFO.BIN"),
    SYSLOG_ENTRY("SYSLOG.TXT");

    /**
     * getName returns this entry name, not the constant's name(): TRIGGER_INFO gives TRIGINFO.BIN,
     * while name() gives TRIGGER_INFO.
     */
    private final String name;

    DLGDataFileContent(String name) {
        this.name = name;
    }

    /** The name of the entry in the data log file. */
    public String getName() {
        return name;
    }
}

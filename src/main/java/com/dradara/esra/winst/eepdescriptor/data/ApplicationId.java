/*
 * Immutable record of the software module, STN number, version and creation date of a board's
 * application. The fields are set once in the constructor and are only read back.
 */
package com.dradara.esra.winst.eepdescriptor.data;

import java.util.Date;

/**
 * The application a board ran when its EEP data was read.
 */
public class ApplicationId {

    private final String swModule;
    private final String stnNumber;
    private final String version;
    /**
     * Kept and returned as the same Date object, so changing that Date from outside also changes
     * this record.
     */
    private final Date creationDate;

    public ApplicationId(String swModule, String stnNumber, String version, Date creationDate) {
        this.swModule = swModule;
        this.stnNumber = stnNumber;
        this.version = version;
        this.creationDate = creationDate;
    }

    public String getSwModule() {
        return swModule;
    }

    public String getStnNumber() {
        return stnNumber;
    }

    public String getVersion() {
        return version;
    }

    public Date getCreationDate() {
        return creationDate;
    }
}

package com.dradara.esra.winst.eepdescriptor.data;

/**
 * The application a board ran when its EEP data was read.
 */
public class ApplicationId {

    private final String swModule;
    private final String stnNumber;
    private final String version;
    private final String creationDate;

    public ApplicationId(String swModule, String stnNumber, String version, String creationDate) {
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

    public String getCreationDate() {
        return creationDate;
    }
}

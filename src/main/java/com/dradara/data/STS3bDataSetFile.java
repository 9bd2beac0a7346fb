/*
 * Wraps the file that holds an HCM2 configuration's data set. ProjectApplication reads it to find
 * the file to download for DATA_SET content.
 */
package com.dradara.data;

/**
 * The parameter data set of an HCM2 configuration and the file that holds it.
 */
public class STS3bDataSetFile {

    /**
     * ProjectApplication returns this unchanged as its hex file, so a null here means the data set
     * has no file to download.
     */
    private final ApplicationFile applicationFile;

    public STS3bDataSetFile(ApplicationFile applicationFile) {
        this.applicationFile = applicationFile;
    }

    public ApplicationFile getApplicationFile() {
        return applicationFile;
    }
}

/*
 * An S-record application file that also records what its content turned out to be. It may be a
 * plain application (the starting state), a merge with a data set, or invalid. setMergedDataset
 * both switches the type to MERGED and stores the data set's identity. For the other two types the
 * merged fields stay as they were, null unless a merge was recorded before.
 */
package com.dradara.data;

import java.util.Date;

/**
 * A binary S-record file. A merged one carries a parameter data set besides the application.
 */
public class S3bAppFile extends ApplicationFile {

    public enum S3bFileType {
        APPLICATION,
        MERGED,
        INVALID
    }

    /**
     * Starts as APPLICATION; a later switch to INVALID leaves any merged data set fields recorded
     * before unchanged.
     */
    private S3bFileType s3bFileType = S3bFileType.APPLICATION;
    private String mergedDatasetName;
    private String mergedDatasetStnNumber;
    private String mergedDatasetVersion;
    private Date mergedDatasetCreationDate;

    public S3bAppFile(String path) {
        super(AppFileType.Binary_S_Record, path);
    }

    public S3bFileType getS3bFileType() {
        return s3bFileType;
    }

    /** Marks the file as one whose content could not be read as an application. */
    public void setS3bInvalidApplicationFileType() {
        s3bFileType = S3bFileType.INVALID;
    }

    /** Gives the file the data set it was merged with. */
    public void setMergedDataset(String name, String stnNumber, String version, Date creationDate) {
        // The type and the four data set fields change in the same call, so a MERGED file always
        // carries the values that were passed with it.
        s3bFileType = S3bFileType.MERGED;
        mergedDatasetName = name;
        mergedDatasetStnNumber = stnNumber;
        mergedDatasetVersion = version;
        mergedDatasetCreationDate = creationDate;
    }

    public String getMergedDatasetName() {
        return mergedDatasetName;
    }

    public String getMergedDatasetStnNumber() {
        return mergedDatasetStnNumber;
    }

    public String getMergedDatasetVersion() {
        return mergedDatasetVersion;
    }

    public Date getMergedDatasetCreationDate() {
        return mergedDatasetCreationDate;
    }
}

/*
 * Holds one release record: id, label and release date fixed at construction, plus release flag,
 * file id and file size that only same-package code can set after creation.
 */
package com.dradara.esra.winst.update;

import java.util.Date;

public class St03aVersion {

    private final int id;
    private final String label;
    private final Date releaseDate;

    private boolean released;
    private int fileId;
    /**
     * Read by the download loop as the expected total byte count when computing percentage
     * progress.
     */
    private int fileSize;


    St03aVersion(int id, String label, Date releaseDate) {
        this.id = id;
        this.label = label;
        this.releaseDate = releaseDate;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isReleased() {
        return released;
    }

    void setReleased(boolean released) {
        this.released = released;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public int getFileId() {
        return fileId;
    }

    void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getFileSize() {
        return fileSize;
    }

    void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}

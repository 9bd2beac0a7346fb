/*
 * Immutable holder of one path on the unit; the path is stored as given, null included.
 */
package com.dradara.encrypted;

/**
 * A file found on the unit, named by its path there.
 */
public class FileEntry {

    private final String filePath;

    public FileEntry(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}

/*
 * Describes one filter file: its format type, fixed at construction, and a path, file, name,
 * storage place, default visibility and channel list that are set afterwards. Path and file are
 * kept separately, and only setFile keeps them in step.
 */
package com.dradara.data;

import java.io.File;
import java.util.List;

/**
 * The filter file of an application: which of its channels are shown, read from a file or kept in
 * the project.
 */
public class FilterFile {

    /** The format of the file, as FilterFileHandler.getType tells it by the extension. */
    private final int type;
    private String filePath;
    private File file;
    private String filterName;
    private boolean inPRZ;
    private boolean defaultVisibility;
    /**
     * Null until setChannels is called; the list is stored as given, not copied.
     */
    private List<FilterFileChannel> channels;

    public FilterFile(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Does not touch the file, so after this call getFile may still name a different file.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public File getFile() {
        return file;
    }

    /** Sets the file; a file given also sets the path. */
    public void setFile(File file) {
        this.file = file;
        // A null file leaves the previous path in place.
        if (file != null) {
            this.filePath = file.getPath();
        }
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /** True when the file is kept inside the project file. */
    public boolean isInPRZ() {
        return inPRZ;
    }

    public void setIsInPRZ(boolean inPRZ) {
        this.inPRZ = inPRZ;
    }

    public boolean isDefaultVisibility() {
        return defaultVisibility;
    }

    public void setDefaultVisibility(boolean defaultVisibility) {
        this.defaultVisibility = defaultVisibility;
    }

    public List<FilterFileChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<FilterFileChannel> channels) {
        this.channels = channels;
    }
}

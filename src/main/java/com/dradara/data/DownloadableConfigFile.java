/*
 * Immutable description of one downloadable configuration file: menu text, target name and folder,
 * size limit, whether it is a folder, and the permission that governs it. All values are fixed at
 * construction and only read back through getters.
 */
package com.dradara.data;

/**
 * A configuration file that can be downloaded to a unit's host: where it goes, its limits and who
 * may see or change it.
 */
public class DownloadableConfigFile {

    private final String menuName;
    private final String description;
    private final String fileName;
    private final String fileExtension;
    /**
     * Kept as a plain Object, so callers must know the concrete type they stored.
     */
    private final Object fileType;
    private final String destinationPath;
    /**
     * Boxed so that null can stand for the absence of a size limit.
     */
    private final Integer maxSize;
    private final boolean isDirectory;
    private final boolean allowedFromProjectOnly;
    private final Permission permission;

    public DownloadableConfigFile(String menuName, String description, String fileName, String fileExtension,
            Object fileType, String destinationPath, Integer maxSize, boolean isDirectory,
            boolean allowedFromProjectOnly, Permission permission) {
        // Stored as passed; the constructor checks none of its arguments, so any reference may be
        // null.
        this.menuName = menuName;
        this.description = description;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileType = fileType;
        this.destinationPath = destinationPath;
        this.maxSize = maxSize;
        this.isDirectory = isDirectory;
        this.allowedFromProjectOnly = allowedFromProjectOnly;
        this.permission = permission;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public Object getFileType() {
        return fileType;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    /** The largest size the host takes, or null without a limit. */
    public Integer getMaxSize() {
        return maxSize;
    }

    /**
     * The getter name repeats the Is prefix of the field; it tells whether the entry is a
     * directory rather than a single file.
     */
    public boolean isIsDirectory() {
        return isDirectory;
    }

    public boolean getAllowedFromProjectOnly() {
        return allowedFromProjectOnly;
    }

    public Permission getPermission() {
        return permission;
    }
}

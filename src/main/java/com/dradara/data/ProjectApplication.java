/*
 * Pairs a board with the application of its configuration and a content type, and answers every
 * question about the file to download from one of two sources. For DATA_SET content the source is
 * the HCM2 feature of the board's configuration; otherwise it is the application feature.
 * Questions about the board itself (node, name, revision, MMI type) go straight to the board.
 * Nothing is cached, so each call reads the current board and configuration. A missing link in the
 * data set chain gives null rather than an exception.
 */
package com.dradara.data;

import java.util.Date;

/**
 * One file of the project to download to one board: an application or a parameter data set,
 * with what the board and the project say about it.
 */
public class ProjectApplication {

    /**
     * The board the file goes to; its configuration also supplies the data set.
     */
    private final Board board;
    /**
     * Read only for APPLICATION content; the data set queries never touch it.
     */
    private final ApplicationFeature applicationFeature;
    /**
     * Picks which of the two sources every getter below reads.
     */
    private final ApplicationFileContentType contentType;

    public ProjectApplication(Board board, ApplicationFeature applicationFeature, ApplicationFileContentType contentType) {
        this.board = board;
        this.applicationFeature = applicationFeature;
        this.contentType = contentType;
    }

    public int getNodeNumber() {
        return board.getNodeNumber();
    }

    public String getBoardName() {
        return board.getName();
    }

    public String getBoardStnNumber() {
        return board.getSTNNumber();
    }

    /** The lowest hardware revision the file needs. */
    public String getHWRevision() {
        return board.getHWRevision();
    }

    /** The MMI type of the board; 0 for a board that takes no download. */
    public int getMMIType() {
        return board.getMMIType();
    }

    public ApplicationFileContentType getContentType() {
        return contentType;
    }

    public Hcm2Feature getHcm2Feature() {
        // Null when the board has no configuration or the configuration has no HCM2 feature; the
        // data set getters below all treat that as "nothing known".
        return board.getBSWConfig() == null ? null : board.getBSWConfig().getHcm2Feature();
    }

    private boolean isDataSet() {
        return contentType == ApplicationFileContentType.DATA_SET;
    }

    /** The file to download: the data set's file for a data set, else the application file. */
    public ApplicationFile getHexFile() {
        if (isDataSet()) {
            Hcm2Feature h = getHcm2Feature();
            // Either a missing feature or a feature without a data set file gives null, never an
            // exception.
            return h == null || h.getDataSetFile() == null ? null : h.getDataSetFile().getApplicationFile();
        }
        return applicationFeature.getApplicationFile();
    }

    public String getApplicationName() {
        if (isDataSet()) {
            Hcm2Feature h = getHcm2Feature();
            return h == null || h.getDataSetCatalogInfo() == null ? null : h.getDataSetCatalogInfo().getName();
        }
        return applicationFeature.getApplicationName();
    }

    /** The name the file itself carries, or the application name when it carries none. */
    public String getApplicationNameInHexFile() {
        ApplicationFile f = getHexFile();
        // Example: an application file without a name, for application "X", gives "X"; a data set
        // without any file falls back to its catalogue name the same way.
        return f != null && f.getName() != null ? f.getName() : getApplicationName();
    }

    public String getSTNNumber() {
        Hcm2Feature h = getHcm2Feature();
        // The catalogue info comes from the data set or from the application, according to the
        // content type; a missing one gives a null STN number.
        CatalogInfo ci = isDataSet() ? (h == null ? null : h.getDataSetCatalogInfo()) : applicationFeature.getCatalogInfo();
        return ci == null ? null : ci.getSTNNumber();
    }

    private Version getVersion() {
        Hcm2Feature h = getHcm2Feature();
        // Null for a data set whose configuration has no HCM2 feature; the two getters below then
        // return null as well.
        return isDataSet() ? (h == null ? null : h.getDataSetVersion()) : applicationFeature.getVersion();
    }

    public String getVersionNumber() {
        return getVersion() == null ? null : getVersion().getVersionNumber();
    }

    public Date getCreationDate() {
        return getVersion() == null ? null : getVersion().getDate();
    }
}

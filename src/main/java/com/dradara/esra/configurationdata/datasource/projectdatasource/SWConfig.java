/*
 * Holds the software configuration of a board: an application name, an STN and a version, fixed at
 * construction, and an EDLG flag. The filter file is the only part that can change, and it stays
 * null until setFilterFile runs.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.data.FilterFile;
import com.dradara.data.Version;

/**
 * The software configuration of a board in a project data source: its application, and whether
 * it keeps an extended data log.
 */
public class SWConfig {

    private final String applicationName;
    private final String applicationSTN;
    private final Version version;
    private final boolean edlg;
    /**
     * This is null until set, so a configuration may have no filter file.
     */
    private FilterFile filterFile;

    /**
     * The version is kept by reference, and nothing is checked; null values are stored as given.
     */
    public SWConfig(String applicationName, String applicationSTN, Version version, boolean edlg) {
        this.applicationName = applicationName;
        this.applicationSTN = applicationSTN;
        this.version = version;
        this.edlg = edlg;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationSTN() {
        return applicationSTN;
    }

    public Version getVersion() {
        return version;
    }

    /** True for an application that keeps an extended data log (EDLG). */
    public boolean isEdlg() {
        return edlg;
    }

    public FilterFile getFilterFile() {
        return filterFile;
    }

    public void setFilterFile(FilterFile filterFile) {
        this.filterFile = filterFile;
    }
}

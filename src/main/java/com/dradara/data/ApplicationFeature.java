/*
 * Holds the application side of one basic software configuration: the file to download, the
 * catalogue entry and version it belongs to, an optional filter file and the requests it answers.
 * The name shown comes from an explicit name when one is set and otherwise from the catalogue
 * entry; replacing the catalogue entry drops the explicit name.
 */
package com.dradara.data;

import java.util.Vector;

/**
 * The application of a configuration: its file, name, catalogue data, version, filter file and
 * the parameter requests it answers.
 */
public class ApplicationFeature extends BSWConfigFeature {

    private ApplicationFile applicationFile;
    private String applicationName;
    private CatalogInfo catalogInfo;
    private Version version;
    private FilterFile filterFile;
    /**
     * Handed out live by getRequests, so callers add and remove requests on this very vector.
     */
    private final Vector<Request> requests = new Vector<Request>();
    private boolean savedToProject = true;

    public ApplicationFeature(String applicationName, CatalogInfo catalogInfo, Version version) {
        this.applicationName = applicationName;
        this.catalogInfo = catalogInfo;
        this.version = version;
    }

    public ApplicationFile getApplicationFile() {
        return applicationFile;
    }

    public void setApplicationFile(ApplicationFile applicationFile) {
        this.applicationFile = applicationFile;
    }

    /** The name given to the application, or the catalogue name without one. */
    public String getApplicationName() {
        return applicationName != null ? applicationName : (catalogInfo == null ? null : catalogInfo.getName());
    }

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(CatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
        // Cleared so that getApplicationName then follows the new catalogue entry's name.
        this.applicationName = null;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String getVersionNumber() {
        // Null when no version is set.
        return version == null ? null : version.getVersionNumber();
    }

    public FilterFile getFilterFile() {
        return filterFile;
    }

    public void setFilterFile(FilterFile filterFile) {
        this.filterFile = filterFile;
    }

    public Vector<Request> getRequests() {
        return requests;
    }

    public boolean isSavedToProject() {
        return savedToProject;
    }

    public void setSavedToProject(boolean savedToProject) {
        this.savedToProject = savedToProject;
    }
}

/*
 * Carries one project data source. It is set once in the constructor, with no null check, and
 * handed back unchanged by the getter.
 */
package com.dradara.esra.configurationdata.sync;

import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;

/**
 * What a project file says about a measurement or data log configuration: the project data
 * source it describes.
 */
public class ProjectInfo {

    private final ProjectDataSource pds;

    public ProjectInfo(ProjectDataSource pds) {
        this.pds = pds;
    }

    public ProjectDataSource getPds() {
        return pds;
    }
}

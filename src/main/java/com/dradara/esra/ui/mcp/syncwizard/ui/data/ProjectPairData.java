/*
 * Holds a source data source and its target project as a fixed pair. The sync tree uses the pair
 * to show the target above the source.
 */
package com.dradara.esra.ui.mcp.syncwizard.ui.data;

import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.sync.ProjectInfo;

/**
 * A project data source of a configuration and the project it is to be brought in line with.
 */
public class ProjectPairData {

    private final ProjectDataSource source;

    private final ProjectInfo target;

    public ProjectPairData(ProjectDataSource source, ProjectInfo target) {
        this.source = source;
        this.target = target;
    }

    public ProjectDataSource getSource() {
        return source;
    }

    public ProjectInfo getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // Joins the two `toString` texts, for example "A -> B"; a null side appears as "null".
        return source + " -> " + target;
    }
}

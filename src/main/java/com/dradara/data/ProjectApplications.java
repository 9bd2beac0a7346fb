/*
 * Builds once, in the constructor, a flat list of downloadable files from a project, and looks
 * entries up by node number and content type. The order is per configuration in project order,
 * then per board, with the application entry before the data set entry. Lookups scan the list
 * linearly and return the first match.
 */
package com.dradara.data;

import java.util.Vector;

/**
 * The files that the project downloads to its boards: for every board of a configuration with an
 * application, that application, and for a configuration with an HCM2 data set, also the data
 * set.
 */
public class ProjectApplications {

    /**
     * Filled only by the constructor; the getter hands out this vector itself, so changes made by
     * callers show in later lookups.
     */
    private final Vector<ProjectApplication> projectApplications = new Vector<ProjectApplication>();

    public ProjectApplications(Project project) {
        // A null project gives an empty list rather than an exception.
        if (project == null) {
            return;
        }
        for (BSWConfig config : project.getBSWConfigs()) {
            ApplicationFeature af = config.getApplicationFeature();
            // A configuration without an application adds nothing, not even its data set, even
            // when it has an HCM2 feature.
            if (af == null) {
                continue;
            }
            for (Board b : config.getBoards()) {
                projectApplications.add(new ProjectApplication(b, af, ApplicationFileContentType.APPLICATION));
                // Example: a configuration with two boards and an HCM2 feature gives four entries:
                // board 1 application, board 1 data set, board 2 application, board 2 data set.
                if (config.getHcm2Feature() != null) {
                    projectApplications.add(new ProjectApplication(b, af, ApplicationFileContentType.DATA_SET));
                }
            }
        }
    }

    public Vector<ProjectApplication> getProjectApplications() {
        return projectApplications;
    }

    /** The application for the node, or null. */
    public ProjectApplication getProjectApplication(int nodeNumber) {
        return getProjectApplication(nodeNumber, ApplicationFileContentType.APPLICATION);
    }

    /** The file of that content for the node, or null. */
    public ProjectApplication getProjectApplication(int nodeNumber, ApplicationFileContentType content) {
        for (ProjectApplication p : projectApplications) {
            // When two entries share a node number and content type, the earlier one in list order
            // wins.
            if (p.getNodeNumber() == nodeNumber && p.getContentType() == content) {
                return p;
            }
        }
        return null;
    }
}

/*
 * Pairs a project with the path it was opened from; both are fixed at construction, and
 * DcuProjectInfo adds signal lookup on top.
 */
package com.dradara.dcu;

import com.dradara.data.Project;

/**
 * The open project a measurement or data log belongs to, with the file it was opened from.
 */
public class ProjectInfo {

    private final Project project;
    private final String filePath;

    public ProjectInfo(Project project, String filePath) {
        this.project = project;
        this.filePath = filePath;
    }

    public Project getProject() {
        return project;
    }

    public String getFilePath() {
        return filePath;
    }
}

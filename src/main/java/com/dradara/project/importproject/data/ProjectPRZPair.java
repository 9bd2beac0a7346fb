/*
 * Holds a com.dradara.data.Project next to a PRZ description. Both fields start null, are set
 * separately through their setters, and nothing checks that they belong together.
 */
package com.dradara.project.importproject.data;

/**
 * An opened project together with the import description applied to it.
 */
public class ProjectPRZPair {

    private com.dradara.data.Project project;
    private PRZ prz;

    public com.dradara.data.Project getProject() {
        return project;
    }

    public void setProject(com.dradara.data.Project project) {
        this.project = project;
    }

    public PRZ getPrz() {
        return prz;
    }

    public void setPrz(PRZ prz) {
        this.prz = prz;
    }
}

/*
 * Keeps the path of a multiple project file and its ordered subproject list, and answers whether
 * any subproject is third generation or encrypted by scanning that list. MpzManager creates it and
 * updates the path after saving, through the package-private constructor and setter.
 */
package com.dradara.project.mpz;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a multiple project file: where it is stored and its subprojects.
 */
public class MpzInfo {

    private String projectFilePath;
    private final List<ProjectInfo> projectInfos = new ArrayList<ProjectInfo>();

    MpzInfo(String projectFilePath) {
        this.projectFilePath = projectFilePath;
    }

    /**
     * @return the path of the multiple project file
     */
    public String getProjectFilePath() {
        return projectFilePath;
    }

    void setProjectFilePath(String projectFilePath) {
        this.projectFilePath = projectFilePath;
    }

    public List<ProjectInfo> getProjectInfos() {
        return projectInfos;
    }

    /**
     * @return true if a subproject has a third generation board
     */
    public boolean has3GENProject() {
        // Stops at the first match; an empty list gives false.
        for (ProjectInfo info : projectInfos) {
            if (info.has3GENBoard()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if a subproject is stored encrypted
     */
    public boolean hasEncryptedProject() {
        for (ProjectInfo info : projectInfos) {
            if (info.isEncrypted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The result is the path followed by one line per subproject, each starting with a newline
        // and two spaces before that subproject's toString text.
        StringBuilder text = new StringBuilder(projectFilePath);
        for (ProjectInfo info : projectInfos) {
            text.append('\n').append("  ").append(info);
        }
        return text.toString();
    }
}

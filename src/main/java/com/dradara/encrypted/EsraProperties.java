/*
 * Supplies ESRA measurement properties: the constructor fixes the editability flag, static helpers
 * report the full-license state through a fresh DefaultLicenseChecker, and getProjectInfos
 * describes the open project from WinstContext and ProjectState.
 */
package com.dradara.encrypted;

import com.dradara.data.Project;
import com.dradara.dcu.ProjectInfo;
import com.dradara.dcu.ProjectMeasurementProperties;
import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.esra.winst.signal.DefaultLicenseChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Properties of an ESRA measurement: the ESRA properties that data logs use too, not in log mode.
 * With a full license the measurement configuration can be edited.
 */
public class EsraProperties extends EsraDataLogProperties implements ProjectMeasurementProperties {

    /**
     * @param configurableMCP whether the measurement configuration can be edited
     */
    public EsraProperties(boolean configurableMCP) {
        super(configurableMCP, false);
    }

    /**
     * @return whether the measurement license of the current service mode is a full one
     */
    public static boolean hasFullLicense() {
        // A new checker is made on every call, so nothing is cached and each answer reflects the
        // state at that moment.
        return new DefaultLicenseChecker().hasFullLicense();
    }

    /**
     * These three defaults all return hasFullLicense(), so they always agree with each other.
     */
    public static boolean getDefaults() {
        return hasFullLicense();
    }

    public static boolean getDefaultProperties() {
        return hasFullLicense();
    }

    public static boolean getDefaultConfiguration() {
        return hasFullLicense();
    }

    /**
     * @return the open project with the file it was opened from (for a multiple project, the
     *         file of the current project), or a single null element when no project is open
     */
    @Override
    public List<ProjectInfo> getProjectInfos() {
        if (WinstContext.getProject() != null) {
            String projectFilePath;
            // In this branch ProjectState must have a current info, since its file path is read
            // without a null check.
            if (WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT
                    || WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT) {
                projectFilePath = ProjectState.getInstance().getCurrentInfo().getFilePath();
            } else {
                projectFilePath = WinstContext.getOpenedProjectFilePath();
            }
            // Always a fresh, mutable list with exactly one element.
            return new ArrayList<ProjectInfo>(Arrays.asList(new ProjectInfo(WinstContext.getProject(), projectFilePath)));
        }
        // The single null keeps the size at one, so callers must test the element, not whether the
        // list is empty.
        return new ArrayList<ProjectInfo>(Arrays.asList((ProjectInfo) null));
    }
}

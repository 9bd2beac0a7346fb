/*
 * Lets measurement properties report their project infos; callers must allow for a null entry.
 */
package com.dradara.dcu;

import java.util.List;

/**
 * Measurement properties that know the project the measurement belongs to. The list holds a
 * single null element when no project is open.
 */
public interface ProjectMeasurementProperties {

    List<ProjectInfo> getProjectInfos();
}

/*
 * Holds one project hardware revision string, set in the constructor and only read afterwards;
 * toString labels the value as text.
 */
package com.dradara.esra.winst.unitinfo;

public class HwRevConflictCheckResult {
  private String projectHwRevision;

  public HwRevConflictCheckResult(String projectHwRevision) {
    this.projectHwRevision = projectHwRevision;
  }

  public String getProjectHwRevision() {
    return projectHwRevision;
  }

  @Override
  public String toString() {
    return "HardwareRevisionConflictCheckResult{" +
        "text=" + projectHwRevision +
        '}';
  }
}

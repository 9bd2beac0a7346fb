/*
 * Bundles a read request with the UI state for an action: whether its dialog is visible, whether
 * reading is paused, a category string and whether the action depends on a project. Every field is
 * set once in the constructor and only read afterwards.
 */
package com.dradara.esra.winst.rwmemory;

class ReadWriteMemoryActionInfo {
  private ReadRequest rwInfo;
  private boolean dialogVisible;
  private boolean paused;
  private String actionCategory;
  private boolean projectDependent;

  ReadWriteMemoryActionInfo(ReadRequest rwInfo, boolean dialogVisibility, boolean pauseState, String actionCategory, boolean projectDependent) {
    this.rwInfo = rwInfo;
    dialogVisible = dialogVisibility;
    paused = pauseState;
    this.actionCategory = actionCategory;
    this.projectDependent = projectDependent;
  }

  boolean isDialogVisible() {
    return dialogVisible;
  }

  boolean isPaused() {
    return paused;
  }

  ReadRequest getRwInfo() {
    return rwInfo;
  }

  String getActionCategory() {
    return actionCategory;
  }

  boolean isProjectDependent() {
    return projectDependent;
  }
}

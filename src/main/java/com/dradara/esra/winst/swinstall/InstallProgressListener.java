/*
 * Callback interface through which a long installation step reports its name, description and
 * progress and asks whether the user cancelled.
 */
package com.dradara.esra.winst.swinstall;

/**
 * Shows the progress of a long step of an installation and tells whether the user cancelled it.
 */
public interface InstallProgressListener
{
    void setProgressDescription(String text);

    void setProgressName(String name);

    void startProgress();

    /**
     * Moves the progress from one percentage to another within the expected time in milliseconds.
     */
    void updatePercent(int from, int to, long time);

    boolean isCanceled();
}

package com.dradara.esra.winst.saveasproject;

/**
 * Told whether the open project has changes that are not saved yet.
 */
public interface ProjectChangeListener {

    /**
     * @param token <code>true</code> if the project is changed
     */
    void setProjectChanged(boolean token);
}

/*
 * Two entry points with the same arguments, a normal and a recovery download; the caller picks one
 * and each implementation decides whether the two differ.
 */
package com.dradara.esra.winst.download;

/**
 * Downloads an application file onto a node of the connected unit.
 */
public interface DownloadBusinessLogic {

    /**
     * Starts the download in the background.
     *
     * @param eraseEventMemory erase the memories of the node after the download
     * @param unitRecovery the unit's boot loader is to be recovered first
     */
    void download(String appFilePath, short node, boolean eraseEventMemory, boolean unitRecovery);

    void downloadWithRecovery(String appFilePath, short node, boolean eraseEventMemory, boolean unitRecovery);
}

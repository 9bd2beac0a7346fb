/*
 * A plain mutable holder filled through setters. Every field is zero until it is set, so a fresh
 * instance reports error 0, meaning no inconsistency bits.
 */
package com.dradara.esra.service.fmnl;

/**
 * The state of the FMNL log file of a node, in records: where the node writes next, where the
 * invalid data starts, the file size, and the interface id of its FMNL service. A non-zero error
 * holds bits of the inconsistencies found.
 */
public class FMNLLogFileInfo {

    /**
     * Held as an int, while IFMNLService.getIFID returns a short.
     */
    private int fmnlServiceIfid;
    /**
     * Positions and size are counted in records, not bytes.
     */
    private int actualWritePosition;
    private int invalidDataPosition;
    private int fileSize;
    /**
     * Zero means no inconsistency. Each set bit marks one kind of inconsistency found.
     */
    private int error;
    private short nodeId;

    public int getFmnlServiceIfid() {
        return fmnlServiceIfid;
    }

    public void setFmnlServiceIfid(int fmnlServiceIfid) {
        this.fmnlServiceIfid = fmnlServiceIfid;
    }

    public int getActualWritePosition() {
        return actualWritePosition;
    }

    public void setActualWritePosition(int actualWritePosition) {
        this.actualWritePosition = actualWritePosition;
    }

    public int getInvalidDataPosition() {
        return invalidDataPosition;
    }

    public void setInvalidDataPosition(int invalidDataPosition) {
        this.invalidDataPosition = invalidDataPosition;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setNodeId(short nodeId) {
        this.nodeId = nodeId;
    }
}

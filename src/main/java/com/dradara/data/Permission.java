/*
 * Holds read and write access masks and tests a level by bitwise AND; the read mask can be changed
 * later, but the write mask cannot.
 */
package com.dradara.data;

/**
 * Read and write permissions as bit masks of access levels: a level is granted when its bit is
 * set.
 */
public class Permission {

    /**
     * One shared instance with both masks zero; setReadPermission on it would change it for every
     * holder.
     */
    public static final Permission NO_PERMISSION = new Permission(0L, 0L);

    private long readPermission;
    private final long writePermission;

    public Permission(long readPermission, long writePermission) {
        this.readPermission = readPermission;
        this.writePermission = writePermission;
    }

    public long getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(long readPermission) {
        this.readPermission = readPermission;
    }

    public long getWritePermission() {
        return writePermission;
    }

    public boolean isReadPermissionGranted(long accessRight) {
        // Example: a read mask of 6 and right 2 give 2, so access is granted, while right 1 gives
        // 0. A multi-bit right passes if any bit matches.
        return (readPermission & accessRight) != 0;
    }

    public boolean isWritePermissionGranted(long accessRight) {
        return (writePermission & accessRight) != 0;
    }
}

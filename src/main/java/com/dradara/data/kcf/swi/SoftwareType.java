/*
 * Maps each software kind to the one-byte code that ApplicationChunk writes at the start of its
 * payload.
 */
package com.dradara.data.kcf.swi;

/**
 * The kinds of software a KCF program chunk installs, with the code stored for each.
 */
public enum SoftwareType {
    SWTYPE_APP_LIB(1),
    SWTYPE_FIRMWARE(2);

    private final int code;

    SoftwareType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Maps each chunk kind to its 16-bit type code, and getByCode turns a code read from a file back
 * into a kind.
 */
package com.dradara.data.kcf;

/**
 * The kinds of chunk in a KCF file, with the code that the file stores for each.
 */
public enum ChunkType {
    KCF_CHTYPE_CONT(0x0001),
    KCF_CHTYPE_HEADER(0x0002),
    KCF_CHTYPE_STRING(0x0003),
    KCF_CHTYPE_PROG(0x0010),
    KCF_CHTYPE_IHEX(0x0011),
    KCF_CHTYPE_SREC_BIN(0x0012),
    KCF_CHTYPE_BIN_BSL_CONT(0x0013),
    KCF_CHTYPE_CONFIG(0x0020),
    KCF_CHTYPE_FRAME_MAP(0x0021);

    private final int code;

    ChunkType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The type stored with that code, or null. */
    public static ChunkType getByCode(int code) {
        // Each call scans all nine constants; a code with no constant gives null rather than an
        // exception.
        for (ChunkType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return null;
    }
}

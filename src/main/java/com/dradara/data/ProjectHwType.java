/*
 * Lists the hardware kinds a project may name, and checks the head of a project file for DCU
 * hardware by a plain text search, without parsing the XML.
 */
package com.dradara.data;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The kind of hardware that a project describes.
 */
public enum ProjectHwType {
    NO_HW,
    ESRA_HW,
    DCU_TCH_HW,
    DCU_V1_HW,
    DCU_V3_HW;

    /** The attribute of the project element that names a DCU project's hardware. */
    private static final String DCU_MARK = "hardwareType=\"DCU";

    /**
     * Reads at most length bytes of a project file and tells whether its project element names
     * DCU hardware.
     */
    public static boolean isDCUProject(InputStream is, int length) throws IOException {
        // A negative length gives an empty buffer, so nothing is read and the answer is false.
        byte[] buff = new byte[Math.max(length, 0)];
        int read = 0;
        int n;
        // Reads until the buffer is full or the stream ends. A read returning 0 also stops the
        // loop. A mark that lies beyond the first length bytes is not seen.
        while (read < buff.length && (n = is.read(buff, read, buff.length - read)) > 0) {
            read += n;
        }
        // Matches the text rather than a parsed attribute, so each of DCU_TCH_HW, DCU_V1_HW and
        // DCU_V3_HW matches through its "DCU" prefix.
        return new String(buff, 0, read, StandardCharsets.UTF_8).contains(DCU_MARK);
    }
}

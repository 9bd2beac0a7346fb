/*
 * Wraps a DCU KCF application file and identifies its content by a CRC-32 checksum computed anew
 * on each call from the content bytes.
 */
package com.dradara.data;

import com.dradara.util.io.KBByteArray;

import java.util.zip.CRC32;

/**
 * A KCF file for a DCU, known by the CRC of its content.
 */
public class DcuKcfAppFile extends ApplicationFile {

    public DcuKcfAppFile(String path) {
        super(AppFileType.DCU_Kcf, path);
    }

    /** The CRC-32 of the content in hexadecimal, or null when it cannot be read. */
    public String getCrc() {
        KBByteArray c = getContent();
        if (c == null) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(c.getBytes(0, (int) c.getSize()));
        // Prints the checksum as eight upper-case hex digits, zero-padded, so a value of 0x1A2B
        // becomes 00001A2B.
        return String.format("%08X", crc.getValue());
    }
}

/*
 * RandomAccessFile subclass adding readLn, a line read at the current file pointer, so text lines
 * can be read at arbitrary offsets.
 */
package com.dradara.gtm.handlers.datastorage.gtm.query;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file that reads a whole text line at the file pointer.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    /**
     * Reads the line at the file pointer without its line end, or null at the end of the file. The
     * pointer is left after the line end.
     */
    public String readLn() throws IOException {
        // RandomAccessFile.readLine turns each byte into one character, so multibyte encodings are
        // not decoded.
        return readLine();
    }
}

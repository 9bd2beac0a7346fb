/*
 * Gives the comment of a KCF configuration file. It reads only as far as the header chunk through
 * ConfigKCFReader, and takes the part of its comment text after the first line.
 */
package com.dradara.esra.handlers.kcf;

import java.io.FileInputStream;
import java.io.IOException;

import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;
import com.dradara.util.standarddialog.ICommentReader;

/**
 * Reads the comment of a KCF configuration file from its header.
 */
public class KcfCommentReader implements ICommentReader {

    /** The comment, or "" when the file has none or cannot be read. */
    @Override
    public String readComment(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ContainerHeaderChunk h = new ConfigKCFReader().readHeaderChunk(in, 1);
            String c = h == null ? null : h.getStringValue(StringChunk.StringType.COMMENT);
            // The description line is dropped: "Run A\nHot test" gives "Hot test", and text
            // without a newline gives "".
            return c == null ? "" : ConfigKCFWriter.getCommentFromHeader(c);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}

/*
 * Builds a KCF file for one configuration. prepare fills the header from the configuration's name
 * and comment, setSt03aConfig takes the configuration bytes, and write puts out a container of the
 * header followed by one configuration chunk. write fails until a configuration has been set. The
 * static helpers split a header's comment text at its first newline into description and comment,
 * the reverse of how MeasurementConfigurationHandler.createComment joins them.
 */
package com.dradara.esra.handlers.kcf;

import java.io.IOException;
import java.io.OutputStream;

import com.dradara.data.kcf.BinaryChunk;
import com.dradara.data.kcf.ChunkType;
import com.dradara.data.kcf.ContainerChunk;
import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.io.KBByteArray;

/**
 * Writes a data log configuration as a KCF file: a container with a header (the configuration's
 * name, and its description and comment as one text, the description on the first line),
 * followed by the configuration itself.
 */
public class ConfigKCFWriter {

    /**
     * Shared by prepare and write. A null name or comment leaves that header value unset.
     */
    private final ContainerHeaderChunk header = new ContainerHeaderChunk();
    private byte[] config;

    /** Takes name and comment of the configuration into the header. */
    public void prepare(MeasurementContainer mc) {
        if (mc.getMcd().getName() != null) {
            header.setStringValue(StringChunk.StringType.CFG_NAME, mc.getMcd().getName());
        }
        if (mc.getMcd().getComment() != null) {
            header.setStringValue(StringChunk.StringType.COMMENT, mc.getMcd().getComment());
        }
    }

    /**
     * Sets the configuration to write; its bytes are copied, so that the caller may reuse the
     * buffer. Shared tells that the buffer is one others still write to.
     */
    public void setSt03aConfig(KBByteArray config, boolean shared) {
        // Takes exactly getSize bytes from offset 0, not the whole backing buffer.
        this.config = config.getBytes(0, (int) config.getSize());
    }

    public void write(OutputStream os) throws IOException {
        if (config == null) {
            throw new IOException("No configuration to write");
        }
        // The header goes in first, then the configuration, as the class comment describes the
        // layout.
        ContainerChunk root = new ContainerChunk(ChunkType.KCF_CHTYPE_CONT);
        root.addChunk(header);
        root.addChunk(new BinaryChunk(ChunkType.KCF_CHTYPE_CONFIG, config));
        root.write(os);
    }

    /** The description: the first line of the header's comment text. */
    public static String getDescriptionFromHeader(String headerComment) {
        // For example, "Run A\nHot test" gives "Run A", and text with no newline is all
        // description.
        int nl = headerComment.indexOf('\n');
        return nl < 0 ? headerComment : headerComment.substring(0, nl);
    }

    /** The comment: what follows the first line of the header's comment text, or "". */
    public static String getCommentFromHeader(String headerComment) {
        // For example, "Run A\nHot test" gives "Hot test". Only the first newline splits, so later
        // lines stay in the comment. A null text throws NullPointerException.
        int nl = headerComment.indexOf('\n');
        return nl < 0 ? "" : headerComment.substring(nl + 1);
    }
}

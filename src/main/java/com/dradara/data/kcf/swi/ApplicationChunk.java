/*
 * Packs an application file and the list of nodes it targets into one chunk. The length is
 * computed from the node count and the file size, while the file's content is fetched only when
 * the chunk is written.
 */
package com.dradara.data.kcf.swi;

import java.io.DataOutputStream;
import java.io.IOException;

import com.dradara.data.ApplicationFile;
import com.dradara.data.kcf.Chunk;
import com.dradara.data.kcf.ChunkType;
import com.dradara.util.io.KBByteArray;

/**
 * An application file to install on nodes. The payload is the software type (1 byte), the number
 * of nodes (1 byte), each node (2 bytes) and the content of the file.
 */
public class ApplicationChunk extends Chunk {

    private final ApplicationFile file;
    private final short[] nodes;
    private final SoftwareType softwareType;

    /** The nodes array is read when the chunk is written, so it may be filled in afterwards. */
    public ApplicationChunk(ChunkType type, ApplicationFile file, short[] nodes, SoftwareType softwareType) {
        super(type);
        this.file = file;
        this.nodes = nodes;
        this.softwareType = softwareType;
    }

    @Override
    protected int getPayloadLength() {
        // 2 leading bytes, 2 per node, then the file, e.g. 3 nodes and a 100-byte file give 2 + 6
        // + 100 = 108; this must match what writePayload writes.
        return 2 + 2 * nodes.length + file.getSize();
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.writeByte(softwareType.getCode());
        out.writeByte(nodes.length);
        for (short n : nodes) {
            out.writeShort(n);
        }
        KBByteArray content = file.getContent();
        if (content == null) {
            // A file whose content cannot be read fails the write with an IOException naming its
            // path, after the leading and node bytes have already been written.
            throw new IOException("Cannot read " + file.getPath());
        }
        out.write(content.getBytes(0, (int) content.getSize()));
    }
}

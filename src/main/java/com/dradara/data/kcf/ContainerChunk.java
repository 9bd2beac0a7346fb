/*
 * Nests chunks: its payload length is the sum of the children's full lengths, headers included,
 * and writing it writes each child in insertion order, so nesting recurses through getLength and
 * write.
 */
package com.dradara.data.kcf;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A chunk whose payload is a sequence of chunks.
 */
public class ContainerChunk extends Chunk {

    private final List<Chunk> chunks = new ArrayList<Chunk>();

    public ContainerChunk(ChunkType type) {
        super(type);
    }

    public void addChunk(Chunk chunk) {
        chunks.add(chunk);
    }

    public List<Chunk> getChunks() {
        // Returns the live list, so changes made to it change what is written;
        // ContainerHeaderChunk edits it this way.
        return chunks;
    }

    /** The first chunk of that type, or null. */
    public Chunk getChunk(ChunkType type) {
        for (Chunk c : chunks) {
            if (c.getType() == type) {
                return c;
            }
        }
        return null;
    }

    @Override
    protected int getPayloadLength() {
        int length = 0;
        for (Chunk c : chunks) {
            // Example: two children with 4- and 10-byte payloads give (6 + 4) + (6 + 10) = 26
            // bytes.
            length += c.getLength();
        }
        return length;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        for (Chunk c : chunks) {
            c.write(out);
        }
    }
}

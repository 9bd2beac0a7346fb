/*
 * Holds a payload byte array as given and writes it back verbatim, so its length is simply the
 * array's length.
 */
package com.dradara.data.kcf;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A chunk whose payload is kept as it is, e.g. a configuration or a chunk of an unknown kind.
 */
public class BinaryChunk extends Chunk {

    /**
     * The array is kept by reference, not copied, so changing it later changes what is written.
     */
    private final byte[] payload;

    public BinaryChunk(ChunkType type, byte[] payload) {
        super(type);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    protected int getPayloadLength() {
        return payload.length;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.write(payload);
    }
}

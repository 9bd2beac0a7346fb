/*
 * A header container whose children are string chunks; both the setter and the getter find a
 * string by scanning the child list for a StringChunk of the given kind.
 */
package com.dradara.data.kcf;

/**
 * The header of a KCF container: the strings that name and describe it.
 */
public class ContainerHeaderChunk extends ContainerChunk {

    public ContainerHeaderChunk() {
        super(ChunkType.KCF_CHTYPE_HEADER);
    }

    /** Sets the string of that kind, replacing an earlier one. */
    public void setStringValue(StringChunk.StringType type, String value) {
        // Removing every string of the kind first keeps at most one per kind; the new one goes to
        // the end of the list, so replacing a value also moves it in the written order.
        getChunks().removeIf(c -> c instanceof StringChunk && ((StringChunk) c).getStringType() == type);
        addChunk(new StringChunk(type, value));
    }

    /** The string of that kind, or null. */
    public String getStringValue(StringChunk.StringType type) {
        for (Chunk c : getChunks()) {
            if (c instanceof StringChunk && ((StringChunk) c).getStringType() == type) {
                return ((StringChunk) c).getValue();
            }
        }
        return null;
    }
}

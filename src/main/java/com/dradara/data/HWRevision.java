/*
 * Wraps a revision text, trimmed and never null, and orders revisions by that text.
 */
package com.dradara.data;

/**
 * A hardware revision such as "B" or "C2", ordered by its text.
 */
public class HWRevision implements Comparable<HWRevision> {

    private final String revision;

    public HWRevision(String revision) {
        this.revision = revision == null ? "" : revision.trim();
    }

    /** Compares the texts ignoring case, so that "B" comes before "C" and "C" before "C2". */
    @Override
    public int compareTo(HWRevision other) {
        // Upper-casing with the English locale keeps the order independent of the default locale;
        // comparison goes character by character, so C10 sorts before C9.
        return revision.toUpperCase(java.util.Locale.ENGLISH).compareTo(other.revision.toUpperCase(java.util.Locale.ENGLISH));
    }

    @Override
    public String toString() {
        return revision;
    }
}

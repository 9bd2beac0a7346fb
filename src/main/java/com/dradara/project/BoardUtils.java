/*
 * Static helpers on board names. getBoardName looks up a trimmed hardware STN in a catalogue the
 * caller supplies, falling back to the trimmed software module name. isMPCBoard tests a name's
 * prefix, ignoring case and surrounding blanks.
 */
package com.dradara.project;

import java.util.HashMap;
import java.util.Locale;

/**
 * Board name look-ups in the ESRA board catalogue.
 */
public final class BoardUtils {

    /** Board names of the MPC family start with this prefix. */
    private static final String MPC_PREFIX = "MPC";

    private BoardUtils() {
    }

    /**
     * Finds the board name of a hardware STN in the catalogue, which maps STNs and software module
     * names to board names.
     *
     * @param hardwareStn the STN read from the board
     * @param swModule the software module running on it, tried when the STN is not catalogued
     * @param catalog the ESRA board catalogue
     * @return the board name, or null when neither is catalogued
     */
    public static String getBoardName(String hardwareStn, String swModule, HashMap<String, String> catalog) {
        if (catalog == null) {
            return null;
        }
        // Keys are looked up trimmed, so " 1234 " finds the entry for 1234; a null STN goes
        // straight to the module name.
        String name = hardwareStn != null ? catalog.get(hardwareStn.trim()) : null;
        if (name == null && swModule != null) {
            name = catalog.get(swModule.trim());
        }
        return name;
    }

    /**
     * @param boardName a board name, may be null
     * @return true for boards of the MPC family
     */
    public static boolean isMPCBoard(String boardName) {
        // Upper-casing with the English locale keeps the test independent of the user's locale, so
        // " mpc-x" becomes "MPC-X" and matches.
        return boardName != null && boardName.trim().toUpperCase(Locale.ENGLISH).startsWith(MPC_PREFIX);
    }
}

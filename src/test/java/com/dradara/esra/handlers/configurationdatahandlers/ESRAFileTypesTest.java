/*
 * Checks the descriptions of two ESRAFileTypes constants against the plain texts shown to users.
 */
package com.dradara.esra.handlers.configurationdatahandlers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ESRAFileTypesTest {

    /** The file choosers show these descriptions as the file type. */
    @Test
    public void fileTypeDescriptionsAreTextsNotResourceKeys() {
        // Comparing with the exact texts catches a description that was left as a lookup key.
        assertEquals("Encrypted Measurement configuration", ESRAFileTypes.EMC_V2.getDescription());
        assertEquals("DLG configuration", ESRAFileTypes.EDC.getDescription());
    }
}

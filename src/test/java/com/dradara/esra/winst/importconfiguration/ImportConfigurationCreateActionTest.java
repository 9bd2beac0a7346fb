/*
 * Checks that the resource bundle maps the key for the "compact project only" refusal to readable
 * text. In the value, the key's underscores become spaces, and its line break stays.
 */
package com.dradara.esra.winst.importconfiguration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dradara.util.KBResourceBundle;

/**
 * File > Import > Import Configurations on a project that is no compact one tells why in words.
 */
public class ImportConfigurationCreateActionTest {

    @Test
    public void theMessageForAProjectThatIsNoCompactOneIsText() {
        // The key holds a real newline character, not the two letters backslash and n. The value
        // keeps that newline between its two sentences.
        assertEquals("The Manage feature is accessible for only compact project file.\nSave the current project as compact project file and try again.",
                KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(
                        "The_Manage_feature_is_accessible_for_only_compact_project_file.\nSave_the_current_project_as_compact_project_file_and_try_again."));
    }
}

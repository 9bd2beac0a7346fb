/*
 * Looks up each reason key in its resource bundle through KBResourceBundle and fails if the text
 * returned equals the key itself.
 */
package com.dradara.esra.winst.saveasproject;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.dradara.util.KBResourceBundle;

/**
 * The reasons that the project jobs give the project change controller are shown as text when
 * the changed project is closed, not as their keys.
 */
public class ProjectChangeMessagesTest {

    /**
     * Each row pairs a bundle name, given with dots or with slashes, with a key; keys must be
     * spelled exactly as in the bundles, since the lookup goes by the literal string.
     */
    private static final String[][] REASONS = {
        { "com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle", "Project_file_translation_imported" },
        { "com/dradara/esra/winst/WinstResourceBundle", "User_comment_of_events_importted" },
        { "com/dradara/esra/winst/WinstResourceBundle", "filter_file_settings_changed" },
        { "com/dradara/esra/winst/WinstResourceBundle", "Hex_file_loaded_into_<nodeNumber>_software_configuration." },
        { "com/dradara/esra/winst/WinstResourceBundle", "Old_project_file_was_converted." },
        { "com/dradara/esra/winst/WinstResourceBundle", "The_EEP_Descriptor_has_been_changed." },
        { "com/dradara/esra/winst/project/ProjectResourceBundle", "Multiple_project_has_been_modified" },
        { "com/dradara/esra/winst/measurement/MeasurementResourceBundle", "Added_measurement_configuration(s)." },
    };

    @Test
    public void everyReasonOfTheProjectJobsIsText() {
        for (String[] reason : REASONS) {
            assertNotEquals(reason[1], KBResourceBundle.getBundle(reason[0]).getString(reason[1]));
        }
    }
}

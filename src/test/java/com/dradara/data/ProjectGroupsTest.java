/*
 * Puts one custom BoardSignalGroup instance into both the I/O channel groups and the process data
 * groups of a Project, next to one built-in group in each. Then it walks each list with for-each
 * and removes the custom group through the project during the walk.
 */
package com.dradara.data;

import static org.junit.Assert.assertEquals;

import com.dradara.util.MlsString;

import org.junit.Test;

public class ProjectGroupsTest {

    /** The signal views delete a custom group by walking the project's groups and removing it. */
    @Test
    public void aGroupIsRemovedWhileTheGroupsAreWalked() {
        Project project = new Project(null, null, null, "p", null, ProjectHwType.ESRA_HW);
        BoardSignalGroup custom = new BoardSignalGroup(new MlsString(null, "Custom"), true, 7, true);
        project.addIOChannelGroup(new BoardSignalGroup(new MlsString(null, "Inputs"), false, 1, true));
        project.addIOChannelGroup(custom);
        project.addPDGroup(new BoardSignalGroup(new MlsString(null, "Data"), false, 2, true));
        project.addPDGroup(custom);
        // Removing through the project while looping over getIOChannelGroups only works if the
        // loop is not walking the very list the removal changes; otherwise the for-each could
        // throw ConcurrentModificationException.
        for (BoardSignalGroup group : project.getIOChannelGroups()) {
            if (group.isCustomSignalGroup()) {
                project.removeIOChannelGroup(group);
            }
        }
        for (BoardSignalGroup group : project.getPDGroups()) {
            if (group.isCustomSignalGroup()) {
                project.removePDGroup(group);
            }
        }
        // Each list keeps just its built-in group, so the shared custom group left both lists.
        assertEquals(1, project.getIOChannelGroups().size());
        assertEquals(1, project.getPDGroups().size());
    }
}

/*
 * Reads a project with two configurations, base nodes 3 and 5, that both have an event with id 17.
 * It then imports comments from a second project file held in memory, which carries a comment only
 * on node 3's event. importUserComments returns how many comments it applied. The comment must
 * land only in the configuration it came from, even though the event id repeats.
 */
package com.dradara.data.XMLHandler.projectupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.project.SchemaHandler;
import com.dradara.util.io.VirtualFile;

/**
 * Takes the event comments of another project file into a project.
 */
public class EventUserCommentUpdaterTest {

    /**
     * Builds the project text with a digest comment line and an XML declaration ahead of the root;
     * the argument is spliced into the attributes of node 3's event, so an empty string gives an
     * event without a comment.
     */
    private static String project(String comment) {
        return "<!--digest:00-->\n<?xml version='1.0' encoding='UTF-8'?><project name='Plant'>"
                + "<bswConfig baseNode='3' name='c3'><fmnSection id='0'><event id='17' name='Door' read='1' write='0'" + comment + "/></fmnSection></bswConfig>"
                + "<bswConfig baseNode='5' name='c5'><fmnSection id='0'><event id='17' name='Brake' read='1' write='0'/></fmnSection></bswConfig></project>";
    }

    @Test
    public void theCommentsOfAProjectReachTheEventsOfTheirConfiguration() throws Exception {
        // The target project is read from the text with no comment.
        Project project = new XMLReader(new ByteArrayInputStream(project("").getBytes(StandardCharsets.UTF_8)), new SchemaHandler()).readProject();
        byte[] other = project(" comment='Replace door switch'").getBytes(StandardCharsets.UTF_8);

        // Exactly one comment is applied from the in-memory file.
        assertEquals(1, new EventUserCommentUpdater(project).importUserComments(new VirtualFile(null, "other.project", other)));
        assertEquals("Replace door switch", project.getBSWConfigByBaseNodeNumber(3).getEvents().get(0).getComment());
        // Node 5's event has the same id 17 but stays without a comment, so matching goes by
        // configuration as well as by id.
        assertNull(project.getBSWConfigByBaseNodeNumber(5).getEvents().get(0).getComment());
    }
}

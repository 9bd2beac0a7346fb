/*
 * Checks that the requests of an application inside a BSW configuration survive a round trip:
 * XMLReader reads them from a project string and XMLWriter writes the project back. The same
 * assertions run on the project read from the string and on the one read again from the written
 * bytes. Both reader and writer take a SchemaHandler, and the written bytes feed straight back
 * into read.
 */
package com.dradara.data.XMLHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.dradara.data.ExpressionFormat;
import com.dradara.data.Project;
import com.dradara.data.Request;
import com.dradara.project.SchemaHandler;

public class ApplicationRequestsTest {

    /**
     * A minimal project: one configuration with base node 3, holding one request with one two-byte
     * parameter whose default is 30.
     */
    private static final String PROJECT = "<project name='Plant'><bswConfig baseNode='3' name='c3'><application name='Door control' version='2.1'>"
            + "<request name='Door timeout' header='40 01 0A' currentValue='true' read='1' write='2'>"
            + "<parameter name='Timeout' size='2' default='30'><expressionFormat factor='1' outputFormat='DECIMAL'>"
            + "<logicalView unit='s' max='600'/></expressionFormat></parameter></request></application></bswConfig></project>";

    private static Project read(byte[] content) throws Exception {
        return new XMLReader(new ByteArrayInputStream(content), new SchemaHandler()).readProject();
    }

    @Test
    public void theRequestsOfAnApplicationAreReadAndWrittenWithIt() throws Exception {
        Project project = read(PROJECT.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        new XMLWriter(project, Project.ProjectType.XML_PROJECT, new SchemaHandler()).writeXML(written, true);
        for (Project p : new Project[] { project, read(written.toByteArray()) }) {
            // Looked up by base node 3, matching baseNode in the XML.
            Request request = p.getBSWConfigByBaseNodeNumber(3).getApplicationFeature().getRequests().get(0);
            assertEquals("Door timeout", request.getName());
            // The header attribute holds hex bytes separated by spaces, so 40 01 0A become 64, 1
            // and 10.
            assertEquals("[64, 1, 10]", java.util.Arrays.toString(request.getHeader()));
            assertTrue(request.getHasCurrentValue());
            // write='2' in the XML grants write permission at 2.
            assertTrue(request.getPermission().isWritePermissionGranted(2));
            assertEquals(2, request.getRequestData(0).getSizeInBytes());
            assertEquals(30, request.getRequestData(0).getDefaultValue());
            ExpressionFormat format = (ExpressionFormat) request.getRequestData(0).getDisplayFormat();
            // The parameter's size of 2 bytes becomes a 16-bit variable base in its format.
            assertEquals(16, format.getVariableBase().getSizeInBits());
            // The logical view's max, compared as a double with zero tolerance.
            assertEquals(600, format.getLogicalView().getMaxValue(), 0);
        }
    }
}

/*
 * Tests the static table helpers of the hex-file import view against a small project.
 * `openProject` reads the project XML and installs a proxy context that returns it, so the view's
 * static methods see it. One test checks that building the table rows leaves the project's boards
 * alone. The other checks that a row ticked for update without a hex file stops the import with an
 * error.
 */
package com.dradara.esra.winst.importhexfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

public class ImportHexFilesViewTest {

    /**
     * Two boards, on nodes 5 and 3, both use the single BSW config with base node 3.
     */
    private static final String PROJECT = "<project hardwareType=\"ESRA_HW\" name=\"P\" uniqueID=\"p-1\">"
            + "<hardwareSegment name=\"A\"><board node=\"5\" name=\"IO\" bswConfig=\"3\"/><board node=\"3\" name=\"CPU\" bswConfig=\"3\"/>"
            + "</hardwareSegment><bswConfig baseNode=\"3\" generation=\"BSW3GEN\" name=\"C\"/></project>";

    /**
     * Taken when JUnit builds the test instance, which it does once per test, so each test
     * restores the context that was in force before it.
     */
    private final IApplicationContext previous = WinstContext.getInstance();

    @After
    public void tearDown() {
        WinstContext.setContext(previous);
    }

    /** Reads the project and makes it the one the context gives. */
    private static Project openProject() throws Exception {
        // The reader's second argument is null here.
        final Project project = new XMLReader(new ByteArrayInputStream(PROJECT.getBytes(StandardCharsets.UTF_8)), null).readProject();
        // Returns the project for `getProject` and false for any boolean method. Every other call
        // gets null, so a method returning another primitive type would fail on unboxing.
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(ImportHexFilesViewTest.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> method.getName().equals("getProject")
                        ? project : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        return project;
    }

    @Test
    public void tableOfTheConfigurationsLeavesTheProjectItsBoards() throws Exception {
        Project project = openProject();
        // The rows are built only for their side effects here; the check is that the project still
        // has both boards afterwards.
        ImportHexFilesView.buildSwConfigsData();
        assertEquals(2, project.getBoards().size());
    }

    @Test
    public void aConfigurationTickedForUpdateWithoutAHexFileCancelsTheImport() throws Exception {
        openProject();
        Object[][] data = ImportHexFilesView.buildSwConfigsData();
        // The column names are `COLUMN_COUNT` nulls; only the column count matters for
        // `setValueAt`.
        DefaultTableModel model = new DefaultTableModel(data, new Object[ImportHexFilesView.COLUMN_COUNT]);
        // Ticks the update column of row 0, and no hex file has been assigned to that row.
        model.setValueAt(Boolean.TRUE, 0, ImportHexFilesView.UPDATE);
        try {
            ImportHexFilesView.importHexFiles(model, data);
            fail("the import went on without a hex file");
        } catch (Exception e) {
            // The message is passed to `assertTrue` so a wrong exception shows its text in the
            // failure.
            assertTrue(e.getMessage(), e.getMessage().contains("No HEX file was assigned."));
        }
    }
}

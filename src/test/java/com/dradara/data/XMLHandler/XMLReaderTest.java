/*
 * Tests how project XML is read, as the program does it. Project files are written to a temporary
 * folder and read through ProjectFileManager.readProjectXML. Some projects are then written with
 * XMLWriter and read back with XMLReader to check that the content survives the round trip. To
 * judge whether an action is enabled, a test installs a proxy application context that returns the
 * project and the ESRA service mode, and tearDown puts back the context captured when the test
 * instance was created. Further tests check that the content of an external entity stays out of
 * the project and that signals naming a missing board are refused.
 */
package com.dradara.data.XMLHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.data.ProcessData;
import com.dradara.data.Project;
import com.dradara.encrypted.ProjectOpenedChecker;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.e_history.EventHistoryLoader;
import com.dradara.esra.winst.events.e_history.GridEventHistoryCreateAction;
import com.dradara.esra.winst.signal.iochannel.IOChannelCreateAction;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.SchemaHandler;
import com.dradara.project.exception.ProjectException;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;

/**
 * Opens project files with signal groups as the program does and lets the I/O channel action judge
 * the project.
 */
public class XMLReaderTest {

    /**
     * One hardware segment holding the board at node 3, which every signal in GROUPS names.
     */
    private static final String BOARD = "<hardwareSegment name='A'><board node='3' name='CPU'/></hardwareSegment>";

    /**
     * One I/O channel group with a single channel access and one process data group with a single
     * process data entry, both on node 3. Without BOARD, these signals name a board that does not
     * exist.
     */
    private static final String GROUPS = "<ioChannelGroup id='1' name='Inputs'>"
            + "<channelAccess node='3' name='DI_1' unit='V' netVar='12'>"
            + "<variable name='di1' size='16'><expressionFormat factor='0.1' max='240' outputFormat='DECIMAL'/></variable>"
            + "<ioChannel name='X1.1' read='1' write='0' signalPin='X1.1' groundPin='X1.2'/></channelAccess></ioChannelGroup>"
            + "<pdGroup id='2' name='Speeds'><processData node='3' name='V_ACT' unit='km/h' read='1' write='0'>"
            + "<variable name='v' size='32'><bitFieldFormat/></variable></processData></pdGroup>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so this holds the context that was active before
     * that test ran.
     */
    private final IApplicationContext previous = WinstContext.getContext();

    /**
     * The I/O channel action at level 1, the default licence's, made without its menu icon, which
     * needs a screen.
     */
    private static class IOChannels extends IOChannelCreateAction {
        IOChannels() {
            super("Service", new ProjectOpenedChecker());
            esraLevel = 1;
        }
    }

    /**
     * The board points at BSW configuration 3, whose single FMN section holds event 17, named Door
     * fault.
     */
    private static final String EVENTS = "<hardwareSegment name='A'><board node='3' name='CPU' bswConfig='3'/></hardwareSegment>"
            + "<bswConfig baseNode='3' generation='BSW2GEN' name='c3'><application name='a' version='1'/><ehl/>"
            + "<fmnSection id='0'><event id='17' name='Door fault' priority='2' read='1' write='0'/></fmnSection></bswConfig>";

    /** The event history action at level 1, made without its menu icon, which needs a screen. */
    private static class EventHistory extends GridEventHistoryCreateAction {
        EventHistory() {
            super(1, 1, "Service", new ProjectOpenedChecker());
            ehProv = new EventHistoryLoader();
        }
    }

    @After
    public void tearDown() {
        // The application context is global, so each proxy a test installs would otherwise remain
        // active for later tests.
        WinstContext.setContext(previous);
    }

    private Project open(String content) throws IOException, ProjectException {
        // TemporaryFolder.newFile fails if the name already exists, so each test may call this at
        // most once.
        File file = folder.newFile("plant.project");
        Files.write(file.toPath(), ("<project hardwareType='ESRA_HW' name='Plant'>" + content + "</project>").getBytes(StandardCharsets.UTF_8));
        return ProjectFileManager.readProjectXML(new VirtualFile(file));
    }

    /** Whether the I/O channel action is enabled with the project open in ESRA mode. */
    private static boolean ioChannelsEnabled(final Project project) {
        // The proxy answers getProject with the given project and every other method with
        // ServiceMode.ESRA. Any context method that refresh calls must therefore accept that value
        // as its return type.
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class },
                (proxy, method, args) -> method.getName().equals("getProject") ? project : ServiceMode.ESRA));
        IOChannels action = new IOChannels();
        // refresh works out the enabled state from the installed context, and isEnabled reads the
        // result.
        action.refresh();
        return action.isEnabled();
    }

    @Test
    public void theChannelGroupOfTheProjectFileEnablesIOChannelsAlsoWhenWrittenAgain() throws Exception {
        Project project = open(BOARD + GROUPS);
        // The member of the process data group must have been resolved to a ProcessData signal
        // when the file was read.
        assertTrue(project.getPDGroups().get(0).getMembers().get(0).getSignal() instanceof ProcessData);
        assertTrue(ioChannelsEnabled(project));

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        new XMLWriter(project, Project.ProjectType.XML_PROJECT, new SchemaHandler()).writeXML(written, true);
        // The written bytes are read back directly with XMLReader, without going through a file.
        Project reread = new XMLReader(new ByteArrayInputStream(written.toByteArray()), new SchemaHandler()).readProject();
        assertEquals("DI_1", reread.getIOChannelGroups().get(0).getMembers().get(0).getSignal().getName());
        assertTrue(ioChannelsEnabled(reread));
    }

    @Test
    public void anImportedEventCommentIsKeptWhenTheProjectIsSavedAsXMLAgain() throws Exception {
        Project project = open(EVENTS);
        project.getBSWConfigByBaseNodeNumber(3).getEvents().get(0).setComment(new MlsString(null, "Check door switch"));
        // The updater copies the changed comment into the DOM tree the project was read from. That
        // tree is then serialised as it is, instead of writing a new document from the model.
        new XMLUpdater(project.getProjectElement(), Project.ProjectType.XML_PROJECT, new SchemaHandler()).updateDOMTree(project);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        XMLWriter.write(project.getProjectElement().getOwnerDocument(), written, true);
        Project reread = new XMLReader(new ByteArrayInputStream(written.toByteArray()), new SchemaHandler()).readProject();
        assertEquals("Check door switch", reread.getBSWConfigByBaseNodeNumber(3).getEvents().get(0).getComment());
    }

    @Test
    public void anEntityThatNamesAnotherFileIsNotReadIntoTheProject() throws Exception {
        File other = folder.newFile("segment.xml");
        Files.write(other.toPath(), "<hardwareSegment name='B'/>".getBytes(StandardCharsets.UTF_8));
        File file = folder.newFile("entity.project");
        // The DOCTYPE declares an entity whose content is the second file, a segment named B. If
        // the parser expanded it, the project would have two hardware segments.
        Files.write(file.toPath(), ("<!DOCTYPE project [<!ENTITY segment SYSTEM '" + other.toURI() + "'>]>"
                + "<project hardwareType='ESRA_HW' name='Plant'>" + BOARD + "&segment;</project>").getBytes(StandardCharsets.UTF_8));
        assertEquals(1, ProjectFileManager.readProjectXML(new VirtualFile(file)).getHardwareSegments().size());
    }

    @Test
    public void aSignalOnAMissingBoardIsRefused() throws Exception {
        try {
            // GROUPS without BOARD, so the signals name node 3, which is not in the project.
            open(GROUPS);
            fail("opened a project whose signals name a missing board");
        } catch (ProjectException e) {
            // The failure must come from XMLReaderException, wrapped as the cause of the
            // ProjectException. Its message is shown if the assertion fails.
            assertTrue(e.getCause().getMessage(), e.getCause() instanceof XMLReaderException);
        }
    }

    @Test
    public void theEventsAndEventHistoryOfTheProjectFileReachEventMemoryAndEventHistoryAlsoWhenWrittenAgain() throws Exception {
        Project project = open(EVENTS);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        new XMLWriter(project, Project.ProjectType.XML_PROJECT, new SchemaHandler()).writeXML(written, true);
        // The same checks run on the project as opened and on the project read back from the
        // written XML.
        for (final Project p : new Project[] { project,
                new XMLReader(new ByteArrayInputStream(written.toByteArray()), new SchemaHandler()).readProject() }) {
            // The event is taken from the event memory's list for board 3, which the memory builds
            // from the project.
            AbsoluteEvent event = new EventListwithMasters(p).getEList(p.getBoardByNodeNumber(3)).getEventList().get(0);
            assertEquals(17, event.getID());
            assertEquals("Door fault", event.getName());
            // The event held by the event memory must equal the event that the FMN section of the
            // configuration holds.
            assertEquals(event.getE(), p.getBSWConfigByBaseNodeNumber(3).getFMNSections().get(0).getEvents().get(0));
            // Unlike ioChannelsEnabled, this proxy answers methods that return a boolean with
            // TRUE, and every other method apart from getProject with ESRA.
            WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                    new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> method.getName().equals("getProject") ? p
                            : method.getReturnType() == boolean.class ? Boolean.TRUE : ServiceMode.ESRA));
            EventHistory action = new EventHistory();
            action.refresh();
            assertTrue(action.isEnabled());
        }
    }
}

/*
 * Tests name lookup for internal errors from an XML error list. The path runs from board to
 * firmware to libware to error list, and only the released libware counts. Cause messages with the
 * same number are joined, the language can be switched, and anything not found falls back to its
 * number as text. `@Before` writes the list as IEGeneral.xml to a temp folder and points both
 * schema-folder system properties at it. `@After` clears the properties and removes the file and
 * folder.
 */
package com.dradara.esra.winst.internalerror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InternalErrorLookupTest {

    /** Board MB03B runs firmware FW1, whose released libware LW1 names error list EL1; LW2 is a draft. */
    private static final String ERROR_LIST = "<InternalErrors>"
            + "<Boards><Board name='MB03B'><RefOption role='FIRMWARE'><Ref>FW1</Ref></RefOption></Board></Boards>"
            + "<Firmwares><Firmware id='FW1'><RefOption role='LIBWARE'><Ref>LW1</Ref><Ref>LW2</Ref></RefOption></Firmware></Firmwares>"
            + "<Libwares><Libware id='LW1' baseSoftwareGeneration='BSW2GEN' state='released'><ErrorListRef>EL1</ErrorListRef></Libware>"
            + "<Libware id='LW2' baseSoftwareGeneration='BSW2GEN' state='draft'><ErrorListRef>EL2</ErrorListRef></Libware></Libwares>"
            + "<InternalErrorLists>"
            + "<ErrorList ID='EL2'><Service serviceNumber='1' name='Draft'/></ErrorList>"
            + "<ErrorList ID='EL1'><Service serviceNumber='1' name='Communication'><ErrorGroup errorGroupNumber='5' name='Timing'>"
            + "<Cause causeNumber='128'><Message language='en_EN' message='Low voltage'/><Message language='de_DE' message='Unterspannung'/></Cause>"
            + "<Cause causeNumber='128'><Message language='en_EN' message='Timeout'/></Cause>"
            + "<Cause causeNumber='129'><Message language='en_EN' message='overrun'/></Cause>"
            + "</ErrorGroup></Service></ErrorList>"
            + "</InternalErrorLists></InternalErrors>";

    private File folder;

    @Before
    public void writeErrorList() throws Exception {
        folder = Files.createTempDirectory("ie").toFile();
        Files.write(new File(folder, "IEGeneral.xml").toPath(), ERROR_LIST.getBytes("UTF-8"));
        // Both properties point at the same folder; the lookup is built after this, so it finds
        // the file here.
        System.setProperty("systemxsd.dir", folder.getPath());
        System.setProperty("xsd.dir", folder.getPath());
    }

    @After
    public void removeErrorList() {
        System.clearProperty("systemxsd.dir");
        System.clearProperty("xsd.dir");
        // The file must be deleted before the folder, because `File.delete` removes only empty
        // folders.
        new File(folder, "IEGeneral.xml").delete();
        folder.delete();
    }

    @Test
    public void namesComeFromTheErrorListsOfTheBoardsFirmware() throws Exception {
        InternalErrorLookup lookup = new InternalErrorLookup();
        // Ties node 1 to board MB03B, so the lookups below for node 1 follow that board's firmware
        // to EL1.
        lookup.setBoardName(1, "MB03B");
        assertEquals("Communication", lookup.getServiceName(1, 1));
        assertEquals("Timing", lookup.getErrorGroupName(1, 1, 5));
        // messages of one cause number are joined, each started in lower case, the whole in upper case
        String message = lookup.getCauseMessage(1, 1, 5, 128);
        // Both orders are allowed, because the test does not fix the order in which the two
        // messages for cause 128 are joined.
        assertTrue(message, message.equals("Low voltage or timeout") || message.equals("Timeout or low voltage"));
        // The only message for 129, "overrun", comes back with an upper-case first letter.
        assertEquals("Overrun", lookup.getCauseMessage(1, 1, 5, 129));
        lookup.setLanguage("de_DE");
        // In German, cause 128 has just one message, so nothing is joined.
        assertEquals("Unterspannung", lookup.getCauseMessage(1, 1, 5, 128));
    }

    @Test
    public void whatIsNotFoundStaysANumber() throws Exception {
        InternalErrorLookup lookup = new InternalErrorLookup();
        lookup.setBoardName(1, "MB03B");
        // Service 2 is not in EL1, so its number comes back as text.
        assertEquals("2", lookup.getServiceName(1, 2));
        assertEquals("6", lookup.getErrorGroupName(1, 1, 6));
        // Error group 300 is also absent, and also comes back as its own number.
        assertEquals("300", lookup.getErrorGroupName(1, 1, 300));
        assertEquals("130", lookup.getCauseMessage(1, 1, 5, 130));
        // a board with no firmware reference finds nothing
        lookup.setBoardName(2, "XX01");
        assertEquals("1", lookup.getServiceName(2, 1));
    }
}

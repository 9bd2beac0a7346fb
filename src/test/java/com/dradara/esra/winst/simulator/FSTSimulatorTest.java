/*
 * Drives FSTSimulator through handleFileRequest with hand-built terminal messages, against a
 * temporary folder mapped as the unit's folder C:\DLG\. Each test writes one sub folder holding a
 * 3-byte file, then sends requests whose command selects size, listing, open or folder creation,
 * and checks the status and data words that come back. Created and deleted entries are checked in
 * the sibling folder with the "_temp" suffix, the folder the simulator is shown to read and write.
 * The last test reaches the same simulator through FstHandler on a FakeUnit, so the deletion runs
 * as the configuration side drives it.
 */
package com.dradara.esra.winst.simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.simulator.jaxb.XMLFST;
import com.dradara.util.ProgressAdapter;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.bind.JAXBContext;
import javax.xml.stream.XMLInputFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FSTSimulatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Puts the path one character per short after prefix leading zero words and leaves one zero
     * word after it; for example, prefix 1 and "AB" give {0, 'A', 'B', 0}.
     */
    private static TerminalMessage request(int command, int prefix, String path) {
        short[] data = new short[prefix + path.length() + 1];
        for (int i = 0; i < path.length(); i++) {
            data[prefix + i] = (short) path.charAt(i);
        }
        return new TerminalMessage((short) 0, (short) 0x14, (short) command, data);
    }

    /** The unit's folder C:\DLG\ holding C1\CONFIG.KCF (3 bytes), simulated on the local folder dlg. */
    private static FSTSimulator simulator(File dlg) throws Exception {
        new File(dlg, "C1").mkdir();
        Files.write(new File(dlg, "C1/CONFIG.KCF").toPath(), new byte[] {1, 2, 3});
        FSTSimulator sim = new FSTSimulator();
        // The Java escapes make the unit path C:\DLG\ with a trailing separator, so the request
        // paths below fall under it; the mapping is handed to the simulator only after the files
        // are written.
        sim.prepareFileMap(JAXBContext.newInstance(XMLFST.class).createUnmarshaller().unmarshal(XMLInputFactory.newInstance().createXMLStreamReader(
                new StringReader("<FST><FileMap unitFilePath=\"C:\\DLG\\\" localFilePath=\"" + dlg.getPath() + "\"/></FST>")), XMLFST.class).getValue());
        return sim;
    }

    /** A mapped folder of the unit serves its sub folders and files, and takes new folders, on any system. */
    @Test
    public void mappedFolderServesItsSubFolders() throws Exception {
        File dlg = tmp.newFolder("DLG");
        FSTSimulator sim = simulator(dlg);

        // the file's size: status 0, then 3 in four bytes
        assertArrayEquals(new short[] {0, 0, 0, 0, 3}, sim.handleFileRequest(request(0x05, 1, "C:\\DLG\\C1\\CONFIG.KCF")).getData());
        // The listing request uses three leading words; its answer holds the entry count 1 in word
        // 1, and word 3 holds 'C', the first letter of CONFIG.KCF.
        short[] listing = sim.handleFileRequest(request(0x10, 3, "C:\\DLG\\C1\\*.*")).getData();
        assertEquals(1, listing[1]);
        assertEquals('C', listing[3]);
        // Command 0x20 answers status 0 for the new folder C2, which then exists in the dlg_temp
        // folder.
        assertEquals(0, sim.handleFileRequest(request(0x20, 1, "C:\\DLG\\C2")).getData()[0]);
        assertEquals(true, new File(dlg.getPath() + "_temp", "C2").isDirectory());
    }

    /** A mapped folder is refused as a file to open, and once deleted it lists no entries. */
    @Test
    public void mappedFolderIsNoFileAndListsEmptyOnceDeleted() throws Exception {
        File dlg = tmp.newFolder("DLG");
        FSTSimulator sim = simulator(dlg);

        // Command 0x00 on a path that names a folder answers status 0x05 in word 0 instead of
        // opening it.
        assertEquals(0x05, sim.handleFileRequest(request(0x00, 2, "C:\\DLG\\C1")).getData()[0]);
        // The file goes first because File.delete removes only an empty folder; the listing then
        // answers {0, 0}, status 0 and no entries, not an error.
        new File(dlg.getPath() + "_temp", "C1/CONFIG.KCF").delete();
        new File(dlg.getPath() + "_temp", "C1").delete();
        assertArrayEquals(new short[] {0, 0}, sim.handleFileRequest(request(0x10, 3, "C:\\DLG\\C1\\*.*")).getData());
    }

    /** A configuration named by the folder of its uploaded file is deleted with that folder, as a listed one. */
    @Test
    public void uploadedConfigurationIsDeletedWithItsFolder() throws Exception {
        File dlg = tmp.newFolder("DLG");
        FSTSimulator sim = simulator(dlg);
        // The lambda answers each message with the simulator's data words, so the handler works on
        // the mapped folder as on a unit.
        FstHandler fst = FstHandler.get(new FakeUnit(m -> sim.handleFileRequest(m).getData()));
        // The parent of the uploaded file is the unit path of C1, the folder a configuration named
        // by its folder carries.
        String folderPath = fst.mkFile("C:\\DLG\\C1\\CONFIG.KCF").getParentIFile().getPath();

        // An anonymous subclass of DataLogConfig gives a configuration on the same FstHandler with
        // the base path C:\DLG\; its other arguments are passed as given.
        DlgConfigurationFileUtils.deleteLogFiles(new DataLogConfig(null, fst, 3, "C:\\DLG\\", null) { }, fst.mkFile(folderPath),
                new ProgressAdapter(), true);
        // The deletion went through the simulator, so C1 is gone from the dlg_temp folder.
        assertFalse(new File(dlg.getPath() + "_temp", "C1").exists());
    }
}

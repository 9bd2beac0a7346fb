/*
 * Runs the EEP data export against a FakeUnit registered with ConnectionManager2 rather than a
 * real board. A project with board node 3 and a descriptor whose area lists structures are loaded.
 * EepMemoryExporter then reads the memory blocks of the area through the unit, and the descriptor
 * file manager writes them to an EEF file. The panel helper builds the export dialog's state
 * without a window. Both tests change the global context and the connection list, so each restores
 * them in a finally block whatever the outcome.
 */
package com.dradara.esra.winst.eepdescriptor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.util.io.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * EEP data export of an area whose first variable lies beyond the first block, to an EEF file.
 */
public class EepMemoryExporterTest {

    /**
     * The board in the project has the node 3 and the name CPU-A, which the descriptor's board
     * also uses.
     */
    private static final String PROJECT = "<project hardwareType='ESRA_HW' name='Plant'>"
            + "<hardwareSegment name='A'><board node='3' name='CPU-A'/></hardwareSegment></project>";
    /**
     * One structure at 0x0100 holds a single two-byte unsigned variable, so the area needs two
     * bytes from address 0x0100.
     */
    private static final String DESCRIPTOR = "<EEPDescriptor version=\"1.0\"><FileInfo>Tram operating data</FileInfo>"
            + "<BasicType name=\"UINT16\" size=\"2\" signed=\"false\"/><CompositeType name=\"Counters\" length=\"2\">"
            + "<Variable name=\"starts\" offset=\"0\" type=\"UINT16\"/></CompositeType><Board name=\"CPU-A\" node=\"3\">"
            + "<Area name=\"EEPROM\" number=\"2\"><Structure name=\"counters\" type=\"Counters\" base=\"0x0100\"/></Area>"
            + "</Board></EEPDescriptor>";

    /** The export dialog without its window (none opens without a screen), listing the areas. */
    private static EEPDataExportPanel panel(List<MemoryArea> areas) throws Exception {
        // allocateInstance creates the panel without running any constructor, so no dialog is
        // built, and the fields listed below are then set by reflection.
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        EEPDataExportPanel panel = (EEPDataExportPanel) ((Unsafe) unsafe.get(null)).allocateInstance(EEPDataExportPanel.class);
        // Every area is marked selected, with one true per area, and a standalone progress bar is
        // supplied.
        Object[][] fields = {{"areas", areas}, {"selected", Collections.nCopies(areas.size(), true)}, {"progressBar", new JProgressBar()}};
        for (Object[] value : fields) {
            Field field = EEPDataExportPanel.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(panel, value[1]);
        }
        return panel;
    }

    @Test
    public void anAreaBeyondTheFirstBlockIsReadAndWrittenWithThePositionFields() throws Exception {
        IApplicationContext previous = WinstContext.getContext();
        ApplicationContext context = new ApplicationContext();
        context.setProject(new XMLReader(new ByteArrayInputStream(PROJECT.getBytes(UTF_8)), null).readProject());
        WinstContext.setContext(context);
        // The unit answers every request with the same reply. The data after the leading element,
        // 0x04 then 0x03, form the little-endian value 0x0304 = 772 that is checked in the EEF
        // file.
        FakeUnit unit = new FakeUnit(message -> new short[] {0, 0x04, 0x03});
        ConnectionManager2.getInstance().addConnection(unit);
        File file = File.createTempFile("eep", ".eef");
        try {
            EEPDescriptorFileManager manager = EEPDescriptorFileManager.getInstance();
            manager.open(new VirtualFile("", "operating.epd", DESCRIPTOR.getBytes(UTF_8)));
            PositionInfoDataContainer position = new PositionInfoDataContainer();
            position.setData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_NUMBER, "TN4711");
            // Only the train number is set, so the other position fields are written empty, as the
            // expected text shows.
            manager.getDescriptorHandler().getDescriptor().getHeader().setPositionInfo(position);
            EEPDataExportPanel panel = panel(manager.getDescriptorHandler().getDescriptor().getBoards().get(0).getAreas());

            // Reading comes before the export, because the exported value of 772 is the one read
            // here from the unit.
            new EepMemoryExporter(panel).readMemoryData();
            manager.exportTo(file, panel);

            String eef = new String(Files.readAllBytes(file.toPath()), UTF_8);
            assertTrue(eef, eef.contains("<PositionInfo>Train Number: TN4711; Train ID: ; Consist ID: ;"));
            // 772 is 4 + 3 * 256, built from the two data bytes of the reply.
            assertTrue(eef, eef.contains("<Variable address=\"0x0100\" name=\"starts\" structure=\"counters\" value=\"772\"/>"));
        } finally {
            ConnectionManager2.getInstance().removeConnection(unit);
            WinstContext.setContext(previous);
            file.delete();
        }
    }

    /**
     * A block at an odd address is read from the even address before it, one byte more; a
     * variable beyond the first block's window gets a block of its own, not one spanning the gap.
     */
    @Test
    public void aBlockAtAnOddAddressAndOneBeyondAGapAreReadWithTheirOwnLengths() throws Exception {
        IApplicationContext previous = WinstContext.getContext();
        ApplicationContext context = new ApplicationContext();
        context.setProject(new XMLReader(new ByteArrayInputStream(PROJECT.getBytes(UTF_8)), null).readProject());
        WinstContext.setContext(context);
        // The reply depends on the last data element of the request. When it is 3, as for the
        // three-byte read of the odd structure, the unit returns 0xAA for the even address 0x0100
        // before it and then 0x04, 0x03. Every other request gets 0x02, 0x01.
        FakeUnit unit = new FakeUnit(message -> message.getData()[message.getData().length - 1] == 3
                ? new short[] {0, 0xAA, 0x04, 0x03} : new short[] {0, 0x02, 0x01});
        ConnectionManager2.getInstance().addConnection(unit);
        try {
            EEPDescriptorFileManager manager = EEPDescriptorFileManager.getInstance();
            // The counters structure moves to the odd address 0x0101, and a second structure named
            // low is added at 0x0000, which leaves a gap between them.
            manager.open(new VirtualFile("", "operating.epd", DESCRIPTOR.replace("0x0100", "0x0101")
                    .replace("</Area>", "<Structure name=\"low\" type=\"Counters\" base=\"0x0000\"/></Area>").getBytes(UTF_8)));
            MemoryArea area = manager.getDescriptorHandler().getDescriptor().getBoards().get(0).getAreas().get(0);

            new EepMemoryExporter(panel(Collections.singletonList(area))).readMemoryData();

            // Two requests are sent, one per block, instead of one read spanning 0x0000 to 0x0102.
            assertEquals(2, unit.sent.size());
            // Low byte first: 0x02 | 0x01 << 8 is 0x0102, from the block at 0x0000.
            assertEquals(0x0102, area.getByte(0x0000) | area.getByte(0x0001) << 8);
            // The byte at 0x0100 is the extra one read from the even address. Addresses 0x0101 and
            // 0x0102 hold 0x04 and 0x03, which give 0x0304.
            assertEquals(0x0304, area.getByte(0x0101) | area.getByte(0x0102) << 8);
        } finally {
            ConnectionManager2.getInstance().removeConnection(unit);
            WinstContext.setContext(previous);
        }
    }
}

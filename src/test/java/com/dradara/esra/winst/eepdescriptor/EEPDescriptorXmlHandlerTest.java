/*
 * Tests EEPDescriptorXmlHandler, which parses descriptors from an in-memory stream. The tests
 * check the types, boards, areas and structures of a valid descriptor, and which single faults
 * make a descriptor invalid or its version unsupported. They also check that an external entity's
 * content is not read, that numbers are parsed in decimal or hexadecimal, and that values are read
 * little-endian from the memory blocks given to an area.
 */
package com.dradara.esra.winst.eepdescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import com.dradara.esra.winst.eepdescriptor.data.BasicVariableType;
import com.dradara.esra.winst.eepdescriptor.data.BoardDescriptor;
import com.dradara.esra.winst.eepdescriptor.data.CompositeVariableType;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.esra.winst.eepdescriptor.data.MemoryInfo;
import com.dradara.esra.winst.eepdescriptor.data.StructureInstance;

/**
 * Parses EEP descriptors and reads values out of the memory blocks of an area.
 */
public class EEPDescriptorXmlHandlerTest {

    /**
     * Two 2-byte basic types; the composite Counters, whose variables sit at offsets 0 and 0x2;
     * Counters2, which refers to Counters; and board BCU at node 3, whose area 2 holds a Counters
     * structure at 0x0100. The FileInfo text carries spaces on both sides.
     */
    private static final String DESCRIPTOR = "<EEPDescriptor version=\"1.0\">"
            + "<FileInfo> Brake unit operating data </FileInfo>"
            + "<BasicType name=\"UINT16\" size=\"2\" signed=\"false\"/>"
            + "<BasicType name=\"INT16\" size=\"2\" signed=\"true\"/>"
            + "<CompositeType name=\"Counters\" length=\"4\">"
            + "<Variable name=\"starts\" offset=\"0\" type=\"UINT16\"/>"
            + "<Variable name=\"delta\" offset=\"0x2\" type=\"INT16\"/>"
            + "</CompositeType>"
            + "<CompositeType name=\"Counters2\" length=\"4\" ref=\"Counters\"/>"
            + "<Board name=\"BCU\" node=\"3\"><Area name=\"EEPROM\" number=\"2\">"
            + "<Structure name=\"counters\" type=\"Counters\" base=\"0x0100\"/>"
            + "</Area></Board></EEPDescriptor>";

    private static EEPDescriptorXmlHandler parse(String xml) throws Exception {
        return new EEPDescriptorXmlHandler(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void descriptorIsReadWithTypesBoardsAreasAndStructures() throws Exception {
        EEPDescriptorXmlHandler handler = parse(DESCRIPTOR);
        assertTrue(handler.isStructureValid());
        assertTrue(handler.isVersionSupported());
        // The spaces around the FileInfo text are removed when it is read.
        assertEquals("Brake unit operating data", handler.getFileInfo().get(0));

        CompositeVariableType counters = (CompositeVariableType) handler.getDescriptor().getTypes().get("Counters");
        assertEquals(2, counters.getVariables().size());
        // The hexadecimal offset "0x2" of the second variable is read as 2.
        assertEquals(2, counters.getVariables().get(1).getOffset());
        // The ref attribute resolves to the very Counters object in the type table, not to a copy.
        assertSame(counters, ((CompositeVariableType) handler.getDescriptor().getTypes().get("Counters2")).getReferencedType());

        BoardDescriptor board = handler.getDescriptor().getBoards().get(0);
        assertEquals("BCU", board.getName());
        assertEquals(3, board.getNodeNumber());
        MemoryArea area = board.getAreas().get(0);
        assertEquals(2, area.getAreaNumber());
        assertSame(board, area.getBoardDescriptor());
        StructureInstance structure = area.getStructures().get(0);
        assertEquals(0x100, structure.getBaseAddress());
        // The structure's type is resolved to the same Counters object that the type table holds.
        assertSame(counters, structure.getStructure());
    }

    @Test
    public void unknownTypesMissingFileInfoAndForeignRootsAreInvalid() throws Exception {
        // Each descriptor breaks one rule: an unknown type FLOAT, a structure whose type is a
        // basic type, a missing FileInfo, and a root that is not EEPDescriptor. A version of 2.0
        // still parses but is not supported.
        assertFalse(parse(DESCRIPTOR.replace("type=\"INT16\"", "type=\"FLOAT\"")).isStructureValid());
        assertFalse(parse(DESCRIPTOR.replace("type=\"Counters\" base", "type=\"UINT16\" base")).isStructureValid());
        assertFalse(parse(DESCRIPTOR.replace("<FileInfo> Brake unit operating data </FileInfo>", "")).isStructureValid());
        assertFalse(parse("<Other version=\"1.0\"/>").isStructureValid());
        assertFalse(parse(DESCRIPTOR.replace("version=\"1.0\"", "version=\"2.0\"")).isVersionSupported());
    }

    @Test
    public void anEntityThatNamesAnotherFileIsNotReadIntoTheDescriptor() throws Exception {
        File other = File.createTempFile("info", ".txt");
        other.deleteOnExit();
        Files.write(other.toPath(), "Read from another file".getBytes(StandardCharsets.UTF_8));
        // The entity adds a second FileInfo, whose text would be the temporary file's content if
        // the parser expanded it.
        EEPDescriptorXmlHandler handler = parse("<!DOCTYPE EEPDescriptor [<!ENTITY info SYSTEM \"" + other.toURI() + "\">]>"
                + DESCRIPTOR.replace("</FileInfo>", "</FileInfo><FileInfo>&info;</FileInfo>"));
        assertTrue(handler.isStructureValid());
        assertFalse(handler.getFileInfo().contains("Read from another file"));
    }

    @Test
    public void numbersAreDecimalOrHexadecimal() {
        // Surrounding spaces are trimmed, the 0x prefix is accepted in either case, and so are the
        // hexadecimal digits.
        assertEquals(256, EEPDescriptorXmlHandler.parseNumber(" 0x100 "));
        assertEquals(255, EEPDescriptorXmlHandler.parseNumber("0XfF"));
        assertEquals(42, EEPDescriptorXmlHandler.parseNumber("42"));
    }

    @Test
    public void valuesAreLittleEndianFromTheBlockThatCoversTheAddress() throws Exception {
        MemoryArea area = parse(DESCRIPTOR).getDescriptor().getBoards().get(0).getAreas().get(0);
        // One 4-byte block starting at 0x100, so it covers addresses 0x100 to 0x103.
        MemoryInfo block = new MemoryInfo(0x100, 4, (short) 3, (short) 2, "EEPROM");
        // Each short holds one byte value from 0 to 255: 0x34, 0x12, 0xfe, 0xff.
        block.setData(new short[] {0x34, 0x12, 0xfe, 0xff});
        Vector<MemoryInfo> blocks = new Vector<MemoryInfo>();
        blocks.add(block);
        area.setMemoryData(blocks);

        assertEquals(0x34, area.getByte(0x100));
        // Address 0x104 lies just past the end of the block and 0xff just before its start, so
        // neither is covered and both read as -1.
        assertEquals(-1, area.getByte(0x104));
        assertEquals(-1, area.getByte(0xff));
        short[] bytes = {(short) area.getByte(0x100), (short) area.getByte(0x101), (short) area.getByte(0x102),
                (short) area.getByte(0x103)};
        // Little-endian: the low byte comes first, so 0x34 + (0x12 << 8) = 0x1234.
        assertEquals(0x1234, new BasicVariableType("UINT16", 2, false).getValue(bytes, 0));
        // The bytes at offset 2 give 0xfe + (0xff << 8) = 0xfffe. As a signed 16-bit value that is
        // -2; as unsigned it stays 65534.
        assertEquals(-2, new BasicVariableType("INT16", 2, true).getValue(bytes, 2));
        assertEquals(0xfffe, new BasicVariableType("UINT16", 2, false).getValue(bytes, 2));
    }
}

/*
 * Checks how UnitInfoBuilder merges what is read from a unit into the SwiBcu it was built with:
 * board states into the project's boards or into added boards, and firmware and manufacture data
 * into the BCUInfo of a node. Each test starts from a BCU with at most one project board and reads
 * the outcome through the builder's SwiBcu and the returned BCUInfo.
 */
package com.dradara.esra.winst.unitinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dradara.data.Board;
import com.dradara.data.BoardState;
import com.dradara.esra.data.Bcu;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;

import java.util.Arrays;

import org.junit.Test;

public class UnitInfoBuilderTest {

    /**
     * The SwiBcu holds one board with the given node number, so a state for that node lands on it
     * and any other node is unknown to the project.
     */
    private static UnitInfoBuilder builderWithProjectBoard(int node) {
        SwiBcu bcu = new SwiBcu(new Bcu(null, "BCU", null), true);
        bcu.addSwiBoard(new SwiBoard(new Board(node, null)));
        return new UnitInfoBuilder(bcu);
    }

    @Test
    public void boardStateReadIntoTheProjectBoards() {
        UnitInfoBuilder builder = builderWithProjectBoard(3);
        SwiBoard board = builder.getSwiBcu().getSwiBoards().get(0);

        // state 2 of a project board: problem 20, the board itself is right
        BCUInfo info = builder.updateBoardState(new BoardState(3, 2), 3);
        assertEquals(2, info.getState());
        // The returned BCUInfo is the object now held by the board's unit board.
        assertSame(info, board.getUnitBoard().getBcuInfo());
        assertEquals(20, board.getProblemType());
        assertEquals(SwiBoard.ANALYSIS_STATES.BOARD_OK, board.getAnalisysState());
        // a later read of the same node works on the BCUInfo the board holds
        assertSame(info, builder.getOrCreateBcuInfo(3));

        // a node the project does not know comes in as an additional board
        builder.updateBoardState(new BoardState(7, 0), 7);
        // The unknown node 7 is appended as a second board, with problem type 8 for its state 0.
        assertEquals(2, builder.getSwiBcu().getSwiBoards().size());
        SwiBoard added = builder.getSwiBcu().getSwiBoards().get(1);
        assertEquals(7, added.getNodeNumber());
        assertEquals(8, added.getProblemType());
    }

    @Test
    public void noBoardStateMarksTheProjectBoardMissing() {
        UnitInfoBuilder builder = builderWithProjectBoard(4);
        // A state of -1 gives no BCUInfo; the board is kept, marked missing with problem type 9,
        // and no board is added.
        assertNull(builder.updateBoardState(new BoardState(4, -1), 4));
        SwiBoard board = builder.getSwiBcu().getSwiBoards().get(0);
        assertEquals(9, board.getProblemType());
        assertEquals(SwiBoard.ANALYSIS_STATES.MISSING_BOARD, board.getAnalisysState());
        assertEquals(1, builder.getSwiBcu().getSwiBoards().size());
    }

    @Test
    public void firmwareArticleLosesItsPrefixAndAMissingStateIsUnknown() {
        UnitInfoBuilder builder = new UnitInfoBuilder(new SwiBcu(new Bcu(null, "BCU", null), true));
        SWVersionInfo version = new SWVersionInfo();
        // The firmware article drops the "STN " prefix, and the hardware article comes out as
        // 3EST0 from the board STN 3EST000200.
        version.setSTNNumber("STN 3EST000123");
        version.setSWModule("BSW");
        FirmwareState firmware = new FirmwareState(5, version);
        firmware.setBoardSTN("3EST000200");
        BCUInfo info = builder.updateFirmwareInfo(5, firmware);
        assertEquals("3EST000123", info.getFirmwareArticle());
        assertEquals("3EST0", info.getHardwareArticle());

        // With no firmware state for node 6, article, hardware article and version all read ???.
        info = builder.updateFirmwareInfo(6, null);
        assertEquals("???", info.getFirmwareArticle());
        assertEquals("???", info.getHardwareArticle());
        assertEquals("???", info.getFirmwareVersion());
    }

    @Test
    public void serialNumberComesFromTheFirstBaseOrGeneralEntry() {
        UnitInfoBuilder builder = new UnitInfoBuilder(new SwiBcu(new Bcu(null, "BCU", null), true));
        ManufactureData extension = manufactureData(ManufactureData.Type.EXTENSION_BOARD, "EXT0001");
        ManufactureData base = manufactureData(ManufactureData.Type.BASE_BOARD, "BAS0001");
        ManufactureData general = manufactureData(ManufactureData.Type.GENERAL, "GEN0001");
        // The serial number comes from the first base board or general entry in the list, here the
        // base board after the skipped extension board; with only an extension board it is the
        // empty string.
        assertEquals("BAS0001", builder.updateManufactureData(2, Arrays.asList(extension, base, general)).getSerialNumber());
        assertEquals("", builder.updateManufactureData(2, Arrays.asList(extension)).getSerialNumber());
    }

    /**
     * Sets only the type and the serial number.
     */
    private static ManufactureData manufactureData(ManufactureData.Type type, String serial) {
        ManufactureData data = new ManufactureData();
        data.setType(type);
        data.setSerialNumber(serial);
        return data;
    }
}

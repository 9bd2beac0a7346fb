/*
 * Checks that createCompareTables, given a SwiBoard wrapping a project Board and the flag true,
 * puts the board's catalog name into a cell of the first table it returns.
 */
package com.dradara.encrypted;

import static org.junit.Assert.assertTrue;

import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.util.MlsString;

import org.junit.Test;

public class BoardHtmlComparerTest {

    @Test
    public void projectTableShowsTheNameOfTheProjectBoard() {
        // The catalog name CPU is the text the table cell must show.
        SwiBoard board = new SwiBoard(new Board(3, new CatalogInfo(new MlsString(null, "CPU"), new MlsString(null, "STN 1"))));
        assertTrue(BoardHtmlComparer.createCompareTables(board, true)[0].contains("<td>CPU</td>"));
    }
}

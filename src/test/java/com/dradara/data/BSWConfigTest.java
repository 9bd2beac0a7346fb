/*
 * Checks that BSWConfig.getBoards hands callers a list whose changes do not reach the
 * configuration: a board removed from that list still counts.
 */
package com.dradara.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BSWConfigTest {

    @Test
    public void boardsTakenOutOfTheListACallerGotStayInTheConfiguration() {
        BSWConfig config = new BSWConfig(3, null, null);
        Board board = new Board(3, null);
        config.addBoard(board);
        config.getBoards().remove(board);
        assertEquals(1, config.getBoards().size());
    }
}

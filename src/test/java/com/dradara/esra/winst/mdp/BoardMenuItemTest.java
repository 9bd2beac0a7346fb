/*
 * Checks the menu text of a board item, built from its node number and its name.
 */
package com.dradara.esra.winst.mdp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardMenuItemTest {

    @Test
    public void aBoardIsListedInPlainWords() {
        assertEquals("Board on node 12 - Traction board", new BoardMenuItem((short) 12, "Traction board").toString());
    }
}

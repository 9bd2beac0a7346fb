/*
 * Checks the same link between an action and its item for KBJPopupMenu, starting from an action
 * created unchecked.
 */
package com.dradara.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

public class KBJPopupMenuTest {

    /** A check item of a pop-up, as the event memory's detail view: it runs by its checked state. */
    @Test
    public void aCheckItemAndItsActionKeepOneCheckedState() {
        final List<Boolean> seen = new ArrayList<Boolean>();
        KBAbstractAction detail = new KBAbstractAction(1, "&View.Group", false, "Detail") {
            @Override
            public void actionPerformed(ActionEvent e) {
                seen.add(getChecked());
            }
        };
        JMenuItem item = new KBJPopupMenu().addAction(detail);
        // Each click flips the state before the action runs, so the action sees true and then
        // false.
        item.doClick(0);
        item.doClick(0);
        assertEquals("[true, false]", seen.toString());
        // Setting the action's state afterwards ticks the item as well.
        detail.setChecked(true);
        assertTrue(item.isSelected());
    }
}

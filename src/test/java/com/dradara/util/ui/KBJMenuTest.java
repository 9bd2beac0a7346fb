/*
 * Checks that a checked KBAbstractAction and the menu item that KBJMenu makes for it share one
 * checked state in both directions.
 */
package com.dradara.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

public class KBJMenuTest {

    /** A check item of a menu, as the pause of the signal views: it runs by its checked state. */
    @Test
    public void aCheckItemAndItsActionKeepOneCheckedState() {
        final List<Boolean> seen = new ArrayList<Boolean>();
        KBAbstractAction pause = new KBAbstractAction(1, "&View.Group", true, "Pause") {
            @Override
            public void actionPerformed(ActionEvent e) {
                seen.add(getChecked());
            }
        };
        pause.setChecked(true);
        JMenuItem item = new KBJMenu("View").addAction(pause);
        // This is set after the item exists, so the item must follow the action and become
        // unticked.
        pause.setChecked(false);
        assertFalse(item.isSelected());
        // Each click flips the state before the action runs, so the action sees true and then
        // false.
        item.doClick(0);
        assertTrue(pause.getChecked());
        item.doClick(0);
        assertEquals("[true, false]", seen.toString());
    }
}

/*
 * GroupAction performs only the first enabled action of its array; with none enabled it does
 * nothing.
 */
package com.dradara.esra.winst.dlg.channelselection;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.Test;

public class GroupActionTest {

    private final List<String> performed = new ArrayList<String>();

    /**
     * Each action built here adds its name to performed when run, so the list shows which actions
     * ran and in what order.
     */
    private AbstractAction action(final String name, boolean enabled) {
        AbstractAction action = new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                performed.add(name);
            }
        };
        action.setEnabled(enabled);
        return action;
    }

    @Test
    public void theGroupPerformsItsFirstEnabledAction() {
        // "a" is disabled and skipped, "b" runs, and "c" is never reached.
        new GroupAction(new AbstractAction[] {action("a", false), action("b", true), action("c", true)}).actionPerformed(null);
        // The only action is disabled, so nothing runs and the list stays [b].
        new GroupAction(new AbstractAction[] {action("d", false)}).actionPerformed(null);
        assertEquals("[b]", performed.toString());
    }
}

/*
 * Plugs a fresh ProcessDataSelectorRenderer into the generic selector editor.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.esra.winst.signal.SignalSelectorEditor;

/**
 * Edits a node of the process data selector tree: its check box selects or deselects the node with
 * all nodes below it.
 */
public class ProcessDataSelectorEditor extends SignalSelectorEditor {

    /**
     * @param withCheckBox whether nodes can be checked at all
     */
    public ProcessDataSelectorEditor(boolean withCheckBox) {
        // A new renderer per editor keeps the edited row apart from the row that the tree's own
        // renderer paints.
        super(new ProcessDataSelectorRenderer(), withCheckBox);
    }
}

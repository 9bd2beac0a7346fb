/*
 * Plugs a fresh IOSignalSelectorRenderer into the generic selector editor.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.signal.SignalSelectorEditor;

/**
 * Edits a node of the I/O signal selector tree: its check box selects or deselects the node with
 * all nodes below it.
 */
public class IOSignalSelectorEditor extends SignalSelectorEditor {

    /**
     * @param isSelectionNeeded whether nodes can be checked at all
     */
    public IOSignalSelectorEditor(boolean isSelectionNeeded) {
        // A new renderer per editor keeps the edited row apart from the row that the tree's own
        // renderer paints.
        super(new IOSignalSelectorRenderer(), isSelectionNeeded);
    }
}

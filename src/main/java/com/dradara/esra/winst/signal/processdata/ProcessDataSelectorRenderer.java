/*
 * Fills in the generic selector renderer's two steps by forwarding both the width update and the
 * row filling to one ProcessDataTreeNodeComponent that shows every node.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.esra.winst.signal.SignalSelectorRenderer;

import java.util.HashMap;

/**
 * Renders the nodes of the process data selector tree: boards, net variables and the signals
 * with check box, unit and description in aligned columns. The first signal of a net variable
 * carries the column headers.
 */
public class ProcessDataSelectorRenderer extends SignalSelectorRenderer<ProcessDataTreeNodeComponent> {

    public ProcessDataSelectorRenderer() {
        // This one component is refilled for every node the tree paints.
        super(new ProcessDataTreeNodeComponent());
    }

    protected void updatePreferredWidths(ProcessDataTreeNodeComponent row, HashMap widths) {
        row.updatePreferredWidths(widths);
    }

    protected void updateRow(ProcessDataTreeNodeComponent row, Object userObject, boolean leaf, boolean firstLeaf) {
        // The component itself decides from leaf and firstLeaf which labels and headers to show.
        row.updateRow(userObject, leaf, firstLeaf);
    }
}

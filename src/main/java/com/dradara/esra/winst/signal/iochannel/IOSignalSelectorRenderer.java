/*
 * Fills in the generic selector renderer's two steps by forwarding both the width update and the
 * row filling to one IOSignalTreeNodeComponent that shows every node.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.signal.SignalSelectorRenderer;

import java.util.HashMap;

/**
 * Renders the nodes of the I/O signal selector tree: boards, net variables and the signals with
 * check box, forcing icon, channel, unit and description in aligned columns. The first signal of
 * a net variable carries the column headers.
 */
public class IOSignalSelectorRenderer extends SignalSelectorRenderer<IOSignalTreeNodeComponent> {

    public IOSignalSelectorRenderer() {
        // This one component is refilled for every node the tree paints.
        super(new IOSignalTreeNodeComponent());
    }

    protected void updatePreferredWidths(IOSignalTreeNodeComponent row, HashMap widths) {
        row.updatePreferredWidths(widths);
    }

    protected void updateRow(IOSignalTreeNodeComponent row, Object userObject, boolean leaf, boolean firstLeaf) {
        // The component itself decides from leaf and firstLeaf which labels and headers to show.
        row.updateLabels(userObject, leaf, firstLeaf);
    }
}

package com.dradara.esra.winst.signal;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Filter to only custom groups.
 */
public class ShowCustomGroupAction extends KBAbstractAction {

    /**
     * Resource bundle of the WINST project.
     */
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
    /**
     * Reference to the parent component.
     */
    private final Component parent;

    /**
     * Constructor, sets the parent.
     * @param parent the parent component
     */
    public ShowCustomGroupAction(Component parent) {
        super(1, "");
        // The stored parent is the signal panel found from the given component; the casts below
        // assume it is a SignalPanel.
        this.parent = SignalFiltersAction.findSignalPanel(parent);
        putValue(javax.swing.Action.NAME, bundle.getString("Show_custom_groups"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((SignalPanel) parent).showCustomGroups();
    }

    @Override
    public boolean getChecked() {
        // Checked only while the filter is ONLY_CUSTOM_GROUPS, not the CUSTOM or CUSTOM_ALL
        // variants.
        return ((SignalPanel) parent).getFilter() == FILTER.ONLY_CUSTOM_GROUPS;
    }

}

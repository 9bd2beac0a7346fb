package com.dradara.esra.winst.signal;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Unfilter action.
 */
public class ShowAllAction extends KBAbstractAction {

    /**
     * Resource bundle of the WINST project.
     */
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
    /**
     * Reference to the parent component.
     */
    private final Component parent;

    /**
     * Constructor, sets the parent component.
     * @param parent parent component
     */
    public ShowAllAction(Component parent) {
        super(1, "");
        // The stored parent is the signal panel found from the given component; the casts below
        // assume it is a SignalPanel.
        this.parent = SignalFiltersAction.findSignalPanel(parent);
        putValue(javax.swing.Action.NAME, bundle.getString("Show_all"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((SignalPanel) parent).showAllGroups();

    }

    @Override
    public boolean getChecked() {
        // Checked only while the panel's filter is ALL, so the menu marks the active filter.
        return ((SignalPanel) parent).getFilter() == FILTER.ALL;
    }

}

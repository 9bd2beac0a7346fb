/*
 * Button action whose click builds a fresh popup of check-box items, one per filter action in the
 * given order, and shows it under the clicked component. Each item shares its action, so choosing
 * an item runs that filter. A static helper finds the signal panel that encloses a component.
 */
package com.dradara.esra.winst.signal;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The button action of the group filters of a signal panel: it offers its filter actions in a
 * popup menu below the button, the active filter checked.
 */
public class SignalFiltersAction extends AbstractAction {

    /**
     * Held as passed, not copied; getActions returns this same array.
     */
    private final AbstractAction[] actions;

    /**
     * @param actions the filter actions, in menu order
     */
    public SignalFiltersAction(AbstractAction[] actions) {
        super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Filtering"));
        this.actions = actions;
    }

    /**
     * @return the filter actions
     */
    public AbstractAction[] getActions() {
        return actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The popup needs a component to anchor to; events from any other source are ignored.
        if (!(e.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component) e.getSource();
        // Built anew on every click, so the check marks reflect each action's state at that
        // moment.
        JPopupMenu menu = new JPopupMenu();
        for (AbstractAction action : actions) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
            // Only a KBAbstractAction reports a checked state; any other action shows unchecked.
            item.setSelected(action instanceof KBAbstractAction && ((KBAbstractAction) action).getChecked());
            menu.add(item);
        }
        // Placed at the source's left edge, just below its bottom.
        menu.show(source, 0, source.getHeight());
    }

    /**
     * @param component a signal panel or a component inside one
     * @return the signal panel, or the component itself if it is in none
     */
    public static Component findSignalPanel(Component component) {
        if (component instanceof SignalPanel) {
            return component;
        }
        // getAncestorOfClass returns the nearest enclosing SignalPanel or null; on null the
        // component itself is returned.
        Component panel = SwingUtilities.getAncestorOfClass(SignalPanel.class, component);
        return panel != null ? panel : component;
    }
}

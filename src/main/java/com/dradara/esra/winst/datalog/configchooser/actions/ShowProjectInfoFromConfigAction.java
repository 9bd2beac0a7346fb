/*
 * Opens a modeless dialog that lists the given comparison actions as buttons and is owned by the
 * parent's window. It registers that dialog as the window of the current data log dialog. A
 * comparison such as CompareConfigWithSystemAction closes the current dialog when it starts, which
 * is how choosing one closes the list.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.datalog.actions.DlgActionManager;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.util.KBResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Offers the comparisons of the selected configuration in a small dialog: one button for each
 * comparison. The chosen comparison closes the dialog.
 */
public class ShowProjectInfoFromConfigAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final CompareAction[] actions;
    private final Component parent;
    private final ConfigurationChooserPanel ccPanel;

    public ShowProjectInfoFromConfigAction(CompareAction[] actions, Container parent, ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Configuration_Overview"));
        this.actions = actions;
        // Resolved once at construction, so the owner window stays fixed even if the container
        // later moves to another window.
        this.parent = resolveParent(parent);
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Configuration_Overview"));
    }

    /**
     * @return the window of the component, or the main window when the component is in none
     */
    public static Component resolveParent(Component component)
    {
        // A window is used as it is. A null component, or one in no window, falls back to the
        // framework's main window.
        Window window = (component instanceof Window) ? (Window)component
                : ((component != null) ? SwingUtilities.getWindowAncestor(component) : null);
        return (window != null) ? window : FrameWork.getInstance().getFrameWindow();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (getSelectedConfig(ccPanel) == null)
        {
            return;
        }
        JDialog dialog = new JDialog((Window)parent, (String)getValue(NAME));
        // One column with one row per action, so the grid sizes every button alike.
        dialog.getContentPane().setLayout(new GridLayout(actions.length, 1));
        for (CompareAction action : actions)
        {
            // Refreshed just before the button is built, so each enabled state reflects the
            // current access check and list.
            action.refresh();
            dialog.getContentPane().add(new JButton(action));
        }
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Registered before showing, so a comparison started from a button can close this dialog
        // through the current dialog.
        DlgActionManager.getCurrentDialog().setWindow(dialog);
        dialog.setVisible(true);
    }
}

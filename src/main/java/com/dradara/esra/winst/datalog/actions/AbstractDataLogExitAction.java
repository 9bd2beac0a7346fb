/*
 * Base of the action that ends a data log function. actionPerformed calls terminate, and
 * subclasses decide how the function ends, whether the application may exit and how its settings
 * are stored.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

/**
 * The part of a data log function that ends it. The data log wrapper exit action, which the
 * framework knows, hands its calls on to the exit action of the function that runs. Performed as
 * an action, it ends the function.
 */
public abstract class AbstractDataLogExitAction extends KBAbstractAction
{
    public AbstractDataLogExitAction()
    {
        // The action key is derived from the application name, so each application has its own
        // exit action key.
        super(WinstContext.getApplicationName() + ".ExitAction");
        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Performing the action ends the function directly, without asking canExit first.
        terminate();
    }

    /**
     * Ends the data log function.
     */
    public abstract void terminate();

    /**
     * @return whether the application may exit now
     */
    public abstract boolean canExit();

    /**
     * Stores the settings of the function before it ends.
     */
    public abstract void saveSettings();
}

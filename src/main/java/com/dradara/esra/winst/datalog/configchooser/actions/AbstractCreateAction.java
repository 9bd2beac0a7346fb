/*
 * Base for the menu actions that open a data log manager window. It puts their entries into the
 * context's action group and names the menu item after the action category. As a connection state
 * listener it refreshes itself on every state change, so its enabled state follows the connection.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.CreateAction;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;

/**
 * Base of the menu actions that open a data log manager window. Closing the window ends the
 * action.
 */
public abstract class AbstractCreateAction extends CreateAction implements IConnectionStateListener
{
    public AbstractCreateAction(int actionType, String actionCategory, boolean visibleOnToolbar, AccessChecker checker)
    {
        super(actionType, actionCategory, visibleOnToolbar, checker);
    }

    /**
     * @return the action group the data log menu entries are put in
     */
    protected static String getGroup()
    {
        return WinstContext.getActionGroup();
    }

    /**
     * @return the menu entry of this action: its category
     */
    protected String createMenuItem()
    {
        return getActionCategory();
    }

    /**
     * Works out again whether the action is enabled when the connection changes its state.
     */
    @Override
    public void stateChanged(int newState, AbstractConnection connection)
    {
        // The new state and the connection are ignored; only a fresh refresh of the action is
        // triggered.
        refresh();
    }

    /**
     * Called when the window of the action is closed.
     */
    public abstract void close();
}

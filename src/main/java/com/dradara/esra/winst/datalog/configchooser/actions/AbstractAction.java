package com.dradara.esra.winst.datalog.configchooser.actions;

import javax.swing.Action;

/**
 * Base of the actions of the data log manager window. An action runs once at a time: it is
 * started when it begins and stopped when its work is done.
 */
public abstract class AbstractAction extends javax.swing.AbstractAction
{
    private boolean running = false;

    /**
     * @param mnemonic the mnemonic key code, or 0 for none
     * @param name the name of the action
     */
    public AbstractAction(int mnemonic, String name)
    {
        super(name);
        if (mnemonic != 0)
        {
            putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
        }
    }

    public synchronized boolean isRunning()
    {
        return running;
    }

    public synchronized void start()
    {
        running = true;
    }

    public synchronized void stop()
    {
        running = false;
    }
}

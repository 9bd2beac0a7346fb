/*
 * Base for comparison actions that are offered as buttons. Each one is refreshed just before its
 * button is built, so subclasses compute their enabled state in refresh.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

/**
 * An action that compares a configuration of the data log manager with something else. It works
 * out its enabled state again when asked to.
 */
public abstract class CompareAction extends AbstractAction
{
    public CompareAction(int mnemonic, String name)
    {
        super(mnemonic, name);
    }

    /**
     * Works out the enabled state of the action again.
     */
    public abstract void refresh();
}

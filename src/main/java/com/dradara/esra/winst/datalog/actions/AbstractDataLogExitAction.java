package com.dradara.esra.winst.datalog.actions;

/**
 * The part of a data log function that ends it. The data log wrapper exit action, which the
 * framework knows, hands its calls on to the exit action of the function that runs.
 */
public abstract class AbstractDataLogExitAction
{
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

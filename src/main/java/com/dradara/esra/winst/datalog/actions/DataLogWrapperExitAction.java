/*
 * Framework-facing exit action that forwards terminate, canExit and saveSettings to a replaceable
 * AbstractDataLogExitAction. Until one is set, terminate only unregisters itself, canExit returns
 * true and saveSettings does nothing.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.util.KBResourceBundle;

/**
 * The exit action that the framework knows for a running data log function. It hands its calls on
 * to the exit action of the function, which can be set once the function knows what it opened.
 */
public class DataLogWrapperExitAction extends ExitAction
{
    private AbstractDataLogExitAction exitAction;

    public DataLogWrapperExitAction(CreateAction owner)
    {
        super(owner, owner.getActionCategory() + ".ExitAction",
                KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Close"));
    }

    public void setExitAction(AbstractDataLogExitAction exitAction)
    {
        this.exitAction = exitAction;
    }

    /**
     * Unregisters this action and ends the function.
     */
    @Override
    public void terminate()
    {
        // Unregistering comes first, so the framework stops offering this action even if the
        // delegate's terminate throws.
        FrameWork.getInstance().unregisterExitAction(this);
        if (exitAction != null)
        {
            exitAction.terminate();
        }
    }

    @Override
    public boolean canExit()
    {
        // With no delegate set, nothing is holding the application, so exit is allowed.
        return (exitAction == null) || exitAction.canExit();
    }

    public void saveSettings()
    {
        if (exitAction != null)
        {
            exitAction.saveSettings();
        }
    }
}

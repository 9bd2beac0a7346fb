package com.dradara.esra.winst.swinstall;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that posts a fixed event code to SoftwareInstallationLogic when triggered.
 */
abstract class SoftwareInstallationAbstractAction extends AbstractAction
{

    /**
     * -1 is only a default. The constructor always overwrites it.
     */
    private int event = -1;
    
    /**
     *  Creates a new action, sets the name of the action, sets event to post.
     */
    public SoftwareInstallationAbstractAction(int event, String name)
    {
        super(name);
        this.event = event;
    }
    
    public void actionPerformed( java.awt.event.ActionEvent e )
    {
        SoftwareInstallationLogic.getInstance().postEvent(event);
    }
    
}

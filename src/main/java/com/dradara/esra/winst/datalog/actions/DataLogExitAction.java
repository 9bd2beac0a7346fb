/*
 * Ends the data log configuration session. The open container's panel settings are stored first.
 * Then the container and mediator held by DlgActionManager are cleared, and the framework
 * resources registered under ExecutePermission and ConnectionAware are released.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;

/**
 * Ends a data log configuration session: the panel settings of the open configuration are stored,
 * the configuration is dropped and the resources of the session are released.
 */
public class DataLogExitAction extends AbstractDataLogExitAction
{
    @Override
    public void terminate()
    {
        // Must come before the container is cleared, because saveSettings reads the container from
        // DlgActionManager.
        saveSettings();
        DlgActionManager.getInstance().setMeasurementContainer(null);
        DlgActionManager.getInstance().setMediator(null);
        FrameWork.getInstance().releaseResources(new Class[]{ExecutePermission.class});
        FrameWork.getInstance().releaseResources(new Class[]{ConnectionAware.class});
    }

    @Override
    public boolean canExit()
    {
        // This session never blocks the application from exiting.
        return true;
    }

    @Override
    public void saveSettings()
    {
        AbstractDlgAction.storePanelSettings(DlgActionManager.getInstance().getMeasurementContainer());
    }
}

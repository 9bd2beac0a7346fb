/*
 * Base of the upload actions: a subclass gets the container and the activate flag, fixed at
 * construction, and implements actionPerformed to start the upload.
 */
package com.dradara.esra.actions.dlg;

import com.dradara.measurement.property.MeasurementContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Uploads the configuration of a container to the data log center of the connected unit, and
 * activates it there if asked to.
 */
public abstract class UploadAbstractAction extends AbstractAction
{
    /**
     * Both fields are final, so one instance always uploads the same container with the same
     * activate choice.
     */
    protected final MeasurementContainer mc;
    protected final boolean activate;

    protected UploadAbstractAction(MeasurementContainer mc, boolean activate)
    {
        this.mc = mc;
        this.activate = activate;
    }

    /**
     * Starts the upload.
     */
    public abstract void actionPerformed(ActionEvent e);
}

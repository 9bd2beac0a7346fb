/*
 * Exposes the controller factory that MeasurementAction provides to code that has no measurement
 * action, by instantiating a throwaway subclass.
 */
package com.dradara.esra.actions.measurement;

import com.dradara.esra.winst.measurement.actions.MeasurementAction;
import com.dradara.measurement.handlers.MeasurementConfigurationController;

/**
 * Gives the measurement configuration controller of the measurement actions to code that has no
 * measurement action at hand.
 */
public abstract class AbstractMeasurementAction extends MeasurementAction
{

    /**
     * Private, so the only instances are the anonymous ones built below; the zero, null and false
     * arguments fill the superclass constructor without a real action.
     */
    private AbstractMeasurementAction()
    {
        super(0, null, false, 0, 0, null, false);
    }

    /**
     * Builds a controller wired like the one of a measurement action, without a container.
     */
    public static MeasurementConfigurationController createMeasurementConfigurationController(String measPath)
    {
        // Each call builds a new anonymous instance and asks it for a controller with a null
        // container and the given path.
        return new AbstractMeasurementAction()
        {
        }.createConfigurationController(null, measPath);
    }
}

package com.dradara.esra.winst.datalog.actions;

import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;

/**
 * Holds the configuration container and the panel mediator of the data log configuration that
 * is open, so that its exit action can store and close it.
 */
public class DlgActionManager
{
    private static final DlgActionManager instance = new DlgActionManager();

    private MeasurementContainer measurementContainer;
    private MeasurementConfigurationPanelMediator mediator;

    public static DlgActionManager getInstance()
    {
        return instance;
    }

    public MeasurementContainer getMeasurementContainer()
    {
        return measurementContainer;
    }

    public void setMeasurementContainer(MeasurementContainer measurementContainer)
    {
        this.measurementContainer = measurementContainer;
    }

    public void setMediator(MeasurementConfigurationPanelMediator mediator)
    {
        this.mediator = mediator;
    }
}

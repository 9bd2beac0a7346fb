/*
 * Base of the panel's Swing actions: a mediator is set after construction, and subclasses wrap
 * their work in the two-argument actionPerformed so it runs only once a mediator is bound.
 */
package com.dradara.esra.actions;

import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action of the measurement configuration panel that works through the panel's mediator.
 */
public abstract class MediatorAbstractAction extends AbstractAction
{

    private MeasurementConfigurationPanelMediator mediator;

    public MeasurementConfigurationPanelMediator getMediator()
    {
        return mediator;
    }

    public void setMediator(MeasurementConfigurationPanelMediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Runs the given work only when the action is bound to a panel mediator.
     */
    protected void actionPerformed(ActionEvent e, Runnable work)
    {
        // Without a mediator the event is dropped silently, so code in work may call getMediator()
        // without a null check.
        if (mediator != null)
        {
            work.run();
        }
    }
}

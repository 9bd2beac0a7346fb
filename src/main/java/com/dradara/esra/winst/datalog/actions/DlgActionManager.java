/*
 * Process-wide holder, eagerly created, for the state of the open data log configuration. The
 * container and mediator are set when a configuration opens and cleared by DataLogExitAction, and
 * CurrentDialog tracks the one choice dialog that is open. The container and mediator fields have
 * no synchronization; only CurrentDialog locks.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;

import java.awt.Window;

/**
 * Holds the configuration container and the panel mediator of the data log configuration that
 * is open, so that its exit action can store and close it, and the choice dialog of the data log
 * manager that is open.
 */
public class DlgActionManager
{
    private static final DlgActionManager instance = new DlgActionManager();
    /**
     * Static and separate from the instance, so getCurrentDialog works without getInstance.
     */
    private static final CurrentDialog currentDialog = new CurrentDialog();

    /**
     * The choice dialog of the data log manager that is open, if any. An action chosen in it
     * closes it before it runs.
     */
    public static class CurrentDialog
    {
        private Window window;

        /**
         * Both methods lock the same object, so a close cannot interleave with setting a new
         * window.
         */
        public synchronized void setWindow(Window window)
        {
            this.window = window;
        }

        /**
         * Closes the dialog, if one is open.
         */
        public synchronized void close()
        {
            if (window != null)
            {
                window.dispose();
                // Cleared after dispose, so a second close, or a close with no dialog, does
                // nothing.
                window = null;
            }
        }
    }

    private MeasurementContainer measurementContainer;
    private MeasurementConfigurationPanelMediator mediator;

    public static DlgActionManager getInstance()
    {
        return instance;
    }

    public static CurrentDialog getCurrentDialog()
    {
        return currentDialog;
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

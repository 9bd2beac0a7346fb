/*
 * Extends the measurement frame builder by adding a listener to each built window. Once the window
 * has been closed, the listener calls closeMeasurement on the given close listener.
 */
package com.dradara.esra.winst.datalog.handler;

import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.main.IMCPListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Builds the window of the data log configuration panel. Closing or cancelling the panel goes to
 * the given close listener, which ends the data log session.
 */
public class DataLogFrameWindowBuilder extends FrameWindowBuilder
{
    private final IMCPListener closeListener;

    public DataLogFrameWindowBuilder(IMCPListener closeListener)
    {
        this.closeListener = closeListener;
    }

    /**
     * Builds the window of the measurement; closing it tells the close listener that the
     * measurement was closed.
     */
    @Override
    public JFrame createFrameWindow(MeasurementContainer mc)
    {
        JFrame window = super.createFrameWindow(mc);
        // windowClosed fires only after the window has been disposed. Hiding it does not call
        // closeMeasurement.
        window.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                closeListener.closeMeasurement();
            }
        });
        return window;
    }
}

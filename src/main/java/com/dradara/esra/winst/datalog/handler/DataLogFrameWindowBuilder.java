package com.dradara.esra.winst.datalog.handler;

import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.measurement.ui.mcp.main.IMCPListener;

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

    public IMCPListener getCloseListener()
    {
        return closeListener;
    }
}

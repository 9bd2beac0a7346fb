package com.dradara.esra.winst.dlg;

/**
 * Factory of the data log dialog user interface parts, handed out by the application context.
 */
public interface DialogFactoryUi
{
}

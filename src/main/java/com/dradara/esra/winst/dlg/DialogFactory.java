package com.dradara.esra.winst.dlg;

/**
 * Factory of the data log dialogs, handed out by the application context.
 */
public interface DialogFactory
{
}

package com.dradara.esra.winst.dlg.browser;

/**
 * Marks the parts of the data log browser.
 */
public interface DataLogBrowserComponent
{
}

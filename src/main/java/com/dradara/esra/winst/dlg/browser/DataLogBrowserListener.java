package com.dradara.esra.winst.dlg.browser;

/**
 * Listener of the data log browser.
 */
public interface DataLogBrowserListener
{
  /**
   * Called when the browser is closed.
   */
  void onCloseRequest();
}

package com.dradara.esra.winst.dlg.ui;

/**
 * The content of a properties dialog.
 */
public interface PropertiesPanel
{
  /**
   * Called when the user confirms the dialog. The panel checks and takes over its values, and
   * hides the dialog when they are valid.
   *
   * @return true if the values were accepted
   */
  boolean accept();
}

/*
 * A folder whose id comes from MeasurementConfiguration.nextFolderId instead of from the caller.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * The folder that holds the expression channels of a configuration.
 */
public class ExpressionFolder extends Folder
{
  static final long serialVersionUID = 1L;

  public ExpressionFolder(String bundle, String key)
  {
    super(bundle, key, MeasurementConfiguration.nextFolderId());
  }
}

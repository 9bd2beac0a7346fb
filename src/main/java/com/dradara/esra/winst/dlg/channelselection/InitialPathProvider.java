/*
 * Subclasses supply the folder path a file dialog opens in.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * Gives the path a file dialog starts in.
 */
public abstract class InitialPathProvider
{
  public abstract String getInitialPath();
}

/*
 * A checked exception with a message only; it carries no cause or other fields.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * Reported when a file was made for another project than the open one.
 */
public class DifferentProjectNameException extends Exception
{
  public DifferentProjectNameException(String message)
  {
    super(message);
  }
}

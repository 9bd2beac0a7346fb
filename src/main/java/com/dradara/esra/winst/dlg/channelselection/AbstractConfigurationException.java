/*
 * A checked exception with a message only; it carries no cause or other fields.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * Thrown when a measurement configuration is inconsistent and can not be applied.
 */
public class AbstractConfigurationException extends Exception
{
  public AbstractConfigurationException(String message)
  {
    super(message);
  }
}

/*
 * A configuration exception carrying only a message; MeasurementTreeNode.validate declares it.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * Thrown when a selected channel refers to an address that is not valid on its board.
 */
public class InvalidRelativeAddressException extends AbstractConfigurationException
{
  public InvalidRelativeAddressException(String message)
  {
    super(message);
  }
}

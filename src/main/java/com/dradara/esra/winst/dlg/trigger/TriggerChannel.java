/*
 * Defines a trigger channel as an expression channel built from a name, a path and a condition,
 * with the remaining constructor arguments fixed.
 */
package com.dradara.esra.winst.dlg.trigger;

import com.dradara.esra.winst.dlg.expression.ExpressionChannel;

/**
 * A boolean channel whose expression is the condition that triggers the data log.
 */
public class TriggerChannel extends ExpressionChannel
{
  static final long serialVersionUID = 1L;

  public TriggerChannel(String name, String path, String condition)
  {
    super(name, path, condition, 2, 2, "");
  }
}

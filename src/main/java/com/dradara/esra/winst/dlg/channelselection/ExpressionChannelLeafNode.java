/*
 * A tree leaf for an expression channel. Its isSwitchable always answers false.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.expression.ExpressionChannel;

/**
 * A leaf of the channel tree that holds an expression channel. Expressions are computed, so they
 * can not be switched off.
 */
public class ExpressionChannelLeafNode extends ChannelLeafNode
{
  static final long serialVersionUID = 1L;

  public ExpressionChannelLeafNode(ExpressionChannel channel)
  {
    super(channel);
  }

  public boolean isSwitchable()
  {
    return false;
  }
}

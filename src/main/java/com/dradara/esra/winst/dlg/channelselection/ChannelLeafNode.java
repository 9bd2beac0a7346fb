/*
 * Wraps a Channel as a tree leaf that cannot have children. Whether its switch can be edited
 * depends on the node's state.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * A leaf of the channel tree that holds a channel.
 */
public class ChannelLeafNode extends MeasurementTreeNode
{
  static final long serialVersionUID = 1L;

  public ChannelLeafNode(Channel channel)
  {
    super(channel);
    setAllowsChildren(false);
  }

  /**
   * Whether the channel can be switched on and off in the tree.
   */
  public boolean isSwitchable()
  {
    return true;
  }

  /**
   * Only a selected channel can be switched on and off.
   */
  public boolean isSwitchEditable()
  {
    // isSwitchable always returns true here, so the result rests on getState() alone.
    return isSwitchable() && (getState() == 1);
  }
}

/*
 * A predicate over tree nodes that hides channel leaves according to the licence level. Every node
 * that is not a ChannelLeafNode passes.
 */
package com.dradara.esra.winst.dlg.channelselection.filter;

import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * Hides the channels that the licence level does not allow to measure. Below level 4 only freely
 * displayable channels are shown, unless all channels are allowed.
 */
public class ChannelSelectionPanelFilter implements Serializable, Predicate<Object>
{
  static final long serialVersionUID = 1L;

  /**
   * 0 until setLevel is called, so by default only freely displayable channels pass, unless all
   * channels are allowed.
   */
  private int level;

  public void setLevel(int level)
  {
    this.level = level;
  }

  /**
   * Returns whether the given tree node is shown.
   */
  public boolean accept(Object node)
  {
    if (node instanceof ChannelLeafNode)
    {
      Channel channel = (Channel)((ChannelLeafNode)node).getUserObject();
      // A leaf without a channel is kept. Example: at level 3, with the global switch off and a
      // channel that is not freely displayable, the leaf is hidden.
      return (level >= 4) || Channel.allChannelsAllowed || (channel == null) || channel.isFreelyDisplayable();
    }
    return true;
  }

  @Override
  public boolean test(Object node)
  {
    return accept(node);
  }
}

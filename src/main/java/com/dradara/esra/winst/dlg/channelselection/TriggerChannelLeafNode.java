/*
 * A tree leaf that can only be built from a TriggerChannel. Its isSwitchable always answers false.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.trigger.TriggerChannel;

/**
 * A leaf of the channel tree that holds a trigger channel. Triggers can not be switched off.
 */
public class TriggerChannelLeafNode extends ChannelLeafNode
{
  static final long serialVersionUID = 1L;

  public TriggerChannelLeafNode(TriggerChannel channel)
  {
    super(channel);
  }

  public boolean isSwitchable()
  {
    return false;
  }
}

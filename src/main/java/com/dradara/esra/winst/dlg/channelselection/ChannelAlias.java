/*
 * Gives the name a channel is shown under: the channel's alias name when it is non-null and
 * non-empty, or else its plain name.
 */
package com.dradara.esra.winst.dlg.channelselection;

import java.io.Serializable;

/**
 * Resolves the names under which the channels of a configuration are shown.
 */
public class ChannelAlias implements Serializable
{
  static final long serialVersionUID = 1L;

  /**
   * Returns the alias name of the channel, or its name when it has no alias.
   */
  public String getAlias(Channel channel)
  {
    String alias = channel.getAliasName();
    return ((alias != null) && (alias.length() > 0)) ? alias : channel.getName();
  }
}

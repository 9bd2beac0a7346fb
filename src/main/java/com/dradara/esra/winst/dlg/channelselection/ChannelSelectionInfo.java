/*
 * Serializable with a fixed serialVersionUID, and it has no fields.
 */
package com.dradara.esra.winst.dlg.channelselection;

import java.io.Serializable;

/**
 * Persisted state of the channel selection of a configuration.
 */
public class ChannelSelectionInfo implements Serializable
{
  static final long serialVersionUID = 1L;
}

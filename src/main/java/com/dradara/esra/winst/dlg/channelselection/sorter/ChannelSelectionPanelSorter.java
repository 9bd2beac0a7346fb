/*
 * Orders tree nodes with every node that is not a ChannelLeafNode ahead of the channel leaves,
 * then by toString ignoring case, so folders sort by their resolved names.
 */
package com.dradara.esra.winst.dlg.channelselection.sorter;

import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts the channel tree: folders before channels, each by name regardless of case.
 */
public class ChannelSelectionPanelSorter implements Comparator<Object>, Serializable
{
  static final long serialVersionUID = 1L;

  @Override
  public int compare(Object o1, Object o2)
  {
    boolean leaf1 = o1 instanceof ChannelLeafNode;
    boolean leaf2 = o2 instanceof ChannelLeafNode;
    if (leaf1 != leaf2)
    {
      // leaf1 true means o1 is the channel, so it sorts after the folder.
      return leaf1 ? 1 : -1;
    }
    return o1.toString().compareToIgnoreCase(o2.toString());
  }
}

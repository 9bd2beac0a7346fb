/*
 * Builds the plain text a file dialog shows for a measurement configuration, as lines joined by
 * newline characters.
 */
package com.dradara.esra.winst.dlg.xml;

import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Makes the quick view text of measurement files: the text the file dialogs show for a file.
 */
public class XmlCommentFactory
{
  /**
   * The name and description of the configuration, one a line.
   */
  public static String createDefaultQuickViewText(MeasurementConfiguration configuration)
  {
    return createQuickViewText(configuration, false);
  }

  /**
   * The name and description of the configuration, one a line, and with channels also a line for
   * each selected channel.
   *
   * @return the text, empty without a configuration
   */
  public static String createQuickViewText(MeasurementConfiguration configuration, boolean channels)
  {
    // A null configuration gives an empty text rather than an exception.
    if (configuration == null)
    {
      return "";
    }
    // A null name or description is appended as the word null, as StringBuilder does.
    StringBuilder text = new StringBuilder().append(configuration.getName()).append('\n').append(configuration.getDescription());
    // Channel lines are added only when asked for and when the tree model exists. For example,
    // name Run1, description Test and selected channels A and B give Run1, Test, A and B on four
    // lines, each channel shown by its alias name.
    if (channels && (configuration.getSorterFilterTreeModel() != null))
    {
      Enumeration nodes = configuration.getSelectedChannelNodes((DefaultMutableTreeNode)configuration.getSorterFilterTreeModel().getRoot()).elements();
      while (nodes.hasMoreElements())
      {
        text.append('\n').append(((Channel)((ChannelLeafNode)nodes.nextElement()).getUserObject()).getAliasName());
      }
    }
    return text.toString();
  }
}

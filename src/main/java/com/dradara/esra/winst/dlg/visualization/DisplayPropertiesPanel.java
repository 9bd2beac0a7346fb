/*
 * Builds a new display window from the user's choice. The constructor collects the selected
 * channel nodes of the current configuration and shows them in a list inside a confirm dialog. On
 * OK with at least one channel chosen, it creates the window properties, registers them with the
 * configuration and opens the window. The window's close action undoes the registration before
 * closing its panel.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Lets the user choose the channels of a new display window among the measured channels of the
 * configuration, then adds the window to the configuration and opens it.
 */
public class DisplayPropertiesPanel extends JPanel
{
  private static final String BUNDLE = "com/dradara/esra/winst/measurement/MeasurementResourceBundle";

  /**
   * Asks for the channels and opens the new window. Nothing happens without a configuration, when
   * the user cancels or chooses no channel.
   */
  public DisplayPropertiesPanel()
  {
    super(new BorderLayout());
    final MeasurementConfiguration configuration = MeasurementTransmitter.getInstance().getConfiguration();
    // Without a configuration, the panel is returned empty and no dialog is shown.
    if (configuration == null)
    {
      return;
    }
    Vector<Channel> channels = new Vector<Channel>();
    // Only the selected channel nodes below the root of the sorter filter tree are offered; each
    // must be a ChannelLeafNode holding a Channel, or the casts below throw.
    Enumeration nodes = configuration.getSelectedChannelNodes((DefaultMutableTreeNode)configuration.getSorterFilterTreeModel().getRoot()).elements();
    while (nodes.hasMoreElements())
    {
      channels.add((Channel)((ChannelLeafNode)nodes.nextElement()).getUserObject());
    }
    JList<Channel> list = new JList<Channel>(channels);
    add(new JScrollPane(list), BorderLayout.CENTER);
    // The panel itself is the dialog message, so the list appears inside the dialog; the call
    // blocks until the dialog closes.
    if ((JOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(), this,
        KBResourceBundle.getBundle(BUNDLE).getString("New_Window"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
        || list.getSelectedValuesList().isEmpty())
    {
      return;
    }
    DisplayWindowProperties window = new DisplayWindowProperties();
    window.getDiagrams().addAll(list.getSelectedValuesList());
    // Added to the configuration before the window is created, so the close action has an entry to
    // remove.
    configuration.addDisplayWindowProperties(window);
    DisplayWindowFactory.createDisplayWindow(window, new Vector<Object>(), new AbstractAction(
        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Removed from the configuration first and then the panel is closed, so a closed window
        // does not stay in the configuration.
        configuration.removeDisplayWindowProperties(window);
        window.getPanel().close();
      }
    }, true);
  }
}

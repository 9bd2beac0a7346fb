/*
 * Exit action that ties an open measurement's configuration panel to the measurement transmitter
 * and closes it again. setMediator stores the panel mediator and builds a MeasurementConfiguration
 * from the current project plus one data source that fills its tree with the channels chosen in
 * the measurement. Passing null hands the transmitter no configuration. The static helpers take
 * the first registered exit action of this class as the open measurement, and
 * refreshOpenConfiguration rebuilds its configuration along the same path. terminate unregisters
 * the action, clears the transmitter configuration and disposes the panel's window.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;
import com.dradara.esra.winst.dlg.channelselection.IMeasurementDataSource;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.KBResourceBundle;

import java.awt.Window;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Closes an open measurement: "Close" of the measurement menu, also run when the program exits.
 */
public class MeasurementExitAction extends ExitAction
{
	private MeasurementConfigurationPanelMediator mediator;

	public MeasurementExitAction(MeasurementAction action)
	{
		// Named after the measurement action with ".ExitAction" appended, and labelled with the
		// localized Close text.
		super(action, action.getName() + ".ExitAction",
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
	}

	/**
	 * The configuration panel the measurement shows; null while none is open. While one is open,
	 * the measurement transmitter holds a configuration of the project's boards named after it,
	 * with the channels it measures selected, which the display window, save as and import view
	 * actions work on.
	 */
	public void setMediator(MeasurementConfigurationPanelMediator mediator)
	{
		this.mediator = mediator;
		MeasurementConfiguration configuration = null;
		if (mediator != null)
		{
			final MeasurementContainer mc = mediator.getMeasurementContainer();
			Vector<IMeasurementDataSource> sources = new Vector<IMeasurementDataSource>();
			// The lambda captures the container, so the channels are read from it whenever the
			// configuration queries this source.
			sources.add(config -> addChosenChannels(config, mc));
			configuration = MeasurementConfiguration.createFromProjectAndSources(WinstContext.getProject(), sources);
			// The configuration takes the name of the measurement's configuration data.
			configuration.setName(mc.getMcd().getName());
			// The transmitter switches to measurement mode only when a mediator is set; null
			// leaves its mode unchanged.
			MeasurementTransmitter.getInstance().setMode(MeasurementTransmitter.MeasurementTransmitterMode.MODE_MEASUREMENT);
		}
		setTransmitterConfiguration(configuration);
	}

	/**
	 * The measurement exit action registered first, the one of the open measurement; null while
	 * none is registered.
	 */
	public static MeasurementExitAction getOpen()
	{
		Vector exitActions = FrameWork.getInstance().getExitActions(MeasurementExitAction.class);
		// When several instances are registered, only the first counts as open.
		return exitActions == null || exitActions.isEmpty() ? null : (MeasurementExitAction) exitActions.get(0);
	}

	/**
	 * The configuration panel of the open measurement, the mediator of the first registered
	 * measurement exit action; null while none is open.
	 */
	public static MeasurementConfigurationPanelMediator getOpenMediator()
	{
		MeasurementExitAction open = getOpen();
		return open == null ? null : open.mediator;
	}

	/**
	 * Builds the transmitter's configuration of the open measurement anew, with the channels it
	 * measures now.
	 */
	public static void refreshOpenConfiguration()
	{
		MeasurementExitAction open = getOpen();
		if (open != null && open.mediator != null)
		{
			// Reapplying the same mediator runs setMediator's rebuild, which picks up the channels
			// selected since the last build.
			open.setMediator(open.mediator);
		}
	}

	/**
	 * Puts each channel chosen in the measurement's channel groups, selected, into the channel
	 * tree of the configuration.
	 */
	private static void addChosenChannels(MeasurementConfiguration configuration, MeasurementContainer mc)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) configuration.getSorterFilterTreeModel().getRoot();
		for (ChannelGroup group : mc.getMcd().getChannelGroups())
		{
			for (Map.Entry<IDataSource, List<ManagedChannel>> entry : group.getManagedChannels().entrySet())
			{
				for (ManagedChannel managed : entry.getValue())
				{
					if (managed.isSelected())
					{
						int channelType = managed.getChannel().getChannelType();
						// Channel type 1 stays 1, types 2 and 3 become 2, and any other type
						// becomes 0. The result is passed for both type arguments.
						int type = channelType == 1 ? 1 : (channelType == 2 || channelType == 3 ? 2 : 0);
						Channel channel = new Channel(managed.getChannel().getName(), entry.getKey().getName(), type, type, managed.getChannel().getUnit(), true);
						channel.setSelected(true);
						ChannelLeafNode node = new ChannelLeafNode(channel);
						node.setSelected(true);
						// Each selected channel becomes its own node directly under the root, so a
						// channel selected in two groups appears twice.
						configuration.getSorterFilterTreeModel().insertNodeInto(node, root);
					}
				}
			}
		}
	}

	private static void setTransmitterConfiguration(MeasurementConfiguration configuration)
	{
		try
		{
			MeasurementTransmitter.getInstance().setConfiguration(configuration);
		}
		catch (AbstractConfigurationException ex)
		{
			// A rejected configuration is logged, and the action states are still updated below.
			LogViewTransmitter.create().println(16, "Cannot use the measurement configuration: " + ex.getMessage());
		}
		// Runs after every change, even a rejected one, so the measurement actions' states are
		// always refreshed.
		com.dradara.esra.winst.dlg.channelselection.MeasurementAction.updateActionStates();
	}

	/**
	 * Stores the size and place of the open configuration panel.
	 */
	public void saveSettings()
	{
		if (mediator != null)
		{
			// Settings are saved through the measurement container, and only while a panel is
			// open.
			MeasurementAction.saveSettings(mediator.getMeasurementContainer());
		}
	}

	/**
	 * Closes the configuration panel's window and unregisters this action.
	 */
	@Override
	public void terminate()
	{
		// Unregistering first means getOpen no longer returns this action while it is being
		// closed.
		FrameWork.getInstance().unregisterExitAction(this);
		setTransmitterConfiguration(null);
		if (mediator != null)
		{
			// The window is found from the main view's panel; a panel that is not in a window is
			// skipped.
			Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());
			if (window != null)
			{
				window.dispose();
			}
			// Clearing the mediator makes later saveSettings calls do nothing, and makes a second
			// terminate skip the window.
			mediator = null;
		}
	}
}

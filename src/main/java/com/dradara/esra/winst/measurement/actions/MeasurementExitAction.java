package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.KBResourceBundle;

import java.awt.Window;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Closes an open measurement: "Close" of the measurement menu, also run when the program exits.
 */
public class MeasurementExitAction extends ExitAction
{
	private MeasurementConfigurationPanelMediator mediator;

	public MeasurementExitAction(MeasurementAction action)
	{
		super(action, action.getName() + ".ExitAction",
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
	}

	/**
	 * The configuration panel the measurement shows; null while none is open. While one is open,
	 * the measurement transmitter holds a configuration of the project's boards named after it,
	 * which the display window, save as and import view actions work on.
	 */
	public void setMediator(MeasurementConfigurationPanelMediator mediator)
	{
		this.mediator = mediator;
		MeasurementConfiguration configuration = null;
		if (mediator != null)
		{
			configuration = MeasurementConfiguration.createFromProject(WinstContext.getProject());
			configuration.setName(mediator.getMeasurementContainer().getMcd().getName());
			MeasurementTransmitter.getInstance().setMode(MeasurementTransmitter.MeasurementTransmitterMode.MODE_MEASUREMENT);
		}
		setTransmitterConfiguration(configuration);
	}

	/**
	 * The configuration panel of the open measurement, the mediator of the first registered
	 * measurement exit action; null while none is open.
	 */
	public static MeasurementConfigurationPanelMediator getOpenMediator()
	{
		Vector exitActions = FrameWork.getInstance().getExitActions(MeasurementExitAction.class);
		return exitActions == null || exitActions.isEmpty() ? null : ((MeasurementExitAction) exitActions.get(0)).mediator;
	}

	private static void setTransmitterConfiguration(MeasurementConfiguration configuration)
	{
		try
		{
			MeasurementTransmitter.getInstance().setConfiguration(configuration);
		}
		catch (AbstractConfigurationException ex)
		{
			LogViewTransmitter.create().println(16, "Cannot use the measurement configuration: " + ex.getMessage());
		}
		com.dradara.esra.winst.dlg.channelselection.MeasurementAction.updateActionStates();
	}

	/**
	 * Stores the size and place of the open configuration panel.
	 */
	public void saveSettings()
	{
		if (mediator != null)
		{
			MeasurementAction.saveSettings(mediator.getMeasurementContainer());
		}
	}

	/**
	 * Closes the configuration panel's window and unregisters this action.
	 */
	@Override
	public void terminate()
	{
		FrameWork.getInstance().unregisterExitAction(this);
		setTransmitterConfiguration(null);
		if (mediator != null)
		{
			Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());
			if (window != null)
			{
				window.dispose();
			}
			mediator = null;
		}
	}
}

package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.KBResourceBundle;

import java.awt.Window;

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
	 * The configuration panel the measurement shows; null while none is open.
	 */
	public void setMediator(MeasurementConfigurationPanelMediator mediator)
	{
		this.mediator = mediator;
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
	protected void terminate()
	{
		FrameWork.getInstance().unregisterExitAction(this);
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

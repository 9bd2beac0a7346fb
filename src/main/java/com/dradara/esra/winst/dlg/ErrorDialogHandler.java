/*
 * Shows reported exceptions as warning dialogs over the main frame window. create builds one
 * shared instance and registers it with ListenerHub, and destroyInstance or destroy unregisters it
 * and clears it, after which create can register a new one. A DifferentProjectNameException gets
 * its own dialog, and the "do not show again" box in that dialog updates the measurement property
 * that decides whether the dialog appears.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.dlg.channelselection.DifferentProjectNameException;
import com.dradara.esra.winst.options.MeasurementPropertiesHandler;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import javax.swing.JOptionPane;

public class ErrorDialogHandler implements ErrorListener
{
	private static ErrorDialogHandler instance;
	
	private ErrorDialogHandler()
	{
	}
	
	/**
	 * Does nothing while an instance exists, so repeated calls never add the handler to the hub
	 * twice.
	 */
	public static void create()
	{
		if (instance == null)
		{
			instance = new ErrorDialogHandler();
			ListenerHub.getInstance().addListener(instance);
		}
	}
	
	public static void destroyInstance()
	{
		if (instance != null)
		{
			instance.destroy();
		}
	}
	
	@Override
	public void destroy()
	{
		// Works on the static instance rather than on this object, so a second call after the
		// instance was cleared does nothing.
		if (instance != null)
		{
			ListenerHub.getInstance().removeListener(instance);
			instance = null;
		}
	}
	
	@Override
	public void reportError(Exception ex)
	{
		showError("", ex);
	}
	
	@Override
	public void showError(String messageText, Exception ex)
	{
		// Every exception except DifferentProjectNameException goes to a plain warning dialog.
		// That one is shown only by the next branch, and only while the warn flag is set.
		if (!(ex instanceof DifferentProjectNameException))
		{
			KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
									    ex.getMessage(),
									    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
									    JOptionPane.WARNING_MESSAGE);
		}
		
		if (ex instanceof DifferentProjectNameException && MeasurementPropertiesHandler.isWarnNotBelonging())
		{
			// The observer starts deselected and records the check box state. It is read once the
			// dialog call returns, so a ticked box stores false and turns the warning off.
			KBJOptionPane.SelectionObserver obs = null;
			KBJOptionPane.showDialog(FrameWork.getInstance().getFrameWindow(),
																  ex.getMessage(),
																  KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
																  new KBJOptionPane.OptionButton[] {
														new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"), JOptionPane.OK_OPTION)
												 },
												 JOptionPane.WARNING_MESSAGE,
												 KBJOptionPane.CHECK_VISIBLE,
												 KBJOptionPane.CHECK_ENABLED,
												 KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Do_not_show_this_dialog_again."),
												 obs =
													 new KBJOptionPane.SelectionObserver(KBJOptionPane.CHECK_DESELECTED));
			
			// Note check box semantic is inverse here.
			MeasurementPropertiesHandler.setWarnNotBelonging(!obs.getSelection());
		}
	}
}

/*
 * Menu action that saves the measurement configuration from MeasurementTransmitter as an XML log
 * file the user chooses. It registers under ActionRegistry.SAVE_LOG. refresh enables it only when
 * the checker passes, the action is active and the configuration's measured data container holds
 * at least one sample. On success, create records the file name in DlgDisplayWindowPanel and
 * resets the data quality flags of each display window that exists. IOException and
 * AbstractConfigurationException failures end in an error dialog, and the actions are refreshed in
 * every case once a file was chosen.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.dlg.browser.DlgDisplayWindowPanel;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.esra.winst.dlg.xml.XmlConfigurationLoader;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SaveLogCreateAction extends DlgCreateAction
{
	public SaveLogCreateAction(AccessChecker checker)
	{
		super(KeyEvent.VK_UNDEFINED, getProjectKey() + DlgMenuItemGroup.DirectESRA.getSaveLogKey(), false, checker);

		putValue(NAME,KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Save_Log..."));
		putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif"))));
			   
		menuList.add(getProjectKey());
		ActionRegistry.register(ActionRegistry.SAVE_LOG, this);
	}
	
	public String getDescription()
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Saves_the_measured_log.");
	}
	
	public Date getCreationDate()
	{
		// Same lookup as in the configuration save action: the class file's modification time, or
		// the epoch when the resource is not a plain file.
		URL thisResource = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/dlg/SaveLogCreateAction.class");
        
		if (thisResource == null)
		{
			return null;
		}
		
		File f = new File(thisResource.getFile());
		return new Date(f.lastModified());
	}
	
	public void refresh()
	{
		super.refresh();
		// Each call in the chain is guarded by the one before it, so a missing configuration or
		// data container disables the action instead of throwing. A sample count of zero also
		// disables it.
		setEnabled((checker.check() && 
													   active && 
			                                           MeasurementTransmitter.getInstance().getConfiguration() != null &&
			                                           MeasurementTransmitter.getInstance().getConfiguration().getMeasuredDataContainer() != null &&
			                                           MeasurementTransmitter.getInstance().getConfiguration().getMeasuredDataContainer().getSampleCount() > 0));
	}
	
	public void create()
	{
		if (MeasurementTransmitter.getInstance().getConfiguration() == null)
		{
			return;
		}
		
		// Fetched once, so the save and the window reset below both use the same configuration
		// object.
		MeasurementConfiguration mc = MeasurementTransmitter.getInstance().getConfiguration();
		
		DlgFileDialog dlg = new DlgFileDialog(FrameWork.getInstance().getFrameWindow(), false);
		
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("XML_Log"), new String[] {
				ESRAFileTypes.XDL.getExtension()
		});
		
		dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Save_Log...");
		
		File f = dlg.showDialogForFile();
		int i = dlg.getFilterIndex();

		if (f != null)
		{
			String xmlLogFileWithZigZag = null;
			String measurementDataFileWithZigZag = null;
			boolean createXML = i == 1;
			// Taken before saving so that a file created by a failed save is not reported as an
			// overwrite.
			boolean overWriteMode = f.exists();
			try
			{
				XmlConfigurationLoader.getInstance().saveLog(mc, f, 
												 dlg.quickViewText);
				// Stores only the bare file name without its directory, and only after saveLog has
				// returned normally.
				DlgDisplayWindowPanel.setLogFileName(f.getName());
					
				// The XML log file has been successfully saved.
				// Reset the data quality flags of all display windows.
				Vector displayWindowPropertiesVector = mc.getDisplayWindowProperties();
				
				// The vector is raw, so each element is cast. Entries whose display window is null
				// are skipped.
				for (int windowCounter = 0; windowCounter < displayWindowPropertiesVector.size(); windowCounter++)
				{
					DisplayWindowProperties displayWindowProperties = (DisplayWindowProperties)displayWindowPropertiesVector.get(windowCounter);
					
					if (displayWindowProperties.getDisplayWindow() != null)
					{
						displayWindowProperties.getDisplayWindow().resetDataQualityFlags();
					}
				}
			}
			catch (IOException ex)
			{
				if (overWriteMode)
				{
					if (!f.canWrite())
					{
						showErrorMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_overwritten_because_of_it_is_read_only."));
					}
					else
					{
						showErrorMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_overwritten."));
					}
				}
				else
				{
					showErrorMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_saved."));
				}
			}
			catch (AbstractConfigurationException ex)
			{
				// Configuration problems show the exception's own message instead of one of the
				// file messages.
				showErrorMessage(ex.getMessage());
			}
			// Runs whether the save succeeded or failed, so the enabled states are recomputed
			// either way.
			ActionRegistry.refreshActions();
		}
	}
	
	private void showErrorMessage(String extraMessage)
	{
		// The title is always the save-error text, and the caller's message becomes the dialog
		// body.
		KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error_during_file_save."),
									    extraMessage,
									    FrameWork.getInstance().getFrameWindow());
	}
	
}

/*
 * Menu action that saves the configuration held by DlgConfigurationHolder to an XML file the user
 * chooses. It registers itself with ActionRegistry under SAVE_CONFIGURATION, and create simply
 * runs save. refresh enables the action only when access is granted, the action is active and a
 * configuration exists. After any save attempt on a chosen file, ActionRegistry refreshes the
 * actions so their enabled state can follow the changed modified flag.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.esra.winst.dlg.xml.XmlConfigurationLoader;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;

public class SaveCreateAction extends DlgCreateAction implements ActivityAware
{
	public SaveCreateAction(AccessChecker checker)
	{
		super(KeyEvent.VK_UNDEFINED, getProjectKey() + DlgMenuItemGroup.DirectESRA.getSaveConfigurationKey(), false, checker);

		putValue(NAME,KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Save_Configuration_As..."));
		putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Exit16.gif")));
			   
		menuList.add(getProjectKey());
		ActionRegistry.register(ActionRegistry.SAVE_CONFIGURATION, this);
	}
	
	public String getDescription()
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Saves_the_current_configuration.");
	}
	
	public Date getCreationDate()
	{
		// Finds this class file through the system class loader. If the resource is not a plain
		// file, for example an entry inside a jar, File.lastModified gives 0 and the returned date
		// is the epoch.
		URL thisResource = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/dlg/SaveCreateAction.class");
        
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
		// A null access checker counts as granted. The configuration check keeps save from being
		// reached through the menu when no configuration is held.
		setEnabled(((getAccessChecker() == null || getAccessChecker().check()) && active && (DlgConfigurationHolder.getConfiguration() != null)));
	}
	
	public void create()
	{
		save();
	}
	
	public void save()
	{
		DlgConfiguration config = DlgConfigurationHolder.getConfiguration();
		
		// Relies on a configuration being present, which refresh requires before it enables the
		// action.
		if (config.isEmpty())
		{
			// Do not save empty configuration.
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Warning"),
									    KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Configuration_is_empty"),
									    FrameWork.getInstance().getFrameWindow(), false);
			return;
		}
		
		DlgFileDialog dlg = new DlgFileDialog(FrameWork.getInstance().getFrameWindow(), false);
		
		dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Standard_DLG_Configuration"), new String[] {
				ESRAFileTypes.XDC.getExtension()
		});
		dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Save_Configuration_As...");
		File f = dlg.showDialogForFile();

		// A null file ends the action without saving and without refreshing the actions.
		if (f != null)
		{
			// Taken before saving because a failed save may already have created the file. Without
			// this, a new file would be reported as a failed overwrite.
			boolean overWriteMode = f.exists();
			
			try
			{
				XmlConfigurationLoader.getInstance().saveConfiguration(config, f, 
												 dlg.quickViewText);

				// Cleared only after saveConfiguration returns without an IOException, so a failed
				// save leaves the configuration marked as modified.
				config.isModified = false;
			}
			catch (IOException ex)
			{
				// Picks the message from the file's state before the save: an existing read-only
				// file, an existing writable file, or a file that did not exist.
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
			ActionRegistry.refreshActions();
		}
	}
	
	private void showErrorMessage(String extraMessage)
	{
		KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Error"),
									extraMessage,
									FrameWork.getInstance().getFrameWindow());
	}

}

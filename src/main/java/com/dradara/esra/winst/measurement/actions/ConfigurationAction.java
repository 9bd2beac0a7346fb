/*
 * Represents one recent-measurement-file menu entry that opens a given file as a new measurement.
 * A static counter numbers entries in creation order, so labels read "n. basename", and renumber
 * and reset let the list be rebuilt from 1. Running the action creates a fresh properties manager
 * and container, opens the file through the inherited loader and records it as the working
 * configuration file, and any failure is reported in an error dialog. Enabled state is recomputed
 * from the stored name and the access checker.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;

import javax.swing.Action;

public class ConfigurationAction extends AbstractMeasurementLoadAction implements AccessControlled, ConnectionAware, 
																			ExecutePermission, ActivityAware
{
	public  static String defaultName = "No Measurement File";
	/**
	 * Shared by all instances; each constructor or renumber call takes the next value, so the
	 * first entry after reset gets 1.
	 */
	private static int instanceCount = 0;
	
	private int number;
	private String name;
	private File file = null;	

	public ConfigurationAction(String name, File file, String description, int esraLevel, int dcuLevel, AccessChecker checker, boolean tempOperatorLic) 
	{
		super(0,
				WinstContext.getMenuPrefix() + KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(".Configuration") + ".Manage",
				false, esraLevel, dcuLevel, checker, tempOperatorLic);
		instanceCount++;
		// The number must be set before setFileName, which builds the label from it.
		this.number = instanceCount;
		this.file = file; 
		setFileName( name, description);
		setHelpIDString("measurement");	
		this.setEnabled( checker.check());
		this.checker = checker;
		FrameWork.getInstance().addAction((KBAbstractAction) this);
	}		
	public void renumber()
	{
		//Changes the number of menu item
		instanceCount++;
		this.number = instanceCount;
		// Uses the stored name as it was passed in, not the shortened form that setFileName shows.
		this.putValue(Action.NAME, Integer.toString(number) + ". " + name);
	}
	@Override
	public void runMeasurement() 
	{
		try 
		{
			// A fresh manager and container per run, so each opened file starts from default
			// properties.
			measurementManager = new EsraProperties(EsraProperties.getDefaults());
			MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
			measurementManager.addMeasurementContainer(mc);
			openMeasurementByName(measurementManager, mc, this.file.getPath(), true);
			// The file type is chosen from the two candidates, EMC_V2 and MMC, according to the
			// path.
			mc.getProperties().getMcc().getFileManager().setWorkingConfigurationFile(this.file, 
															ESRAFileTypes.getFileType(this.file.getPath(), new MeasurementFileType[] {ESRAFileTypes.EMC_V2, ESRAFileTypes.MMC}));
		}
		catch (Exception ex) 
		{
			KBErrorDialog.showMessageDialog(
							KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), 
							KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").
														getString("Cannot_open_measurement_file", new Object[] {this.file.getPath()}) + "\n" + ex.getLocalizedMessage(), 
							FrameWork.getInstance().getFrameWindow(), 
							false);							
		}
	}
	public void setFileName( String fileName, String description) 
	{
		name = fileName;
		// An empty name leaves the label, tooltip and enabled flag untouched, and isEnabled then
		// reports false.
		if (!name.isEmpty()) 
		{	
			// Example with separator '/': "/data/runs/test.v2.mmc" becomes "test.v2" after this
			// and the next line, since only the last extension is cut, giving the label "3.
			// test.v2" for entry 3.
			if(fileName.lastIndexOf(File.separatorChar) != -1)	fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
			fileName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
			this.putValue(Action.SHORT_DESCRIPTION, toHtmlDescription(description));
			this.putValue(Action.NAME, Integer.toString(number) + ". " + fileName);
			this.setEnabled(true);
		}
	}
	
	public static String toHtmlDescription( String description)
	{
		String htmlDescription = description;
		if (description != null && description.length() > 0)
		{
			// The check ignores case, so text already marked as HTML is returned unchanged, as is
			// null or empty input. Example: "a\nb" becomes "<html>a<BR>b</html>".
			if (description.toLowerCase().indexOf("<html>") < 0)
			{ 
				//convert to html format
				htmlDescription = "<html>" + description.replace("\n", "<BR>") + "</html>";
			}
		}			
		return htmlDescription;
	}
	public static void reset () 
	{
		// Restarts numbering so the next entry created or renumbered gets 1.
		instanceCount = 0;
		defaultName  = "No_Recent_Measurement_File";
	}	
	@Override
	public void refresh()
	{
		this.setEnabled(this.isEnabled());
	}
	@Override
	public boolean isEnabled() 
	{
		boolean ret = true;
		// Disabled when the entry has no file name or the checker refuses.
		if(this.name.isEmpty() || !this.checker.check())
		{
			ret = false;
		}
		
		return ret;
	}	
	@Override
	public boolean isVisibleOnToolbar() 
	{
		return false;
	}
}

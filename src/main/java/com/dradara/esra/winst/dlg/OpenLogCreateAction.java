package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.datalog.actions.DataLogWrapperExitAction;
import com.dradara.esra.winst.dlg.browser.ConfigurationAction;
import com.dradara.esra.winst.dlg.browser.DlgDisplayWindowPanel;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.FileCannotBeOpened;
import com.dradara.esra.winst.dlg.channelselection.MeasurementFileManager;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowFactory;
import com.dradara.esra.winst.dlg.xml.XmlConfigurationLoader;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Aktion zum Öffnen einer gespeicherten Messdatei (Log).
 */
public class OpenLogCreateAction extends DlgCreateAction implements ExecutePermission, ActivityAware {

	/**
	 * Level der Lizenz für den ESRA-Modus.
	 */
	private int esraLevel;
	
	/**
	 * Level der Lizenz für den DCU-Modus.
	 */
	private int dcuLevel;
	
	/**
	 * When set, the DLG filters are withheld and only the XML log filter can be offered.
	 */
	private boolean tempOperatorLic;
	
	/**
	 * Sicht der Komponente
	 */
	private DlgLogView view;
	
	public OpenLogCreateAction(final int esraLevel, final int dcuLevel, final boolean tempOperatorLic, final AccessChecker checker) {
		super(
				0,
				DlgCreateAction.getProjectKey() + DlgMenuItemGroup.Standard.getMenuKey(), true, checker);
		
		// Lizenzlevel für das Modul erhalten.
		this.esraLevel = esraLevel;
		this.dcuLevel  = dcuLevel;
		this.tempOperatorLic = tempOperatorLic;

		putValue(Action.NAME,
			KBResourceBundle
				.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle")
				.getString("Open_Log..."));
		
		//Load icon
		ImageIcon icon         = new ImageIcon(getClass().getResource("/com/dradara/esra/winst/datalog/pic/OpenLog.gif"));
		//Resize icon depending of resolution
		ImageIcon resizedIcon = ResolutionHandler.resizeIcon(icon);
		putValue(Action.SMALL_ICON, resizedIcon);
		
		menuList.add(DlgCreateAction.getProjectKey());

		ActionRegistry.registerAction(ActionRegistry.OPEN_LOG_KEY, this);
	}
	
	////////////////////////////////////////////////////////////////////
	//
	// METHODE  : getLevel
	// QUELLE   : private
	// SINN		: Ermittelt das Level für die Lizenz bezogen auf den
	//              ESRA- bzw. DCU-Modus
	// SCHNITTST: level:, int
	// EOP
	//
	////////////////////////////////////////////////////////////////////
	private int getLevel() {
		// Every mode other than ESRA uses the DCU level.
		return WinstContext.getServiceMode() == ServiceMode.ESRA ? esraLevel : dcuLevel;
	}
	
	public String getDescription() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Opens_a_measured_log.");
	}
	
	/**
	 * Ermittelt das Änderungsdatum der Klassendatei dieser Aktion.
	 * 
	 * @return Änderungsdatum oder <code>null</code>, wenn die Klassendatei nicht gefunden wird
	 */
	public Date getCreationDate() {
		// If the class is not found as a resource, null is returned.
		URL link = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/dlg/OpenLogCreateAction.class");
		if (link == null) return null;
		
		// If the URL does not name a plain file, for example an entry inside a jar, lastModified()
		// returns 0 and the date is the epoch.
		return new Date(new File(link.getFile()).lastModified());
	}
	
	public DlgLogView getView() {
		return this.view;
	}
	
	/**
	* Shows the file dialog with the log filters allowed by the license and opens the selected file.
	* If no file is selected, the acquired resources are released again.
	*/
	public void create() {
		//Abort if an already opened log cannot be closed
		if (!this.active || DlgLogSession.tryClose()) {
			//Acquire resources
			if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class) == false) {
				// If the resources are refused, nothing is opened and the action states are left
				// unchanged.
				return;
			}
			
			DlgFileDialog dialog = new DlgFileDialog( FrameWork.getInstance().getFrameWindow(), true);
			dialog.initialize();
			
			// Die Filter für DLG-Dateien nur bei ausreichendem Lizenzlevel anbieten.
			if ((getLevel() >= 2) || (getLevel() >= 4)) {
				// The combined filter for DLG and XDL needs both the XML log feature and a
				// non-temporary license.
				if (WinstContext.getInstance().getFeatures().isXmlLogEnabled() && !tempOperatorLic)
					dialog.addFilter(
						KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("All_log_type"),
						new String[] { ESRAFileTypes.DLG.getExtension(), ESRAFileTypes.XDL.getExtension() });
				
				if (!tempOperatorLic)
					dialog.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("dlg"), new String[] {ESRAFileTypes.DLG.getExtension()});
			}
			
			if (WinstContext.getInstance().getFeatures().isXmlLogEnabled()) {
				dialog.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("XML_Log"),  new String[] {ESRAFileTypes.XDL.getExtension()});
			}
			
			dialog.title =  KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Open_log");

			File file = null;
			// With no filter selected, index 0 is passed explicitly.
			if (dialog.getFilterIndex() < 0) file = dialog.showDialogForFile(0);
			else file = dialog.showDialogForFile();
			
            // The resources acquired above are released only on cancel. On success they stay held
            // by the opened log.
            if (file != null) {
            	openLogFile(file,dialog);
			}
            else {
            	//Release resources
                FrameWork.getInstance().releaseResources(new Class[] {ConnectionAware.class});
                // ConnectionAware is released first, then ExecutePermission, each in its own call.
                FrameWork.getInstance().releaseResources(new Class[] {ExecutePermission.class});
            }
		}
	}
	
	/**
	 * Open specified log file
	 * @param file to open
	 * @param dialog the file dialog the file was chosen in, or <code>null</code>
	 */
	public void openLogFile(File file, DlgFileDialog dialog) {
			//Acquire resources
			if (dialog==null && FrameWork.getInstance().acquireResources(this, ExecutePermission.class) == false) return;

			//Init static class
			DlgInitializer.init();
			
			// Reset the configuration so that the null check after loading reflects only this
			// file.
			try {MeasurementTransmitter.getInstance().setConfiguration(null);} catch (AbstractConfigurationException e) {/* Fehler ignorieren */}
			try {
				//Display errors if reading fails
				ErrorDialogHandler.create();
				
				//Load specified file
				XmlConfigurationLoader.getInstance().load(file, (dialog!=null)?dialog.getSelectedFilter():"");
				
				//Remove error dialog handler
				ErrorDialogHandler.destroyInstance();
								
				// A load that throws nothing but produces no configuration opens nothing.
				// updateActionStates still runs.
				if (MeasurementTransmitter.getInstance().getConfiguration() != null){
					//Display log view
					DataRecordingController.getInstance().setLogView(this.view = new DlgLogView());
					DataRecordingController.getInstance().setRecordingData(MeasurementTransmitter.getInstance().getConfiguration().getRecordingData());
					
					DlgLogSession.open();

					//Register exit action
					DataLogWrapperExitAction dwea = new DataLogWrapperExitAction(this);
					// The wrapper and the DlgExitAction reference each other, so both must be
					// wired before registration.
					DlgExitAction dea = new DlgExitAction(dwea);
					dwea.setExitAction(dea);
					FrameWork.getInstance().registerExitAction(dwea, false);
					
					this.active = true;

					LineSniffer.create();
					
					MeasurementTransmitter.getInstance().getConfiguration().getDisplayWindows();
					
					//Remember the name of the log file
					MeasurementFileManager.getInstance().clear();
					// Clearing first means only the current log file is remembered.
					MeasurementFileManager.getInstance().rememberFileName(file.getPath());
					
					for (DisplayWindowProperties dwp:MeasurementTransmitter.getInstance().getConfiguration().getDisplayWindows()) {
						// Display windows without diagrams are not created.
						if (!dwp.getDiagrams().isEmpty()) {
							Vector specialActions = new Vector();
							
							//Configuration action for enhanced export
							if (DlgExportOptions.isEnhancedExportEnabled()) {
								ConfigurationAction configurationAction = new ConfigurationAction();
								
								specialActions.add(ActionRegistry.getAction(ActionRegistry.SPECIAL_ACTION_KEY));
								specialActions.add(configurationAction);
								specialActions.add(new DlgTextualExportAction(null));
							}
							
							// Set for each window right before it is created, so each window gets
							// this file's name.
							DlgDisplayWindowPanel.setLogFileName(file.getName());
							
							//Create display window - no edit mode
							DisplayWindowFactory.createDisplayWindow(
								dwp,
								specialActions,
								new CloseAction(),
								false);
						}
					}
					
					//Mark the log as opened
					this.active = true;
				}
				else {
					FrameWork.getInstance().releaseResources(new Class[] {ExecutePermission.class});
				}
			} catch (IOException e) {
				// Every failure path runs cleanUpAfterFailure before showing its message.
				cleanUpAfterFailure();
				FileCannotBeOpened.showMessage();
			} catch (AbstractConfigurationException e) {
				cleanUpAfterFailure();
				KBErrorDialog.showMessageDialog(
						KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
						KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("File_cannot_be_opened."), 
						FrameWork.getInstance().getFrameWindow(),
						e);
			}catch (InvalidDigestException e) {
				cleanUpAfterFailure();
				KBErrorDialog.showMessageDialog(
						KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
						e.getMessage(),
						FrameWork.getInstance().getFrameWindow());
			}
		// This runs after success and after a caught failure alike, but not when acquiring
		// resources failed.
		ActionRegistry.updateActionStates();
	}
	
	/**
	 * Releases what a failed opening acquired: the error dialog handler and the execute permission.
	 */
	private void cleanUpAfterFailure() {
		ErrorDialogHandler.destroyInstance();
		FrameWork.getInstance().releaseResources(new Class[] {ExecutePermission.class});
	}
	
	/**
	 * Action for closing the log file
	 */
	private class CloseAction extends AbstractAction {
		public CloseAction() {
			putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
		}
		
		public void actionPerformed(final ActionEvent e) {
			// Closing goes through the session rather than the window, so all windows of the log
			// close together.
			DlgLogSession.close();
		}
	}
	
	
}

/*
 * Holds application-wide state in static fields, so every instance shares one opened project,
 * service mode, STN list, customer id and settings store, and instance methods expose that state
 * through IApplicationContext. setProject records the project's unique id and switches the service
 * mode from the project's hardware type, and getLicenseType and the connection checks read that
 * mode. The opened project's name and path are kept in Settings: setOpenedProjectFilePath saves at
 * once, and loadLastUsedProjectVersion reads them back and reopens the file. checkProject accepts
 * or rejects a project by STN list and customer id, and each create method builds a new default
 * implementation.
 */
package com.dradara.esra.winst;

import com.dradara.brick.framework.IRecentProjectProperty;
import com.dradara.brick.framework.ISplashWindowProperty;
import com.dradara.brick.framework.ST03ARecentProjectProperty;
import com.dradara.brick.framework.ST03ASplashWindowProperty;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.eec.EEC;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataTransferProperties;
import com.dradara.esra.winst.data.transfer.IDataTransferProperties;
import com.dradara.esra.winst.dlg.DefaultDialogFactory;
import com.dradara.esra.winst.dlg.DefaultDialogFactoryUi;
import com.dradara.esra.winst.dlg.DialogFactory;
import com.dradara.esra.winst.dlg.DialogFactoryUi;
import com.dradara.esra.winst.events.DefaultEventsFactory;
import com.dradara.esra.winst.events.EventsFactory;
import com.dradara.esra.winst.internalerror.DefaultInternalErrorFactory;
import com.dradara.esra.winst.internalerror.InternalErrorFactory;
import com.dradara.esra.winst.openproject.ProjectOpener;
import com.dradara.esra.winst.signal.DefaultLicenseChecker;
import com.dradara.esra.winst.signal.ItemInfo;
import com.dradara.esra.winst.signal.LicenseChecker;
import com.dradara.esra.winst.signal.iochannel.IOChannelActionDescriptor;
import com.dradara.esra.winst.signal.processdata.ProcessDataActionInfo;
import com.dradara.esra.winst.swinstallhistory.HistoryLabels;
import com.dradara.esra.winst.swinstallhistory.ResourceInstallHistoryLabels;
import com.dradara.esra.winst.unitinfo.ActionProperty;
import com.dradara.esra.winst.unitinfo.DefaultActionProperty;
import com.dradara.licensing.License;
import com.dradara.project.ProjectProperties;
import com.dradara.project.exception.ProjectException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationContext implements IApplicationContext {

	/**
	 * Built once at class load from the version bundle, so for major 3, minor 1 and maintenance 0
	 * the label is "V3.1.0"; reloadResourceBundle does not refresh it.
	 */
	private static final String VERSION_LABEL = "V"
			+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.major") + "."
			+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.minor") + "."
			+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.maintenance");
	
	private static final String BUILD = KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("build");
	public static final String RESOURCE_BUNDLE =  "com/dradara/esra/winst/WinstResourceBundle"; 

	/* Application resource bundle used for getting localized messages */
	protected static KBResourceBundle resourceBundle = KBResourceBundle.getBundle(RESOURCE_BUNDLE);

	/**
	 * Static and keyed to the class, so listeners added through any instance land in one shared
	 * list.
	 */
	private static PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(ApplicationContext.class);

	/**
	 * Created lazily by the save and load methods, whichever runs first.
	 */
	private static Settings settings = null;
	
	private static String openedProjectName, openedProjectFilePath;
	
	/**
	 * Starts as the not-available sentinel rather than null; isProjectOpened treats both as no
	 * project.
	 */
	private static Project project = ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE;
	
	/**
	 * Empty while no project is set, and written to settings as is.
	 */
	private static String lastUsedProjectId = "";
	private static List<String> supportedProjectSTNs = new ArrayList<String>();
	
	private static final EEC eec = new EEC();
	private static String projectCustomerId = null;
	/**
	 * Stores which mode the service connects, default is ESRA.
	 */
	private static ServiceMode serviceMode = ServiceMode.ESRA;

	public EEC getEEC(){
		return eec;
	}

	public List<String> getSupportedProjectSTNs() {
		return supportedProjectSTNs;
	}

	public void setSupportedProjectSTNs(List<String> supportedProjectSTNs) {
		// Keeps the caller's list itself, so later changes to it affect checkProject; a null or
		// empty list turns the STN check off.
		ApplicationContext.supportedProjectSTNs = supportedProjectSTNs;
	}	

	public void setProjectCustomerID(String projectCustomerID) {
		projectCustomerId = projectCustomerID;
	}

	public void setOpenedProjectName(String projectName) {
		ApplicationContext.openedProjectName = projectName;
	}

	/**
	 * A null project is never rejected. With a non-empty STN list and catalog info, the project
	 * passes only if its STN matches an entry, ignoring case.
	 */
	public void checkProject(Project p) throws ProjectException {
		if(p != null){
			boolean canBeOpened = true;
			boolean stnChecked = false;
			if(supportedProjectSTNs != null && !supportedProjectSTNs.isEmpty()){
				if(p.getCatalogInfo() != null){
					stnChecked = true;
					canBeOpened = false;
					for (String stn : supportedProjectSTNs) {
						if((stn != null) && stn.equalsIgnoreCase(p.getCatalogInfo().getSTNNumber())){
							canBeOpened = true;
							break;
						}	
					}
				}
			}
			// The left part reduces to "not an STN match", so a set customer id decides every
			// other case. Example: list ["A"], project STN "B", customer id "X" and project
			// customer "x" fails the STN loop, then passes here.
			if((canBeOpened == false || (canBeOpened && !stnChecked)) && ((projectCustomerId != null) && !projectCustomerId.isEmpty())){
				canBeOpened = projectCustomerId.equalsIgnoreCase(p.getCustomerID());
			}
			// Reached false only by a failed STN match with no customer id, or by a customer id
			// mismatch.
			if(canBeOpened == false){
				throw new ProjectException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("This_ST03A_version_is_not_allowed_to_be_used_with_this_project"));
			}
		}
	}

	public String getOpenedProjectName() {
		return openedProjectName;
	}

	public String getOpenedProjectFilePath() {
		return openedProjectFilePath;
	}

	public void saveLastUsedProjectVersion() {
		// lastUsedProjectID is always written; name and path only when non-null, so a null value
		// leaves the earlier stored entry in place.
		if(settings == null) {
			settings = new Settings(false);
		}
		settings.setUserSpecificValue("lastUsedProjectID",lastUsedProjectId);
		if(openedProjectName != null) {
			settings.setUserSpecificValue("OpenedProjectName", openedProjectName);
		}
		if(openedProjectFilePath != null) {
			settings.setUserSpecificValue("OpenedProjectFilePath", openedProjectFilePath);
		}
	}

	public void loadLastUsedProjectVersion() {
		// A non-empty open.project property skips the restore, and the name and path fields stay
		// as they are.
		if(System.getProperty("open.project") != null && System.getProperty("open.project").length() != 0)
		{
			return;
		}
		
		if(settings == null) {
			settings = new Settings(false);
		}
		// Missing entries read as "", and an empty path opens no file.
		openedProjectName = settings.getUserSpecificValue("OpenedProjectName","");
		openedProjectFilePath = settings.getUserSpecificValue("OpenedProjectFilePath","");
		if(openedProjectFilePath != null && openedProjectFilePath.length()>0) {
			ProjectOpener.getInstance().openFile(new File(openedProjectFilePath));
		}
	}

	public void setOpenedProjectFilePath(String path) {
		ApplicationContext.openedProjectFilePath = path;
		// Every path change is saved at once, with the current lastUsedProjectId.
		saveLastUsedProjectVersion();
	}

	public void addOpenedProjectVersionListener(PropertyChangeListener openedProjectVersionListener) {
		propertyChangeSupport.addPropertyChangeListener(openedProjectVersionListener);
	}

	public void removeOpenedProjectVersionListener(PropertyChangeListener openedProjectVersionListener) {
		propertyChangeSupport.removePropertyChangeListener(openedProjectVersionListener);
	}

	@Override
	public KBResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	@Override
	public void reloadResourceBundle() {
		resourceBundle = KBResourceBundle.getBundle(RESOURCE_BUNDLE);
	}

	@Override
	public String getVersionLabel() {
		return VERSION_LABEL;
	}

	@Override
	public String getProductName() {
		return WinStFolders.getProductName();
	}
	
	@Override
	public String getInstallFolder() {
		return WinStFolders.getInstallFolder();
	}

	@Override
	public String getLogFolder() {
		return WinStFolders.getLogFolder();
	}

	@Override
	public String getConfigFolder() {
		return WinStFolders.getConfigFolder();
	}

	@Override
	public String getDataFolder() {
		return WinStFolders.getDataFolder();
	}

	@Override
	public String getTempFolder() {
		return WinStFolders.getTempFolder();
	}

	@Override
	public String getAppDataFolder() {
		return WinStFolders.getAppDataFolder();
	}
	
	@Override
	public String getLogPath() {
		return WinST.getLogPath();
	}

	@Override
	public String getBuildNumber() 
	{
		return BUILD;
	}

	@Override
	public Project getProject()
	{
		return project;
	}
	
	/**
	 * Synchronized like setProject, so it reads the project under the same lock; a null project
	 * gives NO_HW, while the sentinel answers through its own getHardwareType.
	 */
	@Override
	public synchronized ProjectHwType getHardwareType() 
	{
		ProjectHwType hardwareType = ProjectHwType.NO_HW;
		if(project != null)
		{
			hardwareType = project.getHardwareType();
		}
		
		return hardwareType;
	}

	@Override
	public boolean isEsraHardware() 
	{
		return (getHardwareType() == ProjectHwType.ESRA_HW);
	}

	@Override
	public boolean isDcuHardware() 
	{
		return isDcuHardwareType(getHardwareType());
	}
	
	@Override
	public boolean isDcuHardwareType(ProjectHwType hwType)
	{
		// Only the two DCU types count; ESRA_HW and NO_HW give false.
		return (hwType == ProjectHwType.DCU_TCH_HW) || (hwType == ProjectHwType.DCU_V3_HW);
	}
	
	@Override
	public License.LICENSE_TYPE getLicenseType()
	{
		// Any mode other than ESRA maps to the DCU license type.
		return (getServiceMode() == ServiceMode.ESRA ? License.LICENSE_TYPE.ESRA : License.LICENSE_TYPE.DCU);
	}
	
	public synchronized void setProject(Project project)
	{
		if(project != null)
		{
			// The id is updated before the project is assigned; a null project clears the id but
			// leaves the service mode as it was.
			lastUsedProjectId = project.getUniqueID();
		}
		else
		{
			lastUsedProjectId = "";
		}
		
		ApplicationContext.project = project;
		if (project != null)
		{
			// Any other hardware type, NO_HW included, selects DCU mode.
			if (project.getHardwareType() == ProjectHwType.ESRA_HW)
			{
				setServiceMode(ServiceMode.ESRA);
			}
			else
			{
				setServiceMode(ServiceMode.DCU);
			}
		}
	}
	
	@Override
	public String getMeasurementCategory() 
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Measurement.Category");
	}
	
	@Override
	public String getDataLogsCategory() 
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Data_Logs.Category");
	}

	/**
	 * Each create method returns a new object on every call, with nothing cached.
	 */
	@Override
	public EventsFactory createEventsFactory() 
	{
		return (new DefaultEventsFactory());
	}

	@Override
	public DialogFactory createDialogFactory() 
	{
		return (new DefaultDialogFactory());
	}

	@Override
	public IRecentProjectProperty createRecentProjectProperty() 
	{ 
		return (new ST03ARecentProjectProperty()); 
	}

	@Override
	public ItemInfo createIoChannelSignalFactory() 
	{
		return (new IOChannelActionDescriptor());
	}

	@Override
	public ItemInfo createProcessDataSignalFactory() 
	{
		return (new ProcessDataActionInfo());
	}

	@Override
	public ActionProperty createUnitInfoFactory()
	{
		return (new DefaultActionProperty());
	}

	@Override
	public InternalErrorFactory createInternalErrorFactory() 
	{
		return (new DefaultInternalErrorFactory());
	}
	
	@Override
	public DialogFactoryUi createDialogFactoryUi() 
	{
		return (new DefaultDialogFactoryUi());
	}
	
	@Override
	public LicenseChecker createSignalFactory() 
	{
		return (new DefaultLicenseChecker());
	}
	
	@Override
	public DataFactory createDataFactory() 
	{
		return (new DefaultDataFactory());
	}

	@Override
	public ISplashWindowProperty createSplashWindowProperty() 
	{
		return (new ST03ASplashWindowProperty());
	}

	@Override
	public HistoryLabels createSwInstallHistoryFactory() 
	{
		return (new ResourceInstallHistoryLabels());
	}
	
	@Override
	public IDataTransferProperties createDataTransferProperties()
	{
		return (new DataTransferProperties());
	}

	@Override
	public boolean isDcuConnected() 
	{
		AbstractConnection connection = ConnectionManager2.getInstance().getConnection();
		// A DCU connection counts only while the service mode read from WinstContext is also DCU;
		// isEsraConnected checks the board type alone.
		return (connection != null) ? (connection.getBoardType() == AbstractConnection.BOARD_TYPE.DCU && WinstContext.getServiceMode() == ServiceMode.DCU) : false;
	}
	
	@Override
	public boolean isEsraConnected() 
	{
		AbstractConnection connection = ConnectionManager2.getInstance().getConnection();
		return (connection != null) ? (connection.getBoardType() == AbstractConnection.BOARD_TYPE.ESRA) : false;
	}
	
	@Override
	public ServiceMode getServiceMode()
	{
		return serviceMode;
	}
	
	@Override
	public void setServiceMode(ServiceMode serviceMode)
	{
		ApplicationContext.serviceMode = serviceMode;
	}


	@Override
	public boolean isProjectOpened() {
		// Both null and the not-available sentinel mean no project is open.
		return project != null && project != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE;
	}
}

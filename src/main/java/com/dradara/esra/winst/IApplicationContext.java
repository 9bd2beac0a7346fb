/*
 * Declares what the rest of the program may ask of the running application: texts, folders,
 * version, the open project, hardware and service mode, connection state, licence type, and the
 * factories of the program variant. Implementations supply the abstract methods. The default
 * methods only route to them under the names that views, plug-ins and converters use, so several
 * names reach the same factory. `WinstContext` gives static access to the single instance that the
 * program sets at start.
 */
package com.dradara.esra.winst;

import com.dradara.brick.framework.IRecentProjectProperty;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.brick.framework.ISplashWindowProperty;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.eec.EEC;
import com.dradara.esra.winst.data.transfer.IDataTransferProperties;
import com.dradara.esra.winst.dlg.DialogFactory;
import com.dradara.esra.winst.dlg.DialogFactoryUi;
import com.dradara.esra.winst.events.EventsFactory;
import com.dradara.esra.winst.internalerror.InternalErrorFactory;
import com.dradara.esra.winst.signal.ItemInfo;
import com.dradara.esra.winst.signal.LicenseChecker;
import com.dradara.esra.winst.swinstallhistory.HistoryLabels;
import com.dradara.esra.winst.unitinfo.ActionProperty;
import com.dradara.licensing.License;
import com.dradara.util.KBResourceBundle;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * What the program's parts ask of the running application: its folders, its
 * project, its service mode and the factories of its variant.
 */
public interface IApplicationContext {

	KBResourceBundle getResourceBundle();

	void reloadResourceBundle();

	String getVersionLabel();

	String getProductName();

	String getInstallFolder();

	String getLogFolder();

	String getConfigFolder();

	String getDataFolder();

	String getTempFolder();

	String getAppDataFolder();

	String getLogPath();

	String getBuildNumber();

	Project getProject();

	ProjectHwType getHardwareType();

	boolean isEsraHardware();

	boolean isDcuHardware();

	boolean isDcuHardwareType(ProjectHwType hwType);

	License.LICENSE_TYPE getLicenseType();

	String getMeasurementCategory();

	String getDataLogsCategory();

	EventsFactory createEventsFactory();

	DialogFactory createDialogFactory();

	IRecentProjectProperty createRecentProjectProperty();

	ItemInfo createIoChannelSignalFactory();

	ItemInfo createProcessDataSignalFactory();

	ActionProperty createUnitInfoFactory();

	InternalErrorFactory createInternalErrorFactory();

	DialogFactoryUi createDialogFactoryUi();

	LicenseChecker createSignalFactory();

	DataFactory createDataFactory();

	ISplashWindowProperty createSplashWindowProperty();

	HistoryLabels createSwInstallHistoryFactory();

	IDataTransferProperties createDataTransferProperties();

	boolean isDcuConnected();

	boolean isEsraConnected();

	ServiceMode getServiceMode();

	void setServiceMode(ServiceMode serviceMode);

	EEC getEEC();

	List<String> getSupportedProjectSTNs();

	/**
	 * Changing the project also changes what `getHardwareType`, `isEsraHardware` and
	 * `isDcuHardware` report, as far as the implementation derives them from it.
	 */
	void setProject(Project project);

	/**
	 * @return whether a project is open
	 */
	boolean isProjectOpened();

	String getOpenedProjectName();

	void setOpenedProjectName(String projectName);

	String getOpenedProjectFilePath();

	void setOpenedProjectFilePath(String path);

	/**
	 * Opens the project that was open when the program ended last.
	 */
	void loadLastUsedProjectVersion();

	// The descriptors under which the plug-ins of the signal views and of the software
	// installation history find their menu category, names and texts.

	default ItemInfo getApplication() {
		// Calls the factory method on every use and keeps nothing here, so it returns whatever
		// `createProcessDataSignalFactory` returns, new or shared. `getItemInfo` gives the same
		// result.
		return createProcessDataSignalFactory();
	}

	default ItemInfo getItemInfo() {
		return createProcessDataSignalFactory();
	}

	default ItemInfo getActionContext() {
		// `getActionContext`, `getActiveModule` and `getCurrentAction` all lead to the I/O channel
		// descriptor.
		return createIoChannelSignalFactory();
	}

	default HistoryLabels getHistoryLabels() {
		return createSwInstallHistoryFactory();
	}

	/**
	 * @return a calendar of the current time in the default time zone
	 */
	default Calendar getCalendar() {
		// Builds a new calendar on each call, in the JVM default zone, not the zone that
		// `getTimeZone` reports from the time settings.
		return Calendar.getInstance();
	}

	/**
	 * @return the chosen formats and time zone in which times are shown and written
	 */
	default TimeFormatTransmitter getTimeSettings() {
		// Every context shares the one `TimeFormatTransmitter` instance, so a change made there is
		// seen by all callers.
		return TimeFormatTransmitter.getInstance();
	}

	// The same factories under the names that the views, actions and converters ask for them.

	default IDataTransferProperties getFileOptions() {
		return createDataTransferProperties();
	}

	default DialogFactory getFeatures() {
		// `getFeatures` and `getDevice` both create a dialog factory; how they differ is decided
		// only by `createDialogFactory`.
		return createDialogFactory();
	}

	default DialogFactory getDevice() {
		return createDialogFactory();
	}

	default DialogFactoryUi getSession() {
		return createDialogFactoryUi();
	}

	default LicenseChecker getLicense() {
		// `getLicense` and `getConfiguration` both return what `createSignalFactory` returns.
		return createSignalFactory();
	}

	default LicenseChecker getConfiguration() {
		return createSignalFactory();
	}

	default InternalErrorFactory getActionConfiguration() {
		// Builds the internal error factory anew through `createInternalErrorFactory` on each
		// call.
		return createInternalErrorFactory();
	}

	default ItemInfo getActiveModule() {
		return createIoChannelSignalFactory();
	}

	default ItemInfo getCurrentAction() {
		return createIoChannelSignalFactory();
	}

	default ActionProperty getMainAction() {
		// `getMainAction` and `getPlugIn` both lead to `createUnitInfoFactory`.
		return createUnitInfoFactory();
	}

	default ActionProperty getPlugIn() {
		return createUnitInfoFactory();
	}

	default HistoryLabels getProductInfo() {
		// `getProductInfo`, `getTexts` and `getHistoryLabels` all return the software installation
		// history labels.
		return createSwInstallHistoryFactory();
	}

	default HistoryLabels getTexts() {
		return createSwInstallHistoryFactory();
	}

	/**
	 * @return the settings of the program, which this context gathers from its factories
	 */
	default IApplicationContext getSettings() {
		// Returns the context itself, so `getSettings().x()` is the same call as `x()` on the
		// context.
		return this;
	}

	default String getUnitInfoFileName() {
		// The name comes from a freshly created transfer properties object on each call.
		return createDataTransferProperties().getUnitInfoFileName();
	}

	default TimeZone getTimeZone() {
		// Follows the zone chosen in the time settings, which can differ from the zone of
		// `getCalendar`.
		return getTimeSettings().getTimeZone();
	}

	default boolean isPriorityEditable() {
		// Decided by the events factory of the variant, created anew on each call.
		return createEventsFactory().isPriorityEditable();
	}

	default String getInstallDateColumnName() {
		// The date column header of the installation history is the date label of the history
		// labels.
		return createSwInstallHistoryFactory().getDateLabel();
	}

	/**
	 * @return whether only the on-board memory can be read and written, as with DCU units,
	 *         which have no external memory or EEPROM areas
	 */
	default boolean isOnBoardMemoryOnly() {
		// False in ESRA mode and also when the service mode is null.
		return getServiceMode() == ServiceMode.DCU;
	}
}

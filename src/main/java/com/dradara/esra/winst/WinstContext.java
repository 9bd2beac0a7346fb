/*
 * Keeps the one application context in a static field and gives the whole program static shortcuts
 * to it. Nearly every method forwards to that field, and many names are aliases for the same
 * value, grouped by texts, versions, folders, project, service mode, connection, licences and
 * menus. `setContext` must run before any forwarding method is used; until then those methods
 * throw `NullPointerException`. The service mode checks decide which details the views show.
 */
package com.dradara.esra.winst;

import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.eec.EEC;
import com.dradara.esra.winst.options.WinstOptions;
import com.dradara.esra.winst.signal.ItemInfo;
import com.dradara.licensing.License;
import com.dradara.util.KBResourceBundle;

import java.io.File;
import java.util.List;

/**
 * Static access to the application context that WinST sets at its start.
 */
public class WinstContext {

	/**
	 * Null until `setContext` is called. `getOptions` and `getToolRegistry` are the only methods
	 * that do not use it.
	 */
	private static IApplicationContext context;

	public static void setContext(IApplicationContext applicationContext) {
		// A later call replaces the context for all callers, including the tool registry.
		context = applicationContext;
	}

	public static IApplicationContext getInstance() {
		return context;
	}

	public static IApplicationContext getContext() {
		return context;
	}

	public static IApplicationContext getApplication() {
		return context;
	}

	public static IApplicationContext getSettings() {
		// Through the interface default this returns the context itself.
		return context.getSettings();
	}

	/* ---------------------------------------------------------------- texts */

	/**
	 * The descriptors of the signal tools of the program: their menu category, path, name
	 * and texts, as the application context gives them.
	 */
	public static final class ToolRegistry {

		/**
		 * Created once when the class loads. It reads the context only when a method is called, so
		 * it follows a later `setContext`.
		 */
		private static final ToolRegistry instance = new ToolRegistry();

		private ToolRegistry() {
		}

		/**
		 * @return the descriptor of the I/O channel view
		 */
		public ItemInfo getIOChannelTool() {
			return context.createIoChannelSignalFactory();
		}

		/**
		 * @return the descriptor of the process data view
		 */
		public ItemInfo getProcessDataTool() {
			return context.createProcessDataSignalFactory();
		}
	}

	public static ToolRegistry getToolRegistry() {
		return ToolRegistry.instance;
	}

	/**
	 * @return the options of the program that are not bound to a plug-in
	 */
	public static WinstOptions getOptions() {
		// Does not touch the context, so it also works before the context is set.
		return WinstOptions.getInstance();
	}

	public static KBResourceBundle getResourceBundle() {
		return context.getResourceBundle();
	}

	public static KBResourceBundle getBundle() {
		return context.getResourceBundle();
	}

	public static KBResourceBundle getResources() {
		return context.getResourceBundle();
	}

	public static void reloadResourceBundle() {
		context.reloadResourceBundle();
	}

	/**
	 * Takes the default locale anew into the texts of the program.
	 */
	public static void updateDefaultLocale() {
		// Has the same effect as `reloadResourceBundle`.
		context.reloadResourceBundle();
	}

	/* ------------------------------------------------------------- versions */

	public static String getVersionLabel() {
		return context.getVersionLabel();
	}

	/**
	 * @return the version as major.minor.maintenance
	 */
	public static String getVersion() {
		// Drops the first character of the label, so "V2.4.1" gives "2.4.1". An empty label makes
		// `substring` throw.
		return context.getVersionLabel().substring(1);
	}

	/**
	 * @return the version as major.minor
	 */
	public static String getMajorMinorVersion() {
		String version = getVersion();
		// Cuts at the last dot, so "2.4.1" gives "2.4" and "2.4" gives "2". A version without a
		// dot makes `lastIndexOf` return -1, and `substring` throws.
		return version.substring(0, version.lastIndexOf('.'));
	}

	public static String getBuildNumber() {
		return context.getBuildNumber();
	}

	/**
	 * @return product, version and build as one line of text
	 */
	public static String getVersionInfo() {
		// With the label "V2.4.1" and build 57 this reads "<product> V2.4.1 build 57".
		return context.getProductName() + " " + getVersionLabel() + " build " + getBuildNumber();
	}

	public static String getProductName() {
		return context.getProductName();
	}

	/* -------------------------------------------------------------- folders */

	public static String getAppDataFolder() {
		return context.getAppDataFolder();
	}

	public static String getTempFolder() {
		return context.getTempFolder();
	}

	public static String getWorkFolder() {
		// The work folder and the temp folder are the same path.
		return context.getTempFolder();
	}

	public static String getLogFolder() {
		return context.getLogFolder();
	}

	/**
	 * @return the folder of the program's log files
	 */
	public static String getLogFilePath() {
		// Gives the log folder itself, the same path as `getLogFolder`.
		return context.getLogFolder();
	}

	public static String getConfigDirectory() {
		return context.getConfigFolder();
	}

	public static String getConfigurationDirectory() {
		return context.getConfigFolder();
	}

	public static String getDataDirectory() {
		return context.getDataFolder();
	}

	public static String getBaseDirectory() {
		return context.getInstallFolder();
	}

	/**
	 * @return the folder of the documents, below the installation folder
	 */
	public static String getDocPath() {
		// An installation folder /opt/app gives /opt/app/Doc on Unix; `File.separator` follows the
		// platform.
		return context.getInstallFolder() + File.separator + "Doc";
	}

	/* -------------------------------------------------------------- project */

	public static Project getProject() {
		return context.getProject();
	}

	public static ProjectHwType getHardwareType() {
		return context.getHardwareType();
	}

	public static void setProject(Project project) {
		context.setProject(project);
	}

	/**
	 * @return whether a project is open
	 */
	public static boolean isProjectMode() {
		return context.isProjectOpened();
	}

	public static boolean isEsraProject() {
		return context.isEsraHardware();
	}

	public static boolean isDcuProject() {
		return context.isDcuHardware();
	}

	public static String getOpenedProjectName() {
		return context.getOpenedProjectName();
	}

	public static void setOpenedProjectName(String name) {
		context.setOpenedProjectName(name);
	}

	public static String getOpenedProjectFilePath() {
		return context.getOpenedProjectFilePath();
	}

	public static void setOpenedProjectFilePath(String path) {
		context.setOpenedProjectFilePath(path);
	}

	public static void loadLastUsedProjectVersion() {
		context.loadLastUsedProjectVersion();
	}

	public static List<String> getSupportedProjectSTNs() {
		return context.getSupportedProjectSTNs();
	}

	public static EEC getEEC() {
		return context.getEEC();
	}

	/* --------------------------------------------------------- service mode */

	public static ServiceMode getServiceMode() {
		return context.getServiceMode();
	}

	public static void setServiceMode(ServiceMode serviceMode) {
		context.setServiceMode(serviceMode);
	}

	public static ServiceMode getProductType() {
		return context.getServiceMode();
	}

	public static boolean isEsra() {
		// An enum comparison, so a null service mode makes both `isEsra` and `isDcu` false.
		return getServiceMode() == ServiceMode.ESRA;
	}

	public static boolean isEsraMode() {
		return isEsra();
	}

	public static boolean isEsraVariant() {
		return isEsra();
	}

	public static boolean isDcu() {
		return getServiceMode() == ServiceMode.DCU;
	}

	public static boolean isDcuMode() {
		return isDcu();
	}

	// The views of the signals and units show the ESRA details (net variables, nodes, boards)
	// in ESRA service mode and leave them out in DCU service mode.

	public static boolean isExtendedMode() {
		// The extended, multi-board and board-column checks all mean ESRA mode.
		return isEsra();
	}

	public static boolean isExtendedView() {
		return isEsra();
	}

	public static boolean isMultiBoardMode() {
		return isEsra();
	}

	public static boolean showsBoardColumns() {
		return isEsra();
	}

	public static boolean isBasicMode() {
		// The basic, compact and single-board checks mean DCU mode. With a null mode both groups
		// are false, so a view hides the ESRA details without treating the unit as DCU either.
		return isDcu();
	}

	public static boolean isCompactView() {
		return isDcu();
	}

	public static boolean isSingleBoardMode() {
		return isDcu();
	}

	public static boolean hidesBoardColumns() {
		return isDcu();
	}

	/**
	 * @return whether dates of 0 are shown empty, as DCU units report missing dates so
	 */
	public static boolean hidesZeroDates() {
		return isDcu();
	}

	/**
	 * @return whether the event history generation is taken without asking the unit, as
	 *         DCU units have only one
	 */
	public static boolean isGenerationQueryDisabled() {
		return isDcu();
	}

	/* ----------------------------------------------------------- connection */

	public static boolean isEsraConnected() {
		return context.isEsraConnected();
	}

	public static boolean isEsraConnection() {
		return context.isEsraConnected();
	}

	public static boolean isDcuConnectionActive() {
		return context.isDcuConnected();
	}

	public static boolean isConnected() {
		// True when either unit type reports a connection; the mode is not checked, so a DCU
		// connection counts in ESRA mode too.
		return context.isEsraConnected() || context.isDcuConnected();
	}

	public static boolean isDeviceConnected() {
		return isConnected();
	}

	public static boolean isOnline() {
		return isConnected();
	}

	/* ------------------------------------------------------------- licences */

	/**
	 * @return the licence type that the service mode asks for
	 */
	public static License.LICENSE_TYPE getLicenseContext() {
		// Every licence alias below returns this same value.
		return context.getLicenseType();
	}

	public static License.LICENSE_TYPE getLicenseProduct() {
		return context.getLicenseType();
	}

	public static License.LICENSE_TYPE getLicenseTarget() {
		return context.getLicenseType();
	}

	public static License.LICENSE_TYPE getApplicationId() {
		return context.getLicenseType();
	}

	public static License.LICENSE_TYPE getProductId() {
		return context.getLicenseType();
	}

	/* ---------------------------------------------------------------- menus */

	/**
	 * @return the menu category of the measurement entries
	 */
	public static String getMenuRoot() {
		// The menu root, prefix and application name are all the measurement category.
		return context.getMeasurementCategory();
	}

	public static String getMenuPrefix() {
		return context.getMeasurementCategory();
	}

	public static String getApplicationName() {
		return context.getMeasurementCategory();
	}

	/**
	 * @return the menu category of the data log entries
	 */
	public static String getProjectKey() {
		// The project key, menu path and action group are all the data log category.
		return context.getDataLogsCategory();
	}

	public static String getMenuPath() {
		return context.getDataLogsCategory();
	}

	public static String getActionGroup() {
		return context.getDataLogsCategory();
	}
}

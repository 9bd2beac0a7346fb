package com.dradara.esra.winst;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.bgpic.BackgroundFileManager;
import com.dradara.esra.winst.eepdescriptor.EEPDescriptorFileManager;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.esra.winst.project.ProjectInitializer;
import com.dradara.esra.winst.projectmls.ProjectMlsManager;
import com.dradara.esra.winst.retrofit.RetrofitManager;
import com.dradara.esra.winst.sendreport.ProjectLogCollector;
import com.dradara.esra.winst.swinstall.SwiStateListener;
import com.dradara.esra.winst.update.UpdateSt03aCreateAction;
import com.dradara.esra.winst.update.UpdateSt03aManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.StandardLogView;
import com.dradara.util.io.FileLogStream;
import com.dradara.util.io.TempFile;
import com.dradara.util.platforms.windows.registryhandler.RegistryHandler;
import com.dradara.util.sendreport.SendReport;
import com.dradara.util.sendreport.SendReportTCHTransmitter;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.KeyStroke;

import sun.awt.shell.ShellFolder;

/**
 * 
 * WinSt
 * Mainprogram
 * 
 */

public class WinST
{
	/* -------------------------------------------------------------------------
	 * ------------------------------------------------------ static attributes
	 * -------------------------------------------------------------------------
	 */

	private static String        product     = "";
	private static String        productName = "";

	private static Vector<Locale> locales    = null;

	private static String        logBasePath = null;

	public static final int      TIME = 28;
	
	public static final long     MAX_LOG_AGE_MS = 1000l * 60l * 60l * 24l * 30l;

	/**
	 * Thirty days in milliseconds: 1000 * 60 * 60 * 24 * 30 = 2,592,000,000. The long literals
	 * matter: in int arithmetic this product would overflow past 2,147,483,647.
	 */
	static
	{
		/* Default path of libraries */
		String libdir = System.getProperty("lib.dir");
		if (libdir == null || libdir.length() == 0)
		{
		   System.setProperty("lib.dir", "K:\\DSW\\ST03A\\V3\\Lib");
		}
		
		// A given xml.dir skips this whole block, so xsd.dir and xsl.dir are then filled from it
		// by the checks that follow.
		if (System.getProperty("xml.dir") == null || System.getProperty("xml.dir").length() == 0)
		{
			/* Default path of XML, XSL and XSD resources */
			System.setProperty("xml.dir", "K:/DSW/ST03A/V3/src-xml");
			System.setProperty("xsd.dir", "K:/DSW/ST03A/V3/src-xsd");
			System.setProperty("xsl.dir", "K:/DSW/ST03A/V3/src-xsl");
			/* Default path of system XSD resources */
			System.setProperty("systemxsd.dir", "K:/DSW/ST03A/V3/lib");
		}
		 
		// The checks only fill empty values, so they must follow the xml.dir defaults.
		if (System.getProperty("xsd.dir") == null || System.getProperty("xsd.dir").length() == 0)
		{
			System.setProperty("xsd.dir", System.getProperty("xml.dir"));
			System.setProperty("systemxsd.dir", System.getProperty("xml.dir"));
		}
		if (System.getProperty("xsl.dir") == null || System.getProperty("xsl.dir").length() == 0)
		{
			System.setProperty("xsl.dir", System.getProperty("xml.dir"));
		}
		
		/* Append the versioned folder to the user directory on the development drive */
		if(System.getProperty("user.dir").startsWith("K:\\DSW"))
		{
			// On the development drive each release gets its own working folder, e.g. user.dir +
			// "\ST03A Vmajor.minor.maintenance".
			System.setProperty("user.dir", System.getProperty("user.dir") + "\\ST03A V"
					+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.major") + "."
					+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.minor") + "."
					+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.maintenance"));
		}
		
		if (System.getProperty("pd") == null || System.getProperty("pd").length() == 0)
		{
			System.setProperty("pd", "dradara");
		}
		
		/* Initialize the WinstContext */
		WinstContext.setContext(new ApplicationContext());

		/* Default application data paths in app data folder */
		String appdatafolder = WinstContext.getAppDataFolder();
		if (System.getProperty("appdataFolder") == null
				|| System.getProperty("appdataFolder").length() == 0) {
			// An appdataFolder given on the command line takes precedence over the context's
			// folder.
			System.setProperty("appdataFolder", appdatafolder);
		}

		product = "WinST";
		productName = "ST03A";
		locales = new Vector<Locale>();
	}

	public static String getLogPath()
	{
		return(logBasePath);
	}

	public static String getLogFileBasePath()
	{
		return(logBasePath);
	}

	/**
	 * The order matters. Output is redirected before anything is logged, locales load before the
	 * default locale is chosen, and licensing is created before the title reads it. The framework
	 * launches before its window is used.
	 */
	public static void main(String[] args) throws Exception
	{
		/* Preload the file chooser folders in the background */
		new Thread()
		{
			public void run()
			{
				// Runs on its own thread so the shell folder lookup does not hold up start-up.
				ShellFolder.get("fileChooserComboBoxFolders");
			}
		}.start();

		new ProjectInitializer();

		/* Initialize the registry handler */
		RegistryHandler.init(product, WinStFolders.getFolderName());

		/* Clean the TEMP folder */
		{
			// Only subfolders are removed, and the RMDIR processes are started without waiting.
			// Deletion therefore runs alongside the rest of start-up, and plain files stay.
			String installPath  = WinstContext.getTempFolder();
			File dir = new File(installPath);
			dir.mkdirs();
			File[] files = dir.listFiles();
			
			for(File f : files)
			{
				if (f.isDirectory())
				{
					// Remove folder
					try
					{
						new ProcessBuilder("CMD", "/C", "RMDIR \"" + f.getAbsolutePath() + "\" /S /Q").start();
					}
					catch (IOException e)
					{
						// No CMD here (not Windows): the folder is removed in this thread, else the
						// start would end with this exception.
						deleteTempDir(f);
					}
				}
			}
		}

		/* Change output streams to logfile */
		{
			/* Compose log file name */
			logBasePath = WinstContext.getLogFolder() + File.separator;
			// One timestamp serves both as the cutoff for old logs and as the new log file name,
			// so the current run's files are never older than the cutoff.
			Calendar cal = GregorianCalendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");

			{
				/* Remove old log files */
				File dir = new File(logBasePath);
				dir.mkdirs();
				File[] files = dir.listFiles();
				
				for(File f : files)
				{
					// Anything in the log folder last modified more than 30 days before start-up
					// is deleted, whatever its name.
					if (f.lastModified() + MAX_LOG_AGE_MS < cal.getTimeInMillis())
					{
						f.delete();
					}
				}
			}

			// The base path becomes folder + "yyyy-MM-dd_HH_mm_ss", and ".out" or ".err" is
			// appended below.
			logBasePath += sdf.format(cal.getTime());

			/* Create streams for std out and std err and MIRROR them to the SYSTEM OUT/ERR */
			try
			{
				// The current System.out and System.err are captured here before being replaced.
				// Output therefore goes both to the file and to the console.
				FileLogStream flsOut = new FileLogStream(new File(logBasePath + ".out"), System.out);
				FileLogStream flsErr = new FileLogStream(new File(logBasePath + ".err"), System.err);

				System.setOut(new PrintStream(flsOut, false, "UTF-8"));
				System.setErr(new PrintStream(flsErr, false, "UTF-8"));
			}
			catch(FileNotFoundException ex)
			{
				// If a log file cannot be created, neither stream is replaced and output stays on
				// the console only.
				ex.printStackTrace();
			}
		}

		/* Handle the command line arguments */
		ApplicationCleanup.handleArguments(args);

		Object path = WinstContext.getAppDataFolder();
		if (path != null && path instanceof String)
		{
			Settings.init((String)path, productName, WinstContext.getVersionLabel());
			
			// Temp folders are managed, and TempFile given a path, only when an app data folder is
			// known.
			cleanTempDirectories((String) path);
		}
		else
		{
			Settings.init(productName, WinstContext.getVersionLabel());
		}

		/* 
		 * Write information about the program in the log file.
		 * The locations set above need to exist, otherwise
		 * this will be lost.
		 */

		System.out.println(product + " " + productName + " " + WinstContext.getVersionLabel());
		// Written to both streams so each log file starts with the product and version.
		System.err.println(product + " " + productName + " " + WinstContext.getVersionLabel());

		loadLocales();
		initLocale();
		ProjectMlsManager.initialize();
		
		/* Initializes the ConfigurationFile Manager */
		ConfigurationFileManager.getInstance();
		
		/* Initializes the EEPDescriptor File Manager */
		EEPDescriptorFileManager.getInstance();
		
		/* Initializes the background file Manager */
		BackgroundFileManager.getInstance();

		initLicensing();

		LogViewTransmitter.create().addListener(new StandardLogView(new String[] { "TCH msg" }));

		/* Register TCH log files for delivery */
		SendReport.getInstance().registerLogCollector(SendReportTCHTransmitter.getInstance());
		ApplicationCleanup.install();
		
		SwiStateListener.init();
		
		/* Launch the framework */
		FrameWork.launch(product, productName, WinstContext.getVersionLabel());

		KBErrorDialog.setDialogFactory(new WinstErrorDialogFactory());

		/* Register project logs for delivery */
		SendReport.getInstance().registerLogCollector(ProjectLogCollector.getInstance());

		/* Set Frame title */
		String additionalTitleInfo = LicensingManager.getInstance().getLicenseNumber();
		String titleTextCompany = LicensingManager.getInstance().getCustomerName();
		String titleTextProject = LicensingManager.getInstance().getLicenseKey();
		String expirationDate = LicensingManager.getInstance().getExpirationDate();
		FrameWork.getInstance().getFrameWindow().initTitle("com/dradara/esra/winst/WinstResourceBundle", additionalTitleInfo, titleTextCompany, titleTextProject, expirationDate);
		

		/* Show main window */
		FrameWork.getInstance().getFrameWindow().showFrame();

		// Database open, online update and silent install run after the main window is shown, so
		// the UI does not wait for the network. A failed open or online check is logged and the
		// next step still runs. Any other failure ends the thread with a log line.
		new Thread() {
			public void run() {
				try {
					/* Initialize database once */
					try {
						RetrofitManager.getInstance().open();
					} catch (Throwable e) {
						LogViewTransmitter.create().println(16, "Board configuration db cannot be opened: " + e.getMessage());
					}

					/* Database update at start up */
					try {
						if (RetrofitManager.getInstance().isOnlineCheckEnabled()
								&& RetrofitManager.getInstance().isOnlineCheckNeeded()) {
							String localpath = RetrofitManager.getInstance().download();
							RetrofitManager.getInstance().readVersion(localpath);
							if (RetrofitManager.getInstance().update(localpath, false)) {
								LogViewTransmitter.create().println(16, "Board configuration db updated from remote file");
							}
							RetrofitManager.getInstance().startUpOnlineCheckPerformed();
						}
					} catch (Throwable e) {
						LogViewTransmitter.create().println(16, "Error while checking online board configuration db: " + e.getMessage());
					}

					// Silent Update of the ST03A
					UpdateSt03aManager updateManager = new UpdateSt03aManager();
					updateManager.silentInstall();

				} catch (Throwable e) {
					LogViewTransmitter.create().println(16, "Error while checking online board configuration db: " + e.getMessage());
				} finally {
					// A failure before the silent update must not leave the manual update refused.
					UpdateSt03aCreateAction.setAutoCheckActive(false);
				}
			}
		}.start();
	}
	
	/**
	 * Temp layout is path\Temp\<yyyyMMdd>\<hex of current millis>\, so each run gets its own
	 * folder under the day's folder.
	 */
	private static void cleanTempDirectories(String path) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String TEMP_DIR = "\\Temp\\";
		
		/* get a Date object and set the date of one week before */
		Date now = new Date();
		String tempDir = path + TEMP_DIR + sdf.format(now) + "\\";
		String hex = Long.toHexString(System.currentTimeMillis());
		
		TempFile.setTempPath(tempDir + hex + "\\");
		
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTime(now);
		// Cutoff is now minus seven days. A folder dated seven days back parses to midnight, which
		// is before the cutoff, so it is removed; today's folder never is.
		currentDate.add(Calendar.WEEK_OF_YEAR, -1);
		
		File temp = new File(path + TEMP_DIR);
		File[] files = temp.listFiles();
		
		if (files != null) {
			
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					// Strips the prefix so only the folder name is parsed as a date.
					String dirDate = file.getPath().replace(path + TEMP_DIR, "");
					Calendar actCalendar = Calendar.getInstance();
					try {
						actCalendar.setTime(sdf.parse(dirDate));
						if (actCalendar.before(currentDate)) {
							deleteTempDir(file);
						}
					} catch (ParseException parseException) {
						//Folder is not a folder with date
						//Not a ST temp folder
					}
				}
			}
		}
	}

	/**
	 * Deletes depth-first, because File.delete removes a directory only when it is empty.
	 */
	public static void deleteTempDir(File dir) {
		
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				deleteTempDir(file);
			} else {
				file.delete();
			}
		}
		dir.delete();
	}

	/**
	 * US stays the default unless the registry holds a value. A user setting takes precedence over
	 * the machine setting.
	 */
	private static void initLocale()
	{
		/* if there was no default locale set in the registry, then US is used */
		Locale locale = Locale.US;
		Locale.setDefault(locale);

		KeyStroke.getKeyStroke("");

		String localeString = (String) RegistryHandler.readFromUserRegistry("", "DefaultLocale", null);

		if ((localeString == null) || localeString.equalsIgnoreCase(""))
		{
			localeString = (String) RegistryHandler.readFromMachineRegistry("", "DefaultLocale", null);
		}

		// Only a five-character value such as "de_DE" replaces the default; other lengths keep US.
		if ((localeString != null) && !localeString.equalsIgnoreCase(""))
		{
			String variantString = "";

			if (localeString.length() > 6)
			{
				variantString = localeString.substring(6);
			}

			if (localeString.length() == 5)
			{
				locale = new Locale(localeString.substring(0, 2), localeString.substring(3, 5), variantString);
			}
		}

		Locale.setDefault(locale);
		
		// Reloaded after the default changes so messages come from the chosen locale.
		WinstContext.reloadResourceBundle();
	}

	/**
	 * Reads Locale0, Locale1, and so on until the first missing index, so a gap ends the list.
	 * Values are split as language at 0-2, country at 3-5 and an optional variant from index 6,
	 * e.g. "de_DE_xx".
	 */
	private static void loadLocales()
	{
		// read the locales from the registry

		int localeIndex = 0;
		String localeString;

		while ((localeString = (String) RegistryHandler.readFromMachineRegistry("", "Locale" + localeIndex, null)) != null)
		{
			String variantString = "";

			if (localeString.length() > 6)
			{
				variantString = localeString.substring(6);
			}

			locales.add(new Locale(localeString.substring(0, 2), localeString.substring(3, 5), variantString));
			localeIndex++;
		}

		/* If there aren't any locales in the registry, then use UK English */

		if (localeIndex == 0)
		{
			locales.add(Locale.UK);
		}

	}

	public static Vector<Locale> getLocales()
	{
		return locales;
	}
	
	private static void initLicensing()
	{
		LicensingManager.create();
	}
}

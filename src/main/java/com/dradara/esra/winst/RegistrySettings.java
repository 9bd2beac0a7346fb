/*
 * Stores two values in the Windows registry under a key built from the product name, version and
 * build, so each build reads and writes its own entries. The default-size flag is saved as one of
 * two fixed strings and read back as a Boolean; the max size is saved as decimal text and parsed
 * back. Both loads return null when the value is missing or is not a string.
 */
package com.dradara.esra.winst;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.StringConvert;
import com.dradara.util.platforms.windows.registryhandler.RegistryHandler;

public class RegistrySettings
{
	public static int TIME_LIMIT = 28;
	
	private static final String TEMPORARY_VALUE = "1230";
	private static final String DEFAULT_SIZE_KEY = "defaultSize";
	private static final String MAX_SIZE_KEY = "MaxSize";
	
	private static String registryKey() 
	{
		// Version and build are joined with no separator; version "3.1.0" and build "42" give
		// "ST03A3.1.042" before encoding.
		return ".txt\\" + StringConvert.encode("ST03A" + getVersion() + getBuild());
	}

	/**
	 * getVersion
	 * Return the version string
	 */

	private static String getVersion()
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.major") + "."
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.minor") + "."
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("version.maintenance");
	}

	/**
	 * getBuild
	 * Return the build number
	 */

	private static String getBuild()
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/version").getString("build");
	}
	
	public static void saveDefaultSize(boolean isTemporary) {

		RegistryHandler.writeToRegistry(2, 
				registryKey(), DEFAULT_SIZE_KEY, (isTemporary ? TEMPORARY_VALUE : "2340"));
	}
	
	public static void saveMaxSize(long maxSize) {
		
		RegistryHandler.writeToRegistry(2, 
				registryKey(), MAX_SIZE_KEY, Long.toString(maxSize));
	}
	
	public static Boolean loadDefaultSize() {

		Object value = RegistryHandler.readFromRegistry(2, 
				registryKey(), DEFAULT_SIZE_KEY, null);
		
		if(value != null && value instanceof String)
		{
			// Any stored string other than the temporary value, "2340" included, loads as false.
			if (TEMPORARY_VALUE.equals(value))
				return new Boolean(true);
			else
				return new Boolean(false);
		}
		return null;
	}
	
	public static Long loadMaxSize() {
		
		Object value = RegistryHandler.readFromRegistry(2, 
				registryKey(), MAX_SIZE_KEY, null);
		
		if(value != null && value instanceof String)
		{
			Long size = null;
			try {
				// Non-numeric text is swallowed and returns null, the same as a missing value.
				size = new Long(Long.parseLong((String)value));
			} catch(NumberFormatException e) {};
			return size;
		}
		return null;
	}

}

/*
 * Supplies the text file names for the event memory, event history, read/write memory and unit
 * information exports. Each name is a localized view name from a resource bundle plus ".txt".
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.util.KBResourceBundle;

/**
 * The data transfer properties of WinST: each text file is named after its view, in the
 * language of the program.
 */
public class DataTransferProperties implements IDataTransferProperties
{
	private static final String WINST_BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";

	@Override
	public String getEventFileName()
	{
		// Only the read/write memory name has characters replaced; the other names are used
		// exactly as the bundle gives them.
		return KBResourceBundle.getBundle(WINST_BUNDLE).getString("Event_Memory") + ".txt";
	}

	@Override
	public String getEventHistoryFileName()
	{
		return KBResourceBundle.getBundle(WINST_BUNDLE).getString("Event_History") + ".txt";
	}

	@Override
	public String getRWMemoryFileName()
	{
		// The slash of the view's name is not allowed in a file name.
		return KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory")
				.replace('/', '-') + ".txt";
	}

	@Override
	public String getUnitInfoFileName()
	{
		return KBResourceBundle.getBundle(WINST_BUNDLE).getString("Unit_Information") + ".txt";
	}
}

/*
 * Turns recorded internal error containers into fixed-width text lines, using the shared file
 * handling of TextDataConverter. Each convert call unwraps one error and writes one line. A header
 * line is written first whenever no file is open yet.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.IData;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.winst.data.InternalError_Data;
import com.dradara.util.KBResourceBundle;

/**
 * Writes the recorded internal errors into a text file, one line per entry: board, node,
 * service, error group, cause and time stamp, as the internal errors window shows them.
 */
public class InternalErrorTextConverter extends TextDataConverter
{
	private static final String BUNDLE = "com/dradara/esra/winst/internalerror/InternalErrorResourceBundle";

	public InternalErrorTextConverter()
	{
		// The file name comes from the resource bundle, so it follows the current language, and it
		// gets ".txt" added.
		this.fileName = KBResourceBundle.getBundle(BUNDLE).getString("Internal_errors") + ".txt";
	}

	@Override
	public void convert(IData data) throws IllegalArgumentException
	{
		KBResourceBundle bundle = KBResourceBundle.getBundle(BUNDLE);
		// file is null before the first line and again after closeFile, so each new file begins
		// with the localized column header.
		if (file == null)
		{
			writeLine(line(bundle.getString("Board"), bundle.getString("Node"), bundle.getString("Service"),
					bundle.getString("Error_group"), bundle.getString("Cause"), bundle.getString("Time_stamp")));
		}
		// Assumes data is a DataContainer that holds an InternalError_Data; any other input fails
		// with a ClassCastException, not with the declared IllegalArgumentException.
		InternalError_Data error = (InternalError_Data) ((DataContainer) data).getData();
		writeLine(line(error.getBoardName(), error.getNode(), error.getServiceName(), error.getErrorName(), error.getCause(),
				error.getErrorTime()));
	}

	private String line(String board, String node, String service, String group, String cause, String time)
	{
		// The widths 20, 10, 20, 30, 47 and 25 pad each column so the columns line up, and the
		// shared separator sits between them; a longer value is kept whole and pushes the
		// following columns right.
		return pad(board, 20) + separator + pad(node, 10) + separator + pad(service, 20) + separator + pad(group, 30)
				+ separator + pad(cause, 47) + separator + pad(time, 25);
	}
}

/*
 * Holds the file handling that every text converter shares. Static settings (destination folder,
 * postfix, column separator) hold for all converters at once, so they must be set before a
 * conversion runs. A subclass formats each entry and calls writeLine. The first line opens the
 * file, and closeFile ends it. IO failures are not thrown. They are stored for hasError and
 * getError, and every file name opened is recorded for getFileNames.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.data.IData;
import com.dradara.esra.winst.WinstContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes one kind of recorded data as lines into a text file of the destination folder. The file
 * is opened with the first line. Write errors are kept until the TextFileConverter asks for them.
 */
public abstract class TextDataConverter
{
	/**
	 * Static, so a postfix set for one conversion applies to every converter instance until it is
	 * changed.
	 */
	private static String postFix = "";
	private static File destinationFolder;
	private static String decimalSeparator = ".";
	/** The list separator put between columns */
	protected static String separator = ";";

	/** name of the text file, set by the subclass */
	protected String fileName;
	/** the open file, or null before the first line */
	protected File file;
	private BufferedWriter writer;
	private IOException error;
	private final List<String> fileNames = new ArrayList<String>();

	public abstract void convert(IData data) throws IllegalArgumentException;

	public static void setPostFix(String postFix)
	{
		// Null becomes "" and surrounding blanks are trimmed, so writeLine can test the length
		// without a null check.
		TextDataConverter.postFix = postFix == null ? "" : postFix.trim();
	}

	public static void setDestinationFolder(File destinationFolder)
	{
		TextDataConverter.destinationFolder = destinationFolder;
	}

	public static void setSeparatorString(String separatorString)
	{
		separator = separatorString;
	}

	public static void setDecimalSeparator(String decimalSeparator)
	{
		TextDataConverter.decimalSeparator = decimalSeparator;
	}

	/**
	 * The text left aligned in a column of the given width; longer text is kept whole.
	 */
	protected String pad(String text, int width)
	{
		// Null is treated as empty, so a missing value still takes up its full column width.
		StringBuilder b = new StringBuilder(text == null ? "" : text);
		while (b.length() < width)
		{
			b.append(' ');
		}
		return b.toString();
	}

	protected String formatColumn(String text, int width)
	{
		return pad(text, width);
	}

	/**
	 * The time in the configured time format and zone.
	 */
	protected String formatTimeStamp(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat(TimeFormatTransmitter.DATE_TIME_FORMAT);
		format.setTimeZone(WinstContext.getInstance().getTimeSettings().getTimeZone());
		return format.format(new Date(time));
	}

	/**
	 * Appends the line to the file, opening it first. The postfix goes before the extension of
	 * the file name.
	 */
	protected void writeLine(String line)
	{
		try
		{
			// The file is opened on the first line, so a converter that never receives data
			// creates no file.
			if (file == null)
			{
				String name = fileName;
				if (postFix.length() > 0)
				{
					int dot = name.lastIndexOf('.');
					// Example: fileName "Internal errors.txt" with postfix "A" gives "Internal
					// errors A.txt"; a name without a dot, or whose only dot is at position 0,
					// gets " A" at the end.
					name = dot > 0 ? name.substring(0, dot) + " " + postFix + name.substring(dot) : name + " " + postFix;
				}
				File newFile = new File(destinationFolder, name);
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), "UTF-8"));
				// file is set only after the writer opened, so a failed open leaves file null and
				// the next line tries to open again.
				file = newFile;
				fileNames.add(name);
			}
			writer.write(line);
			// Lines end with CR LF no matter which platform writes them.
			writer.write("\r\n");
		}
		catch (IOException e)
		{
			// The line is lost, and only the latest error is kept, replacing any earlier one.
			error = e;
		}
	}

	/**
	 * Closes the file; the next line opens a new one.
	 */
	protected void closeFile()
	{
		if (writer != null)
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				error = e;
			}
			writer = null;
		}
		// After this, the next writeLine opens the same name again; FileOutputStream truncates an
		// existing file, and the name is recorded a second time in fileNames.
		file = null;
	}

	public boolean hasError()
	{
		return error != null;
	}

	public IOException getError()
	{
		return error;
	}

	public void resetError()
	{
		error = null;
	}

	/** the names of the files written, relative to the destination folder */
	public String[] getFileNames()
	{
		// Returns a copy, in the order the files were opened.
		return fileNames.toArray(new String[fileNames.size()]);
	}
}

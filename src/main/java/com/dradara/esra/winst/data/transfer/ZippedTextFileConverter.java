/*
 * Runs the normal text conversion, then packs the generated text files and any extra files into
 * one zip file in the target folder. The zip file's name is added to generatedFiles, and the text
 * files can be deleted afterwards. convert(Vector) stores the extra file paths before the
 * conversion starts, because writeData reads them.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.esra.winst.ui.STStandardDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Converts the recording into text files like DefaultTextFileConverter and packs them, together
 * with further files, into one zip file in the destination folder.
 */
public class ZippedTextFileConverter extends DefaultTextFileConverter
{
	private final boolean deleteTextFiles;
	private Vector addedFiles = new Vector();

	/**
	 * @param deleteTextFiles true to keep only the zip file
	 */
	public ZippedTextFileConverter(DataRecordingInputStream inputStream, boolean deleteTextFiles, STStandardDialog.Function function)
	{
		super(inputStream, function);
		this.deleteTextFiles = deleteTextFiles;
	}

	/**
	 * @param addedFiles paths of further files to put into the zip file
	 */
	public void convert(Vector addedFiles)
	{
		// Null means no extra files, so the loop in writeData never sees null.
		this.addedFiles = addedFiles == null ? new Vector() : addedFiles;
		convert();
	}

	@Override
	protected void writeData(File path) throws IOException
	{
		super.writeData(path);
		// The zip is named after the target folder: a folder "run1" gets "run1/run1.zip".
		File zip = new File(path, path.getName() + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (Object name : generatedFiles)
				addEntry(out, new File(path, (String) name));
			for (Object name : addedFiles)
				addEntry(out, new File((String) name));
		}
		// Deletion happens only after the try block has closed the zip, so every entry is complete
		// before its source goes.
		if (deleteTextFiles)
		{
			for (Object name : generatedFiles)
				new File(path, (String) name).delete();
			generatedFiles.clear();
		}
		generatedFiles.add(zip.getName());
	}

	private static void addEntry(ZipOutputStream out, File file) throws IOException
	{
		// A missing path, or a path that names a folder, is skipped and gets no entry.
		if (!file.isFile())
			return;
		// The entry takes only the file's own name, so two files with the same name in different
		// folders would collide.
		out.putNextEntry(new ZipEntry(file.getName()));
		try (InputStream in = new FileInputStream(file))
		{
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				out.write(buffer, 0, n);
		}
		out.closeEntry();
	}
}

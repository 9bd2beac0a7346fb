/*
 * Process-wide guard on free disk space for recordings. checkDiskSpace returns 1 while checks are
 * off, while no path is set, or while at least MIN_FREE_SPACE bytes are usable; otherwise it
 * returns 0. The first shortage sets diskFull and, when asked, stores the user's choice in
 * keepFiles and diskFullMode. diskFull stays set until reset, so later shortages return 0 without
 * asking again.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.brick.framework.FrameWork;
import com.dradara.util.KBResourceBundle;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Watches the free space of the disk that recorded data is written to. When it runs short, the
 * user chooses once whether the files written so far are kept (mode 1) or deleted and the
 * recording taken again (mode 2).
 */
public class DataRecordingDiskManager
{
	/** free bytes below which the disk counts as full */
	static final long MIN_FREE_SPACE = 1024L * 1024L;

	private static final DataRecordingDiskManager INSTANCE = new DataRecordingDiskManager();

	private boolean checkEnabled;
	private String recordingPath;
	private boolean diskFull;
	private boolean keepFiles;
	private int diskFullMode;

	public static DataRecordingDiskManager getInstance()
	{
		return INSTANCE;
	}

	public synchronized void reset()
	{
		checkEnabled = false;
		diskFull = false;
		keepFiles = false;
		diskFullMode = 0;
	}

	public synchronized void setCheckEnabled(boolean checkEnabled)
	{
		this.checkEnabled = checkEnabled;
	}

	public synchronized void setRecordingPath(String recordingPath)
	{
		this.recordingPath = recordingPath;
	}

	/**
	 * @param ask whether the user is asked what to do when the disk is full
	 * @return 1 when there is space to write, 0 when the disk is full
	 */
	public synchronized int checkDiskSpace(boolean ask)
	{
		if (!checkEnabled || recordingPath == null)
			return 1;
		if (new File(recordingPath).getUsableSpace() >= MIN_FREE_SPACE)
			return 1;
		// Only the first shortage after reset opens the dialog. diskFull is set even when ask is
		// false, so a later call with ask true does not ask either.
		if (!diskFull)
		{
			diskFull = true;
			if (ask)
			{
				String bundle = "com/dradara/esra/winst/WinstResourceBundle";
				Object[] options = { KBResourceBundle.getBundle(bundle).getString("Keep_files"),
						KBResourceBundle.getBundle(bundle).getString("Delete_files") };
				int answer = JOptionPane.showOptionDialog(FrameWork.getInstance().getFrameWindow(),
						KBResourceBundle.getBundle(bundle).getString("Disk_full"),
						KBResourceBundle.getBundle(bundle).getString("Warning"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[0]);
				// Any answer but the second button keeps the files, closing the dialog included:
				// the closed result -1 gives keepFiles true and mode 1, while answer 1 gives false
				// and mode 2.
				keepFiles = answer != 1;
				diskFullMode = keepFiles ? 1 : 2;
			}
		}
		return 0;
	}

	public synchronized boolean isDiskFull()
	{
		return diskFull;
	}

	public synchronized boolean isKeepFiles()
	{
		return keepFiles;
	}

	public synchronized int getDiskFullMode()
	{
		return diskFullMode;
	}

	public synchronized void setDiskFullMode(int diskFullMode)
	{
		this.diskFullMode = diskFullMode;
	}
}

/*
 * Copies host files between this computer and the unit through the file service of the unit's
 * Ethernet connection. Each public method wraps its copy in a Copy and hands it to inBackground,
 * which runs it on a new thread. On that thread a success message appears once the copy returns,
 * and an IOException or CommunicationException is shown in an error dialog over the panel. Only
 * upload checks its input, the file size, before any thread starts.
 */
package com.dradara.esra.winst.cb12.configuration;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.service.fst.FstOutputStream;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

/**
 * Copies host (configuration) files between this computer and the unit through the unit's file
 * service, each copy on a thread of its own. The outcome is reported in a message.
 */
public class HSTFileDownloadBusinessLogic {

	private static final String BUNDLE = "com/dradara/esra/winst/cb12/cb12ResourceBundle";

	private final ConfigPanel panel;

	private HSTFileDownloadBusinessLogic(ConfigPanel panel) {
		this.panel = panel;
	}

	public static HSTFileDownloadBusinessLogic create(ConfigPanel panel) {
		return new HSTFileDownloadBusinessLogic(panel);
	}

	private interface Copy {
		void run() throws IOException, CommunicationException;
	}

	/**
	 * Each call starts its own thread, so two transfers can run at the same time.
	 */
	private void inBackground(final Copy copy) {
		new Thread("Host file transfer") {
			@Override
			public void run() {
				try {
					copy.run();
					KBJOptionPane.showMessageDialog(panel, KBResourceBundle.getBundle(BUNDLE).getString("Transfer_finished"),
							KBResourceBundle.getBundle(BUNDLE).getString("Configuration"), JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException | CommunicationException e) {
					KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Configuration"), e.getMessage(), panel);
				}
			}
		}.start();
	}

	/**
	 * Looked up on each transfer; with no Ethernet connection getEthernetConnection throws
	 * DisconnectedException, reported like any other CommunicationException.
	 */
	private static FstHandler fileService() throws CommunicationException {
		return FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		// Copies in 4 KB chunks until read returns -1 at the end of the stream.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
	}

	private static void download(IFile boardFile, File pcFile) throws IOException {
		// Both streams are closed by try-with-resources, even when the copy fails.
		try (InputStream in = boardFile.createInputStream(); OutputStream out = new FileOutputStream(pcFile)) {
			copy(in, out);
		}
	}

	/**
	 * Copies a file of the unit onto this computer.
	 */
	public void downloadFile(final String pcFilePath, final String boardFilePath) {
		// The file service is fetched inside the lambda, so a missing connection turns into an
		// error dialog on the worker thread and never reaches the caller.
		inBackground(() -> download(new Cb12File(fileService(), boardFilePath), new File(pcFilePath)));
	}

	/**
	 * Copies the files of a folder of the unit into a folder of this computer.
	 *
	 * @param boardFolderPath ends with a backslash
	 */
	public void downloadFolder(final String pcFolderPath, final String boardFolderPath) {
		inBackground(() -> {
			Cb12File folder = new Cb12File(fileService(), boardFolderPath);
			// The unit's folder is walked with findFirst and findNext until null; subfolders are
			// skipped, and the first failure ends the whole folder copy.
			for (IFile file = folder.findFirst("*.*"); file != null; file = folder.findNext()) {
				if (!file.isDirectory()) {
					// Each file keeps its name on this computer; FileOutputStream replaces a file
					// of the same name.
					download(file, new File(pcFolderPath, file.getName()));
				}
			}
		});
	}

	/**
	 * Copies a file of this computer onto the unit.
	 *
	 * @param maxSize the largest size the unit takes for this file, null when unlimited
	 */
	public void upload(final String pcFilePath, final String boardFilePath, final Integer maxSize) {
		final File file = new File(pcFilePath);
		// Runs on the caller's thread before any transfer. A null or non-positive maxSize means no
		// limit; with maxSize 1024, a 2000-byte file is refused and nothing is sent.
		if (maxSize != null && maxSize.intValue() > 0 && file.length() > maxSize.intValue()) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Configuration"),
					KBResourceBundle.getBundle(BUNDLE).getString("The_file_is_too_large"), panel);
			return;
		}
		inBackground(() -> {
			try (InputStream in = new FileInputStream(file); OutputStream out = new FstOutputStream(fileService(), boardFilePath)) {
				copy(in, out);
			}
		});
	}
}

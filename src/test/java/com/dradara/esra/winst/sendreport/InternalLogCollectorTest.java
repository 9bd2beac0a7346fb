/*
 * Checks InternalLogCollector's two steps, prepareZipFile then collectLogs, with a listener that
 * records progress percents and error messages and always chooses the given zip file. A proxy
 * context supplies the log folder, so each test decides which files the collector finds.
 */
package com.dradara.esra.winst.sendreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InternalLogCollectorTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Filled by every listener this instance makes, so both steps of one test report into the same
	 * lists.
	 */
	private final List<Integer> percents = new ArrayList<Integer>();
	private final List<String> errors = new ArrayList<String>();

	/**
	 * A context like the program's: the log folder, and in it the base name of this run's log
	 * files as the log path.
	 */
	private static void useLogFolder(final String folder) {
		// Every method other than getLogPath answers the folder itself, whatever it is asked.
		WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class },
				(proxy, method, args) -> "getLogPath".equals(method.getName()) ? folder + File.separator + "run" : folder));
	}

	private ProgressListener listener(final File zip) {
		return new ProgressListener() {
			public void setPercent(int phaseId, int percent) {
				percents.add(percent);
			}

			public void finishProgress() {
			}

			public File chooseZipFile(String defaultName) {
				// The default name offered must start with ST03AInternalLogs_; the listener then
				// gives the test's zip instead.
				assertTrue(defaultName.startsWith("ST03AInternalLogs_"));
				return zip;
			}

			public void showError(String message) {
				errors.add(message);
			}

			public boolean isCanceled() {
				return false;
			}
		};
	}

	@Test
	public void everyLogFileGoesIntoTheChosenZip() throws Exception {
		File logs = temp.newFolder("logs");
		Files.write(new File(logs, "a.out").toPath(), "out".getBytes());
		Files.write(new File(logs, "a.err").toPath(), "err".getBytes());
		useLogFolder(logs.getPath());
		File zip = new File(temp.getRoot(), "logs.zip");
		InternalLogCollector collector = new InternalLogCollector();

		// prepareZipFile must succeed before collectLogs, which then writes into the zip the
		// listener chose.
		assertTrue(collector.prepareZipFile(listener(zip)));
		collector.collectLogs(listener(zip));

		try (ZipFile z = new ZipFile(zip)) {
			List<String> names = new ArrayList<String>();
			Collections.list(z.entries()).forEach(e -> names.add(e.getName()));
			Collections.sort(names);
			// Entry names are sorted because the zip order is not checked; both files are taken
			// whatever their extension.
			assertEquals("[a.err, a.out]", names.toString());
		}
		assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
	}

	@Test
	public void anEmptyLogFolderIsReportedAndNothingIsCollected() throws Exception {
		useLogFolder(temp.newFolder("empty").getPath());
		// An empty folder makes prepareZipFile return false after reporting exactly one error, and
		// collectLogs is not run.
		assertFalse(new InternalLogCollector().prepareZipFile(listener(new File(temp.getRoot(), "x.zip"))));
		assertEquals(1, errors.size());
	}
}

/*
 * Checks that handleArguments turns command line options into the system properties open.project,
 * open.measurementFile and open.datalogFile. A bare file name counts as a project. System
 * properties are shared by the whole JVM, so @After clears them to keep them out of other tests.
 */
package com.dradara.esra.winst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class ApplicationCleanupTest {

	@After
	public void clear() {
		System.clearProperty("open.project");
		System.clearProperty("open.measurementFile");
		System.clearProperty("open.datalogFile");
	}

	@Test
	public void commandLineNamesTheFilesToOpen() {
		// "-x" is an unknown option and is skipped. "-datalog" comes last with no file after it,
		// so open.datalogFile stays unset.
		ApplicationCleanup.handleArguments(new String[] { "-project", "p.prz", "-measurement", "m.mmc", "-x",
				"-datalog" });
		assertEquals("p.prz", System.getProperty("open.project"));
		assertEquals("m.mmc", System.getProperty("open.measurementFile"));
		// an unknown option is skipped, an option without file is ignored
		assertNull(System.getProperty("open.datalogFile"));
	}

	@Test
	public void aBareFileIsAProject() {
		ApplicationCleanup.handleArguments(new String[] { "plant.prz" });
		assertEquals("plant.prz", System.getProperty("open.project"));
	}
}

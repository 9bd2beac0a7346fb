/*
 * Checks that Settings keeps values apart by section name and by scope, writes them below the base
 * folder in the product and version folder, and reads them back on init. It also checks which
 * defaults a read falls back to when the stored value is of another kind.
 */
package com.dradara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void valuesSurviveSavingAndLoading() throws Exception {
		File base = folder.newFolder();
		Settings.init(base.getPath(), "Product", "1.0");
		Settings a = new Settings("A");
		Settings b = new Settings("B");
		a.setUserAndMachineSpecificValue("size", 12);
		b.setUserAndMachineSpecificValue("size", 20);
		a.setUserSpecificValue("name", "Ann");
		Settings.save();
		assertTrue(new File(base, "Product/1.0/settings.dat").isFile());

		// This change is made after save and is never written, so the init below reloads 12 from
		// the file.
		a.setUserAndMachineSpecificValue("size", 99);
		Settings.init(base.getPath(), "Product", "1.0");
		assertEquals(12, new Settings("A").getUserAndMachineSpecificValue("size", 0));
		assertEquals(20, new Settings("B").getUserAndMachineSpecificValue("size", 0));
		assertEquals("Ann", new Settings("A").getUserSpecificValue("name", ""));
		// the scopes are kept apart
		assertEquals("", new Settings("A").getMachineSpecificValue("name", ""));
	}

	@Test
	public void aValueOfAnotherKindGivesTheDefault() {
		Settings s = new Settings("Kinds");
		s.setUserAndMachineSpecificValue("flag", "yes");
		// A String read with a boolean default gives the default. A Long read with an int default,
		// however, gives its value, 7.
		assertEquals(true, s.getUserAndMachineSpecificValue("flag", true));
		s.setUserAndMachineSpecificValue("count", 7L);
		assertEquals(7, s.getUserAndMachineSpecificValue("count", 0));
	}
}

/*
 * Checks the four text export file names. Each must end in .txt and contain no slash, so it names
 * a single file in the destination folder. The HashSet has size 4 only when no two names are
 * equal.
 */
package com.dradara.esra.winst.data.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataTransferPropertiesTest {

	@Test
	public void textFilesAreNamedAfterTheirViewsWithoutSlashes() {
		IDataTransferProperties properties = new DataTransferProperties();
		String[] names = { properties.getEventFileName(), properties.getEventHistoryFileName(),
				properties.getRWMemoryFileName(), properties.getUnitInfoFileName() };
		for (String name : names) {
			assertTrue(name, name.endsWith(".txt"));
			assertFalse(name, name.contains("/"));
		}
		assertEquals(4, new java.util.HashSet<String>(java.util.Arrays.asList(names)).size());
	}
}

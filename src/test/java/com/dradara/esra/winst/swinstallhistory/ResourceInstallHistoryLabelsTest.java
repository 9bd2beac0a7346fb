/*
 * Checks through the HistoryLabels interface that ResourceInstallHistoryLabels gives its
 * invalid-state text for download state 6 and a different text for state 5.
 */
package com.dradara.esra.winst.swinstallhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ResourceInstallHistoryLabelsTest {

	@Test
	public void onlyAnUnknownDownloadStateIsNamedInvalid() {
		HistoryLabels labels = new ResourceInstallHistoryLabels();
		assertEquals("Invalid download state", labels.getDownloadStateText(6));
		assertNotEquals("Invalid download state", labels.getDownloadStateText(5));
	}
}

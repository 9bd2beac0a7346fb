/*
 * Writes a small time slice measurement file, reads it with TimesliceReader and checks the column
 * headers of the HTML report that TimeSliceMeasurementPanel builds from it.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.util.ProgressAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimeSliceMeasurementPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The headers of the report named the board's live time slices, one column off the values. */
    @Test
    public void reportHeadersNameTheTimeSlicesOfTheirColumns() throws Exception {
        File file = tmp.newFile("ts.DAT");
        // Two lines, each with start and end markers and durations for the pids A and J, so only
        // these two slices appear in the data.
        Files.write(file.toPath(), "sAfA100sJfJ50\nsAfA120sJfJ60\n".getBytes("US-ASCII"));
        TimesliceReader reader = TimesliceReader.open(new ProgressAdapter(), file.getPath(), true);
        reader.read();
        String html = new TimeSliceMeasurementPanel(reader, null).buildReportHtml();
        // The three expected headers and the absent 2 ms one follow from the pids A and J read
        // from the file.
        assertTrue(html.contains("<th>200 ms</th><th>500 ms</th><th>1000 ms</th>"));
        assertFalse(html.contains("<th>2 ms</th>"));
    }
}

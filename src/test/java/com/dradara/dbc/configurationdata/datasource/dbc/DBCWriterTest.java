/*
 * Checks the text DBCWriter writes for one CAN message. A BO_ line carries id, name and length,
 * followed by one SG_ line per signal in list order.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DBCWriterTest {

	@Test
	public void writesMessageAndSignalLines() throws Exception {
		List<Signal> signals = new ArrayList<Signal>(Arrays.asList(
				new Signal("Speed", (short) 0, (short) 16, true, false, 0.5, -40, 0, 100, "km/h"),
				new Signal("Gear", (short) 7, (short) 4, false, true, 1, 0, -8, 7, "")));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DBCWriter.writeDBCFile(Collections.singletonList(new DBCCanMessage(100, "Engine", 8, signals)), os);
		// Splits on line ends with or without a carriage return, so the check holds whatever line
		// separator is written.
		String[] lines = os.toString().split("\\r?\\n");
		assertEquals("BO_ 100 Engine: 8", lines[0]);
		// Speed starts at bit 0 with length 16; its first flag, true, prints as @1 and its second,
		// false, as +. Factor 0.5 and offset -40 follow, then the range 0 to 100 and the unit,
		// with the numbers printed as doubles.
		assertEquals(" SG_ Speed : 0|16@1+ (0.5,-40.0) [0.0|100.0] \"km/h\"", lines[1]);
		// Gear has both flags reversed, so false prints as @0 and true as -; the empty unit still
		// prints as a pair of quotes.
		assertEquals(" SG_ Gear : 7|4@0- (1.0,0.0) [-8.0|7.0] \"\"", lines[2]);
	}
}

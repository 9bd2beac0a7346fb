/*
 * Serializes CAN messages to DBC text: each message becomes a "BO_" line followed by one indented
 * "SG_" line per signal, in list order, using the platform default charset.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class DBCWriter {

	public static void writeDBCFile(final List<DBCCanMessage> messages,
			final OutputStream os) throws IOException {
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
		for (DBCCanMessage message : messages) {
			// Unsigned output keeps IDs with bit 31 set positive, e.g. -2147483648 prints as
			// 2147483648.
			String messageLine = "BO_ " + Integer.toUnsignedString(message.getId()) + " " + message.getName() + ": "+ message.getLength();
			bw.write(messageLine);
			bw.newLine();
			for (Signal signal : message.getSignals()) {
				String signalLine = " SG_ " + signal.getName() + " : " + signal.getStartBit() + "|"+ signal.getLength() + "@"+ (signal.isIntelFormat() ? "1" : "0") + (signal.isSigned() ? "- " : "+ ")
						+ "(" + signal.getFactor()+ "," + signal.getOffset() + ") [" + signal.getMin() + "|" + signal.getMax() + "] \"" + signal.getUnit() + "\"";
				bw.write(signalLine);
				bw.newLine();
			}
		}
		// Flushes without closing, so the caller keeps ownership of the stream.
		bw.flush();
	}
}

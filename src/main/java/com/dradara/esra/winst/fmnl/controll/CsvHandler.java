/*
 * Static helper that streams a list of ILogData to a UTF-8 file. The LogDataColumn enum fixes the
 * header, from the constant names, and the value of every cell, through valueOf, both in
 * declaration order. An optional IProgressListener is started, given a percentage after each
 * record, and always finished.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.fmnl.gui.LogDataColumn;
import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

/**
 * Writes FMNL log records as CSV: a header line of the column names, then one line per record,
 * separated by ";".
 */
public final class CsvHandler {

    public static final String SEPARATOR = ";";

    private CsvHandler() {
    }

    /**
     * @param count the number of records, for the progress
     */
    public static void write(File file, List<ILogData> logData, IProgressListener listener, long count) throws IOException {
        if (listener != null) {
            listener.startProgress();
            listener.setPercent(0);
        }
        // Always UTF-8, whatever the platform charset. PrintWriter does not throw on write errors,
        // which is why checkError is tested at the end.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            StringBuilder line = new StringBuilder();
            for (LogDataColumn column : LogDataColumn.values()) {
                // No separator goes before the first name, so a line with n columns holds n-1
                // separators.
                line.append(line.length() == 0 ? "" : SEPARATOR).append(column.name());
            }
            out.println(line);
            long written = 0;
            for (ILogData data : logData) {
                line.setLength(0);
                for (LogDataColumn column : LogDataColumn.values()) {
                    // For rows, the first column is recognized by its ordinal instead, since a
                    // first value may be empty and would break the length test.
                    line.append(column.ordinal() == 0 ? "" : SEPARATOR).append(column.valueOf(data));
                }
                out.println(line);
                written++;
                if (listener != null && count > 0) {
                    // With count 200, the 50th record sets 100*50/200 = 25 percent; a count of 0
                    // or less leaves the percentage at 0.
                    listener.setPercent((int) (100 * written / count));
                }
            }
        } finally {
            out.close();
            if (listener != null) {
                listener.finishProgress();
            }
        }
        // After close, checkError reports any write or close failure the PrintWriter kept to
        // itself, so the caller gets an IOException; finishProgress has already run by then.
        if (out.checkError()) {
            throw new IOException("Writing " + file.getPath() + " failed");
        }
    }
}

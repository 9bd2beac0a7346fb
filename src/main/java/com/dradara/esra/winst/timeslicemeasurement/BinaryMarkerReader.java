/*
 * Decodes a binary timeslice stream into the inherited markers list as a sequence of 16-bit
 * big-endian words. A word is either a marker code, matched against the start and end codes of
 * every Pid, or a timestamp that belongs to the end marker read just before it. lastMarker carries
 * that pending end marker from one word to the next. An unknown code aborts with
 * IllegalArgumentException, and the stream is closed and progress completed whatever happens.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BinaryMarkerReader extends TimesliceReader {

    public BinaryMarkerReader(IProgressListener listener, String path, boolean localFile) {
        super(listener, path, localFile);
    }

    @Override
    public void read() throws IOException, FileNotFoundException, CommunicationException {

        // The stream comes from the path and localFile flag given to the constructor, so callers
        // must construct the reader before calling read.
        InputStream is = openStream(path, localFile);

        Marker lastMarker = null; // only timestamp is missing
        progressListener.setMainActivity(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Parsing_timeslice_measurement_data"));
        try {
            long bytesRead = 0;
            while (true) {
                int msb = is.read();

                bytesRead++;

                // End of stream stops parsing, and so does an odd trailing byte when the second
                // read fails; that half word is dropped.
                if (msb <= -1) {
                    break;
                }

                int lsb = is.read();

                bytesRead++;

                if (lsb <= -1) {
                    break;
                }

                // Combines two bytes most significant first, so the bytes 0x12 and 0x34 give
                // 0x1234, which is 4660.
                int iMarker = (msb * 256) + lsb;

                if (lastMarker == null) {
                    boolean markerFound = false;
                    for (Pid p : Pid.values()) {
                        if (iMarker == p.getStartMarkerBin()) {
                            // Start markers take no timestamp word and are stored at once with
                            // time 0.
                            Marker marker = new Marker(p, Marker.Type.START, 0L); // no timestamp

                            markers.add(marker);
                            lastMarker = null;
                            markerFound = true;
                            break;
                        } else if (iMarker == p.getEndMarkerBin()) {
                            if (p != Pid.LOSS_OF_DATA) {
                                // An end code of a process typed "PROVIDER" yields a SINGLE
                                // marker, and any other end code yields END. Either one waits for
                                // the following word as its timestamp.
                                Marker.Type type = p.getProcessType().equals("PROVIDER") ? Marker.Type.SINGLE : Marker.Type.END;
                                lastMarker = new Marker(p, type, 0L);
                            } else {
                                // no second part follows
                                Marker marker = new Marker(p, Marker.Type.END, 0L);
                                markers.add(marker);
                            }
                            markerFound = true;
                            break;
                        }
                    }

                    if (!markerFound) {
                        throw new IllegalArgumentException("Illegal marker: " + Integer.toHexString(iMarker));
                    }
                } else {
                    // timestamp read: lastMarker holds PID and type;
                    Marker marker = new Marker(lastMarker.getPid(), lastMarker.getType(), iMarker);

                    markers.add(marker);
                    lastMarker = null; // wait for next marker
                }

                // progress, updated only while bit 10 of the byte count is set
                if ((bytesRead & 1024) != 0) {
                    progressListener.setPercent((int) (bytesRead * 100 / super.getFileSize()));
                }
            }
        } finally {
            progressListener.setPercent(100);
            progressListener.finishProgress();
            if (is != null) {
                is.close();
            }
        }
    }
}

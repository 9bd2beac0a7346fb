/*
 * Turns a text timeslice file into the binary marker format. convert parses the text with
 * TextTimesliceReader and writes the bytes of each marker, in list order, to the output file. One
 * localFile flag selects local files or remote files for both the input and the output. Remote
 * output goes through FstHandler on the Ethernet connection of ConnectionManager2.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.ProgressAdapter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class TimesliceConverter {

    public static void convert(String txtFileName, String binFileName, boolean localFile) throws IOException, CommunicationException {
        TextTimesliceReader reader = new TextTimesliceReader(new ProgressAdapter(), txtFileName, localFile);
        reader.read();
        // Reads the reader's markers field directly, so read must finish before writing starts.
        writeMarkers(reader.markers, binFileName, localFile);
    }

    private static OutputStream openOutputStream(String fileName, boolean localFile) throws FileNotFoundException, CommunicationException, IOException {

        OutputStream result = null;

        // A local target is created or truncated by FileOutputStream. A remote target is written
        // as a Cb12File through the file transfer handler.
        if (localFile) {
            result = new FileOutputStream(fileName);
        } else { // remote
            FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
            result = new Cb12File(fstHandler, fileName).createOutputStream();
        }

        return result;
    }

    private static void writeMarkers(List<Marker> markers, String fileName, boolean localFile) throws IOException, FileNotFoundException, CommunicationException {
        OutputStream fOut = openOutputStream(fileName, localFile);

        for (Marker m : markers) {
            // The markers are written back to back with no header or separator, so the file is the
            // plain concatenation of each marker's getBytes output.
            fOut.write(m.getBytes());
        }

        fOut.close();
    }

    private static void discardMarkers(List<Marker> markers, String FileName, boolean localFile) {
    }

    /**
     * Converts a fixed sample text file into its binary form.
     */
    public static void main(String[] args) {
        try {
            // Both I/O errors and communication errors are only printed, so a failed conversion
            // still returns normally from main.
            TimesliceConverter.convert("s:\\st-1113\\sDtest.dat", "s:\\st-1113\\sDtest_b.dat", true);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (CommunicationException ex) {
            ex.printStackTrace();
        }
    }
}

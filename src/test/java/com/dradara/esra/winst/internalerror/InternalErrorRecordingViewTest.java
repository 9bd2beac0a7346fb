/*
 * Tests how recorded internal errors become a text file. `record` builds a project error container
 * with one board, attaches a recording output stream to the shared recording controller, and lets
 * the view's `refresh` write into it. Then it detaches the stream and the view so the controller
 * is left as it was. `writeText` converts the recording to text files under a real application
 * context. It puts the earlier context back even if the conversion fails.
 */
package com.dradara.esra.winst.internalerror;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.esra.service.internalerrors.BoardInternalError;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingInputStream;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.DefaultTextFileConverter;
import com.dradara.esra.winst.data.transfer.TextDataConverter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class InternalErrorRecordingViewTest {

    @Test
    public void recordedErrorsAreWrittenAsText() throws Exception {
        // The service name and error text are set to the bare numbers, so the expected row shows 5
        // and 7 in those columns.
        InternalErrorData error = new InternalErrorData("3", "3", InternalErrorData.ERROR, new BoardInternalError(5, 3, 7, 1700732544000L));
        error.setServiceName("5");
        error.setErrorText("7");
        DataRecordingOutputStream out = record(error);

        File folder = Files.createTempDirectory("ie").toFile();
        writeText(out, folder);
        // The converter names the file "Internal errors.txt", and the test reads it back as UTF-8.
        String text = new String(Files.readAllBytes(new File(folder, "Internal errors.txt").toPath()), "UTF-8");
        // `(?s)` lets `.*` run past the end of the header line. Columns are padded with spaces and
        // separated by semicolons, each line ends with CRLF, and the time column shows only the
        // time of day.
        assertTrue(text, text.matches("(?s)Board +;Node +;Service +;Error group +;Cause +;Time stamp.*\r\nCPU +;3 +;5 +;3 +;7 +;09:42:24.000 *\r\n"));
    }

    /** A folder that cannot be written fails the text export with the error of its file. */
    @Test
    public void anUnwritableFolderFailsWithItsError() throws Exception {
        DataRecordingOutputStream out = record(new InternalErrorData("3", "3", InternalErrorData.ERROR, new BoardInternalError(5, 3, 7, 1700732544000L)));

        // The "missing" folder is never created, so writing into it must throw an `IOException`.
        File missing = new File(Files.createTempDirectory("ie").toFile(), "missing");
        try {
            writeText(out, missing);
            fail();
        } catch (IOException expected) {
        }
    }

    /** Records the error of board CPU on node 3 as the view does while recording runs. */
    private static DataRecordingOutputStream record(InternalErrorData error) throws Exception {
        BoardErrorContainer board = new BoardErrorContainer("CPU", 3);
        board.addError(error);
        ProjectErrorContainer project = new ProjectErrorContainer();
        project.addBoard(board);
        InternalErrorRecordingView view = new InternalErrorRecordingView();
        view.setErrorContainer(project);
        DataRecordingOutputStream out = DataRecordingOutputStream.createStream();
        // The stream is registered only around `refresh`, so that call is the only one that writes
        // into it.
        DataRecordingController.getInstance().addDataTransfer(out);
        view.refresh();
        DataRecordingController.getInstance().removeDataTransfer(out);
        // The controller is a shared instance, so the view's recording state is removed as well,
        // or it would linger in later tests.
        DataRecordingController.getInstance().removeRecordingState(view);
        return out;
    }

    /** Converts the recording to text files in the folder. */
    private static void writeText(DataRecordingOutputStream out, File folder) throws Exception {
        IApplicationContext previous = WinstContext.getContext();
        // The converter runs under a fresh `ApplicationContext`, and the earlier context is
        // restored in `finally`.
        WinstContext.setContext(new ApplicationContext());
        try {
            // The anonymous subclass does its work in an instance initializer, so the export runs
            // while the converter is being constructed.
            new DefaultTextFileConverter(new DataRecordingInputStream(out.getDataFile(), out.getDataInfo()), null) {
                {
                    // The destination folder is set statically before `writeData` runs.
                    TextDataConverter.setDestinationFolder(folder);
                    writeData(folder);
                }
            };
        } finally {
            WinstContext.setContext(previous);
        }
    }
}

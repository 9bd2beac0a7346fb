/*
 * Action listener that saves a prepared HTML time-slice report: it asks for a target file through
 * a save dialog of the TS_MEASUREMENT use, writes the text, and reports a failure both to the log
 * view and in an error dialog. The HTML is fixed when the listener is built, so every click saves
 * the same report.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Saves a time-slice report as an HTML file that the user chooses.
 */
public class TimeSliceMeasurementSaveAction implements ActionListener {

  private final String htmlContent;

  public TimeSliceMeasurementSaveAction(String htmlContent) {
    this.htmlContent = htmlContent;
  }

  /**
   * Asks for the target file and writes the report in UTF-8; a cancelled dialog writes nothing.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // false makes this a save dialog; the TS_MEASUREMENT function makes it start at the path last
    // stored for time-slice reports.
    STStandardDialog saveDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false,
        STStandardDialog.Function.TS_MEASUREMENT);
    saveDialog.addFilter("html", new String[] {
      "html"
    });
    // Null when the user cancels, which skips the write.
    File file = saveDialog.showDialogForFile();
    if (file != null) {
      // try-with-resources closes the writer, and with it the file, also when write fails;
      // Files.newOutputStream with no options creates the file or truncates an existing one.
      try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
        out.write(htmlContent);
      } catch (IOException ex) {
        // The log line names the file path, while the dialog shows the exception message.
        LogViewTransmitter.create().println(16, "Cannot save time-slice report: " + file.getPath());
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
            ex.getMessage(), FrameWork.getInstance().getFrameWindow(), true);
      }
    }
  }
}

/*
 * Singleton that turns terminal channel answers into FTCAData records for data recording.
 * writeRecord forwards a live answer only while the recording flag is set, which happens between
 * start and stop. writeSnapshot instead walks the answers table of the FTCA window and writes one
 * record per row to the given stream.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.esra.winst.data.FTCAData;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;

import java.util.Vector;

class FtcaRecordingState implements IDataRecordingState {
  private static FtcaRecordingState instance = new FtcaRecordingState();
  private boolean recording = false;
  private FtcaRecordingState() {}
  public static FtcaRecordingState getInstance() {
          return instance;
  }
    /**
     * Write a given <code>FTCA</code> answer into the
     * data recording stream.
     * @param FTCA the answer to write
     */
  public void writeRecord(Vector FTCA) {
    if (recording) {
      DataRecordingController.getInstance().writeData(new FTCAData(FTCA));
    }
  }
  public synchronized void start() {
    recording = true;
  }
  public synchronized void stop() {
    recording = false;
  }
  @Override
  public void writeSnapshot(DataRecordingOutputStream outputStream) {
    // Needs FtcaWindow.show to have run at least once, because getPanel returns null until init
    // has built the panel.
    AnswersTable table = FtcaWindow.getInstance().getPanel().getAnswersTable();
    Long out = new Long(11L);
    Vector v;
    for (int i = 0; i < table.getRowCount(); i++) {
      v = new Vector();
      // A row whose column 1 equals Long 11 starts with "<" and any other row with ">"; columns 2
      // onward follow as strings, so column 0 is never written.
      v.add(out.equals(table.getValueAt(i, 1)) ? "<" : ">");
      for (int j = 2; j < table.getColumnCount(); j++)
        v.add(table.getValueAt(i, j).toString());
      outputStream.writeData(new FTCAData(v));
    }
  }
}

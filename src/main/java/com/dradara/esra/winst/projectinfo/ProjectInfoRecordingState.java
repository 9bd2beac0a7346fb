/*
 * Keeps every project information row passed to recordRow and, while recording is on, also
 * forwards it at once to the DataRecordingController; writeTo later replays all kept rows into a
 * given output stream. Both paths split a row's data into chunks of getColumnCount() cells and
 * write each full chunk as its own ProjectInformationsData, so one call may carry several table
 * rows back to back. start and stop toggle the forwarding, and setReading(true) drops the kept
 * rows.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.data.ProjectInformationsData;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;
import com.dradara.esra.winst.WinstContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class ProjectInfoRecordingState implements IDataRecordingState {

    /**
     * One ProjectInformationsData per recordRow call, kept until setReading(true) clears them.
     */
    private List recordedRows = new ArrayList();

    /**
     * Recording or not
     */
    private boolean recording = false;

    public void recordRow(Vector projectInformation) {
        int numberOfColumns = getColumnCount();
        ProjectInformationsData pid = new ProjectInformationsData(projectInformation);
        recordedRows.add(pid);

        if(recording) {
            Vector vData = pid.getData();
            Vector rowData = new Vector();
            for(int i = 0; i < vData.size(); i++) {
                rowData.add(vData.get(i));
                // A chunk is written after the last cell of each row. With 11 columns, 22 cells go
                // out as two rows at i = 10 and i = 21. Cells after the last full chunk are not
                // written.
                if(i  % numberOfColumns == numberOfColumns - 1) {
                    DataRecordingController.getInstance().writeData(new ProjectInformationsData(rowData));
                    rowData = new Vector();
                }
            }
        }
    }

    /**
     * Only true clears the kept rows; false leaves them.
     */
    public void setReading(boolean isReading) {
        if(isReading) {
            recordedRows.clear();
        }
    }

    @Override
    public synchronized void start() {
        recording = true;
    }

    @Override
    public synchronized void stop() {
        recording = false;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void writeTo(DataRecordingOutputStream outputStream) {
        int numberOfColumns = getColumnCount();

        for(Iterator projectInfoIterator = recordedRows.iterator(); projectInfoIterator.hasNext(); ) {
            Vector vData = ((ProjectInformationsData) projectInfoIterator.next()).getData();

            Vector rowData = new Vector();
            for(int i = 0; i < vData.size(); i++) {
                rowData.add(vData.get(i));
                if(i  % numberOfColumns == numberOfColumns - 1) {
                    outputStream.writeData(new ProjectInformationsData(rowData));
                    rowData = new Vector();
                }
            }
        }

    }

    private int getColumnCount() {
        // DCU service mode uses 8 columns per row, any other mode 11.
        return (WinstContext.getServiceMode() == ServiceMode.DCU) ? 8 : 11;
    }

}

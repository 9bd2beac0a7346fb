/*
 * Writes SerialNumberData records to a DataRecordingOutputStream and reads them back in order.
 * They are read once from the file it wrote, with getDataInfo giving the record count, and once
 * from the bytes getData returns.
 */
package com.dradara.esra.winst.data.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.service.unitinfo.data.SerialNumberData;

import org.junit.Test;

public class DataRecordingStreamTest {

    @Test
    public void recordedDataIsReadBackInOrderFromFileAndFromBytes() throws Exception {
        DataRecordingOutputStream out = DataRecordingOutputStream.createStream();
        assertTrue(out.isEmpty());
        out.writeData(new SerialNumberData(3, "A1"));
        out.writeData(new SerialNumberData(5, "B2"));
        assertFalse(out.isEmpty());
        // getDataInfo counts the records written: two here.
        assertEquals(2, out.getDataInfo());

        DataRecordingInputStream fromFile = new DataRecordingInputStream(out.getDataFile(), out.getDataInfo());
        assertEquals("A1", ((SerialNumberData) fromFile.readData()).getSerialNumber());
        assertEquals(5, ((SerialNumberData) fromFile.readData()).getNodeNumber());
        // After the counted records, readData returns null.
        assertNull(fromFile.readData());
        fromFile.close();

        DataRecordingInputStream fromBytes = new DataRecordingInputStream(out.getData());
        assertEquals(2, fromBytes.getDataCount());
        out.close();
    }

    @Test
    public void aClosedStreamTakesNoMoreData() throws Exception {
        DataRecordingOutputStream out = DataRecordingOutputStream.createStream();
        out.close();
        // A write after close is dropped, so the stream stays empty.
        out.writeData(new SerialNumberData(1, "x"));
        assertTrue(out.isEmpty());
    }
}

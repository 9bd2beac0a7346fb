/*
 * Writes a DataWithPositionInfo to a DataRecordingOutputStream and reads it back through a
 * DataRecordingInputStream over the same data file, checking that the node number and car type
 * survive.
 */
package com.dradara.esra.winst.positioninfo;

import static org.junit.Assert.assertEquals;

import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.PositionInfoDataContainer.POS_INFO_ID_TYPE;
import com.dradara.esra.winst.data.transfer.DataRecordingInputStream;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;

import org.junit.Test;

public class DataWithPositionInfoTest {

	@Test
	public void aRecordingKeepsThePositionInfo() throws Exception {
		PositionInfoDataContainer posInfo = new PositionInfoDataContainer();
		posInfo.setNodeNumber(3);
		posInfo.setData(POS_INFO_ID_TYPE.CAR_TYPE, "C1");
		DataRecordingOutputStream out = DataRecordingOutputStream.createStream();
		out.writeData(new DataWithPositionInfo(posInfo));
		// A data object that cannot be written is only printed and not counted.
		assertEquals(1, out.getDataInfo());

		// The reader is given the output's data file and its count of written objects, here 1, and
		// is closed before the output.
		DataRecordingInputStream in = new DataRecordingInputStream(out.getDataFile(), out.getDataInfo());
		PositionInfoDataContainer read = ((DataWithPositionInfo) in.readData()).getPosInfo();
		assertEquals(3, read.getNodeNumber());
		assertEquals("C1", read.getData(POS_INFO_ID_TYPE.CAR_TYPE));
		in.close();
		out.close();
	}
}

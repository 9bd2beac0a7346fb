/*
 * Collects DcuV3Info records for data recording. It registers itself with the DCU V3 unit
 * information transmitter and with the recording controller, stores every DcuV3Info it receives,
 * and forwards each one to the controller only while started. writeTo replays the stored records
 * into an output stream, and setReading(true) clears them before a new read. The other unit
 * information callbacks are accepted and ignored.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.IData;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.data.IDataTransfer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.DcuV3UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordingUnitInfoView extends RecordingView
{

 /**
  * Toggled by start and stop; it gates only the live forwarding in addUnitInformation, not the
  * storing.
  */
 protected boolean running = false;
 protected List unitInfos = new ArrayList();

 protected DataRecordingController recordingController = DataRecordingController.getInstance();

 public RecordingUnitInfoView()
 {
  // add this view as unit info listener
  DcuV3UnitInformationTransmitter.create().addListener(this);
  recordingController.addRecordingView(this);
  try
  {
   // An IOException while getting the output stream is printed, and the view is still constructed
   // and stays registered as listener and recording view.
   recordingController.addDataTransfer((IDataTransfer)DataRecordingOutputStream.getInstance());
  }
  catch(IOException ex)
  {
   ex.printStackTrace();
  }
 }

 public void setReading(boolean isReading)
 {
  if (isReading)
   unitInfos.clear();
 }

 @Override
 public void start()
 {
  running = true;
 }

 @Override
 public void stop()
 {
  running = false;
 }

 @Override
 public void writeTo(DataRecordingOutputStream outputStream)
 {
  Iterator unitInfoIterator = unitInfos.iterator();
  while (unitInfoIterator.hasNext())
  {
   IData data = (IData)unitInfoIterator.next();
   outputStream.writeData(data);
  }
 }

 public void addErrorMessage(String text)
 {
  // Null or empty text is skipped; otherwise the message is recorded as a DataContainer with a
  // BoardState built from zeros.
  if (text != null && text.length() > 0)
  {
   DataContainer container = new DataContainer(new BoardState(0, 0), text);
   recordingController.writeData(container);
  }
 }

 public void clearUI()
 {
 }

 public void addUnitInformation(DcuV3Info info)
 {
  // Stored even while stopped, so writeTo still includes records that arrived before start.
  unitInfos.add(info);
  if (!running) return;

  recordingController.writeData(info);
 }


 public void addUnitInformation(int nodeNumber, BoardState data)
 {
 }

 public void addUnitInformation(int nodeNumber, FirmwareState data)
 {
 }

 public void addUnitInformation(int nodeNumber, ApplicationState data)
 {
 }

 public void addUnitInformation(int nodeNumber, PositionInfoDataContainer positionInfo)
 {
 }

 public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo)
 {
 }

 public void addUnitInformation(int nodeNumber, List<ManufactureData> manufactData)
 {
 }

 public void addSlotCode(short nodeNumber, Short slotCode)
 {
 }

}

package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.service.unitinfo.IUnitInformationRecordingView;
import com.dradara.esra.service.unitinfo.IUnitInformationView;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;

/**
 * A view that puts the unit information it is given into the data recording.
 */
public abstract class RecordingView implements IDataRecordingState, IUnitInformationView, IUnitInformationRecordingView
{
  /**
   * Each item is recorded as it arrives, so a finished node needs nothing more.
   */
  @Override
  public void finishUnitInformation(int nodeNumber)
  {
  }
}

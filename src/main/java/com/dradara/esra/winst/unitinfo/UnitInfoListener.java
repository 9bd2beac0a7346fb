package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;

import java.util.List;

/**
 * The listener interface for receiving unit information.
 *
 */
public interface UnitInfoListener
{
  /**
   * Set the given Manufacture information for this nodeNumber.
   *
   */
  void addManufactureData(int nodeNumber, List<ManufactureData> manufactData);

  /**
   * Set the given DataSetID information for this nodeNumber.
   *
   */
  void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo);

  /**
   * Set the given slot code information for this node.
   *
   */
  public void addSlotCode(short nodeNumber, Short slotCode);

  /**
   * Set the I3HU Parameter Data
   *
   * @param nodeNumber
   * @param i3huParameterData
   */
  void addI3huParameterData(int nodeNumber, I3HUParameterData i3huParameterData);
}

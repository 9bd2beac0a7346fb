/*
 * Declares the sink for per-node unit information: a reader reports a node's board, firmware,
 * application, position, manufacture, parameter and slot data through the overloaded methods, then
 * calls finishUnitInformation for that node.
 */
package com.dradara.esra.service.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;

import java.util.List;

public interface IUnitInformationView {

    /**
     * CONC_NODE through CONC_INCONSISTENT_TARGET are distinct powers of two from 1 to 4096, so
     * several can be combined with bitwise OR into one int and tested with AND; CONC_OK, being
     * zero, means no flag is set.
     */
    public static final int CONC_OK = 0;
    public static final int CONC_NODE = 1;
    public static final int CONC_APP_NAME = 2;
    public static final int CONC_APP_STN = 4;
    public static final int CONC_APP_VER = 8;
    public static final int CONC_APP_DATE = 16;
    public static final int CONC_BSW_NAME = 32;
    public static final int CONC_BSW_STN = 64;
    public static final int CONC_BSW_VER = 128;
    public static final int CONC_BSW_DATE = 256;
    public static final int CONC_DWLD = 512;
    public static final int CONC_APP_OLDER = 1024;
    public static final int CONC_APP_NEWER = 2048;
    public static final int CONC_INCONSISTENT_TARGET = 4096;
    /**
     * CONC_UNKNOWN sets the low 28 bits and so includes every flag above, while CONC_NOTAVAILABLE
     * is bit 28, which lies outside that mask.
     */
    public static final int CONC_NOTAVAILABLE = 0x10000000;
    public static final int CONC_UNKNOWN = 0x0FFFFFFF;

    public void addUnitInformation(int nodeNumber, BoardState boardState);

    public void addUnitInformation(int nodeNumber, List<ManufactureData> manufactData);

    public void addUnitInformation(int nodeNumber, FirmwareState firmwareState);

    public void addUnitInformation(int nodeNumber, ApplicationState applicationState);

    public void addUnitInformation(int nodeNumber, PositionInfoDataContainer positionInfoData);

    public void addUnitInformation(DcuV3Info dcuV3Info);

    public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo);

    /**
     * The empty default lets implementations ignore hydraulic unit data; a reader may pass null
     * here when reading it failed.
     */
    public default void addUnitInformation(int nodeNumber, I3HUParameterData i3HUParameterData) {
    }

    public void clearUI();

    public void addSlotCode(short node, Short slotCode);

    public void finishUnitInformation(int nodeNumber);
}

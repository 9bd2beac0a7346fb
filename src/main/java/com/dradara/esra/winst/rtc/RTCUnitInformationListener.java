/*
 * Progress dialog that also serves as the unit-information listener for an RTC scan. A
 * unit-information reader fills a map from node number to firmware state through it. Progress goes
 * to the first of two phases until setMode switches to RTC_CHECK, after which it goes to the
 * second. Status text becomes the dialog description, and every other callback ignores its data.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.progress.ProgressPhase;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class RTCUnitInformationListener extends KBProgressBarDialog implements IUnitInformationListener {

    /**
     * Each constant's id is also the id of the progress phase registered for it in the
     * constructor.
     */
    public static enum MODE {
        UNIT_INFO(0),
        RTC_CHECK(1);

        private int id;

        MODE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Filled only with FirmwareState callbacks; a repeated node replaces the earlier state.
     * getBoardToInfo returns this same map, so callers iterate the live contents.
     */
    private HashMap<Integer, FirmwareState> boardToInfo = new HashMap<Integer, FirmwareState>();

    private MODE mode = MODE.UNIT_INFO;

    public RTCUnitInformationListener(Frame owner) {
        super(owner);
        List<ProgressPhase> phases = new Vector<ProgressPhase>();
        // Both phases carry the same scanning label and get weights 80 and 20, with ids taken from
        // the MODE constants.
        phases.add(new ProgressPhase(MODE.UNIT_INFO.getId(),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                getString("Scanning_RTC_feature"),
                80, false));
        phases.add(new ProgressPhase(MODE.RTC_CHECK.getId(),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
                getString("Scanning_RTC_feature"),
                20, false));
        setProgressPhases(phases);
    }

    public HashMap<Integer, FirmwareState> getBoardToInfo() {
        return boardToInfo;
    }

    /**
     * Changing the mode also resets the new phase to 0 percent, so later setProgressPercent calls
     * move that phase from the start.
     */
    public void setMode(MODE m) {
        mode = m;
        setPercent(mode.getId(), 0);
    }

    @Override
    public void setProgressPercent(int newPercent) {
        // Sends generic progress updates, including those from the unit-information reader, to the
        // phase of the current mode.
        setPercent(mode.getId(), newPercent);
    }

    @Override
    public void addUnitInformation(int node, BoardState boardState) {
    }

    @Override
    public void addUnitInformation(int node, FirmwareState firmwareState) {
        boardToInfo.put(node, firmwareState);
    }

    @Override
    public void addUnitInformation(int node, ApplicationState applicationState) {
    }

    @Override
    public void addUnitInformation(int nodeNumber, PositionInfoDataContainer positionInfoData) {
    }

    @Override
    public void addUnitInformation(DcuV3Info dcuV3Info) {
    }

    @Override
    public void clearUI() {

    }

    @Override
    public void setStatusText(String newText) {
        setDescription(newText);
    }

    @Override
    public void setReading(boolean isReading) {

    }

    @Override
    public void addErrorMessage(String text) {

    }

    @Override
    public void addUnitInformation(int node, ParameterFileServiceDataSet dataSetIDInfo) {
    }

    @Override
    public void addUnitInformation(int node, List<ManufactureData> manufactData) {
    }

    @Override
    public void addSlotCode(short node, Short slotCode) {
    }

    @Override
    public void finishUnitInformation(int nodeNumber) {
    }

}

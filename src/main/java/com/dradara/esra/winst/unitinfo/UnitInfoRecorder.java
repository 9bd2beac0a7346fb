/*
 * Keeps every unit information item received from the transmitter in an in-memory list, in arrival
 * order. While recording, it also writes each item to the DataRecordingController as it arrives.
 * setReading(true) empties the list for a new read, start and stop only toggle the recording flag,
 * and writeTo replays the whole list into a given output stream.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.IData;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.positioninfo.DataWithPositionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnitInfoRecorder extends RecordingView {

    /**
     * Checked per item. Items are added to the list whether or not recording is on.
     */
    protected boolean recording = false;
    protected List<IData> unitInfos = new ArrayList<>();
    protected DataRecordingController dataRecorder = DataRecordingController.getInstance();

    public UnitInfoRecorder() {
        UnitInformationTransmitter.create().addListener(this);
        this.dataRecorder.addRecordingView(this);
    }

    /**
     * A null state is ignored entirely: it is neither listed nor written.
     */
    public void addUnitInformation(int node, BoardState boardState) {
        if (boardState == null) {
            return;
        }
        this.unitInfos.add(boardState);
        if (!this.recording) {
            return;
        }
        this.dataRecorder.writeData(boardState);
    }

    public void addUnitInformation(int node, FirmwareState firmwareState) {
        if (firmwareState == null) {
            return;
        }
        this.unitInfos.add(firmwareState);
        if (!this.recording) {
            return;
        }
        this.dataRecorder.writeData(firmwareState);
    }

    public void addUnitInformation(int node, ApplicationState applicationState) {
        if (applicationState == null) {
            return;
        }
        this.unitInfos.add(applicationState);
        if (!this.recording) {
            return;
        }
        this.dataRecorder.writeData(applicationState);
    }

    public void addNodeInfo(NodeInfo nodeInfo) {
        this.unitInfos.add(nodeInfo);
        if (!this.recording) {
            return;
        }
        this.dataRecorder.writeData(nodeInfo);
    }

    /**
     * Position data is wrapped in DataWithPositionInfo, and that one wrapper is both listed and
     * written.
     */
    public void addUnitInformation(int node, PositionInfoDataContainer positionInfoData) {
        if (positionInfoData == null) {
            return;
        }
        DataWithPositionInfo dwpi = new DataWithPositionInfo(positionInfoData);
        this.unitInfos.add(dwpi);
        if (!this.recording) {
            return;
        }
        this.dataRecorder.writeData(dwpi);
    }

    /**
     * Only true clears the list; false keeps the collected items.
     */
    public void setReading(boolean isReading) {
        if (!isReading) {
            return;
        }
        this.unitInfos.clear();
    }

    @Override
    public void start() {
        this.recording = true;
    }

    @Override
    public void stop() {
        this.recording = false;
    }

    /**
     * Replays the list from the start, so items received before recording began are included.
     */
    @Override
    public void writeTo(DataRecordingOutputStream outputStream) {
        Iterator unitInfoIterator = this.unitInfos.iterator();
        while (unitInfoIterator.hasNext()) {
            IData data = (IData) unitInfoIterator.next();
            outputStream.writeData(data);
        }
    }

    public void clearUI(){
        
    }
    
    public void addUnitInformation(DcuV3Info dcuV3Info) {
        System.err.println("UnsupportedOperationException 1.");
    }

    /**
     * Parameter data is written when recording, and then listed, with no null check.
     */
    public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet parServiceDataSet) {
        if(recording){
           dataRecorder.writeData(parServiceDataSet);
        }
        
        unitInfos.add(parServiceDataSet);
    }

    /**
     * An empty list adds nothing. Otherwise each entry is listed and written on its own.
     */
    public void addUnitInformation(int nodeNumber, List<ManufactureData> manufactData) {
        if(manufactData.isEmpty()){
            return;
        }
        manufactData.stream().forEach((ManufactureData m) -> {
            this.unitInfos.add(m);
            if (this.recording) {
                this.dataRecorder.writeData(m);
            }
        });
    }

    /**
     * The node and slot code are wrapped in one SlotCode item, which is both written and listed.
     */
    public void addSlotCode(short node, Short slotCode) {
        SlotCode slotCodeObj = new SlotCode(node, slotCode);
        if(recording){
            dataRecorder.writeData(slotCodeObj);
        }
        unitInfos.add(slotCodeObj);
    }

    /**
     * The text is wrapped in a DataContainer with BoardState(0, 0). It is written whatever the
     * recording flag is, and it is not kept in the list, so writeTo never replays it.
     */
    public void addErrorMessage(String text){ 
        DataContainer container = new DataContainer(new BoardState(0 , 0), text);
        dataRecorder.writeData(container);
    }
}

/*
 * Fans unit information out to listeners: each addUnitInformation, addSlotCode and
 * finishUnitInformation call is passed on unchanged to every IUnitInformationView that the base
 * class's elements method yields for that type. One instance is shared through create, so readers
 * and views work against the same transmitter. The DcuV3Info overload is the exception and throws
 * instead of forwarding.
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
import com.dradara.util.IProgressView;
import com.dradara.util.IStatusView;

import java.util.List;

public class UnitInformationTransmitter extends AbstractUnitInformationTransmitter implements IProgressView,
                    IUnitInformationView, IStatusView, IUnitInformationRecordingView {

    /**
     * Shared instance, built on the first call to create and kept for the life of the class.
     */
    private static UnitInformationTransmitter tIT = null;

    protected UnitInformationTransmitter() {
    }

    /**
     * Returns the same instance on every call after the first; the protected constructor leaves
     * subclasses as the only other way to build one.
     */
    public static UnitInformationTransmitter create() {
        if (tIT == null) {
            tIT = new UnitInformationTransmitter();
        }
        return tIT;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, BoardState boardState) {
        // Forwards in whatever order elements yields; if it yields nothing, the call has no
        // effect.
        for (IUnitInformationView e : elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, boardState);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, FirmwareState firmwareState) {
        for (IUnitInformationView e : elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, firmwareState);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, ApplicationState applicationState) {
        for (IUnitInformationView e : elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, applicationState);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, PositionInfoDataContainer positionInfoData) {
        for (IUnitInformationView e : elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, positionInfoData);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(DcuV3Info dcuV3Info) {
        // Every call fails, so DcuV3Info never reaches the listeners through this transmitter.
        throw new UnsupportedOperationException("Not supported with this hardware type.");
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, ParameterFileServiceDataSet dataSetIDInfo) {
        for (IUnitInformationView e: elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, dataSetIDInfo);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, List<ManufactureData> manufactData) {
        for (IUnitInformationView e: elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, manufactData);
        }

    }

    /**
     * @inheritDoc
     */
    @Override
    public void addUnitInformation(int node, I3HUParameterData huData) {
        // Overrides the interface's empty default so hydraulic unit data, including the null a
        // reader sends when reading failed, reaches the listeners.
        for (IUnitInformationView e: elements(IUnitInformationView.class)) {
            e.addUnitInformation(node, huData);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addSlotCode(short node, Short slotCode) {
        for (IUnitInformationView e : elements(IUnitInformationView.class)) {
            e.addSlotCode(node, slotCode);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void finishUnitInformation(int nodeNumber) {
        // Readers call this after a node's last data, or alone for a node that gave no data, so
        // listeners can treat the node as complete.
        for (IUnitInformationView e : elements(IUnitInformationView.class)) {
            e.finishUnitInformation(nodeNumber);
        }
    }

}

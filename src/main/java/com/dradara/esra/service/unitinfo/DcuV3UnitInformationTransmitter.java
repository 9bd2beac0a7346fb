/*
 * A single shared transmitter that forwards every unit information overload unchanged to each
 * IUnitInformationView returned by elements, including the DCU V3 identification. Every caller of
 * create gets the same INSTANCE, so views registered through one part of the program receive
 * information sent from any other. Each method loops over the views in the order elements returns
 * them and passes the same object to all of them.
 */
package com.dradara.esra.service.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;

import java.util.List;

/**
 * Passes the unit information of a DCU V3 on to every registered IUnitInformationView.
 */
public class DcuV3UnitInformationTransmitter extends AbstractUnitInformationTransmitter {

	/**
	 * Created eagerly when the class loads, so create never returns null and needs no locking.
	 */
	private static final DcuV3UnitInformationTransmitter INSTANCE = new DcuV3UnitInformationTransmitter();

	/**
	 * Private, so create is the only way to obtain the instance.
	 */
	private DcuV3UnitInformationTransmitter() {
	}

	/**
	 * Despite its name, this returns the same object on every call.
	 */
	public static DcuV3UnitInformationTransmitter create() {
		return INSTANCE;
	}

	@Override
	public void addUnitInformation(DcuV3Info dcuV3Info) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(dcuV3Info);
	}

	@Override
	public void addUnitInformation(int nodeNumber, BoardState boardState) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(nodeNumber, boardState);
	}

	@Override
	public void addUnitInformation(int nodeNumber, List<ManufactureData> manufactData) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(nodeNumber, manufactData);
	}

	@Override
	public void addUnitInformation(int nodeNumber, FirmwareState firmwareState) {
		// The same FirmwareState object, which has setters, reaches every view in turn.
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(nodeNumber, firmwareState);
	}

	@Override
	public void addUnitInformation(int nodeNumber, ApplicationState applicationState) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(nodeNumber, applicationState);
	}

	@Override
	public void addUnitInformation(int nodeNumber, PositionInfoDataContainer positionInfoData) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(nodeNumber, positionInfoData);
	}

	@Override
	public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addUnitInformation(nodeNumber, dataSetIDInfo);
	}

	@Override
	public void addSlotCode(short node, Short slotCode) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.addSlotCode(node, slotCode);
	}

	@Override
	public void finishUnitInformation(int nodeNumber) {
		for (IUnitInformationView e : elements(IUnitInformationView.class))
			e.finishUnitInformation(nodeNumber);
	}
}

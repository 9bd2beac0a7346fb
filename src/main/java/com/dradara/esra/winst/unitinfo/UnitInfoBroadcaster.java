/*
 * Relays unit-information calls to the objects held by the Transmitter base. Each display method
 * loops over elements(UnitInfoDisplay.class) and forwards the same arguments. Each data method
 * loops over elements(UnitInfoListener.class) in the same way. The class keeps no state of its
 * own, so what a call reaches depends only on what was registered with the base, and the targets
 * are visited in the order elements returns them. Because the broadcaster implements both
 * interfaces, a producer of unit data can treat it as a single display and listener.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.util.Settings;
import com.dradara.util.Transmitter;
import com.dradara.util.ui.KBAbstractAction;

import java.util.List;
import java.util.Vector;

/**
 * One instance stands in for any number of targets; a call made when no target of the matching
 * type is registered does nothing.
 */
public class UnitInfoBroadcaster extends Transmitter
		implements UnitInfoListener, UnitInfoDisplay {

	@Override
	public void close() {
		// Closes each display in turn; if one of them throws, the displays after it are not
		// reached.
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.close();
	}

	@Override
	public void removeContents() {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.removeContents();
	}

	@Override
	public void addAction(KBAbstractAction action) throws IllegalArgumentException {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.addAction(action);
	}

	@Override
	public void addActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.addActions(actionArray);
	}

	@Override
	public void addActionGroups(KBAbstractAction[][] actionGroupArray)
			throws IllegalArgumentException {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.addActionGroups(actionGroupArray);
	}

	/**
	 * Returns null without consulting the displays, so callers get no Vector of matches from the
	 * broadcaster.
	 */
	public Vector findActions(KBAbstractAction action) throws IllegalArgumentException {
		return null;
	}

	/**
	 * Likewise returns null rather than an array built from the displays.
	 */
	public KBAbstractAction[] getActionArray(KBAbstractAction[] actions)
			throws IllegalArgumentException {
		return null;
	}

	@Override
	public void setSize(float newSize) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.setSize(newSize);
	}

	@Override
	public void refreshBoardSection(NodeInfoList boardsBuff, int node) {
		// The same NodeInfoList object is passed to every display in turn, so a change one display
		// makes to it is seen by the displays called after it.
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.refreshBoardSection(boardsBuff, node);
	}

	@Override
	public void refreshFirmwareSection(NodeInfoList boardsBuff, int node) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.refreshFirmwareSection(boardsBuff, node);
	}

	@Override
	public void refreshApplicationSection(NodeInfoList boardsBuff, int node) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.refreshApplicationSection(boardsBuff, node);
	}

	@Override
	public void refreshHardwareSection(NodeInfoList boardsBuff, int node) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.refreshHardwareSection(boardsBuff, node);
	}

	@Override
	public void refreshSystemSection(NodeInfoList boardsBuff, int node) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.refreshSystemSection(boardsBuff, node);
	}

	@Override
	public void applySettings(Settings unitInformationWindowSettings) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.applySettings(unitInformationWindowSettings);
	}

	@Override
	public void restoreSettings(Settings unitInformationWindowSettings) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.restoreSettings(unitInformationWindowSettings);
	}

	@Override
	public void setProgressBarVisible(boolean isVisible) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.setProgressBarVisible(isVisible);
	}

	@Override
	public void setWaiting(boolean projectOpened) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.setWaiting(projectOpened);
	}

    @Override
    public void addManufactureData(int nodeNumber, List<ManufactureData> manufactData) {
        // Listener methods iterate the UnitInfoListener elements rather than the displays, and the
        // list reference is handed to each listener as is.
        for (UnitInfoListener listener : elements(UnitInfoListener.class))
            listener.addManufactureData(nodeNumber, manufactData);
    }

    @Override
	public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet parServiceDataSet) {
		for (UnitInfoListener listener : elements(UnitInfoListener.class))
			listener.addUnitInformation(nodeNumber, parServiceDataSet);
	}

	@Override
	public void addSlotCode(short node, Short slotCode) {
		for (UnitInfoListener listener : elements(UnitInfoListener.class))
			listener.addSlotCode(node, slotCode);
	}

	/**
	 * The manufacture data is part of the hardware section of the displays; the detail view takes
	 * the serial number from its system section.
	 */
	public void refreshManufactureSection(NodeInfoList boardsBuff, int node) {
		// Both sections are redrawn on one display, hardware first and then system, before the
		// next display is visited.
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class)) {
			display.refreshHardwareSection(boardsBuff, node);
			display.refreshSystemSection(boardsBuff, node);
		}
	}

	@Override
	public void refreshRetrofitSection(NodeInfoList boardsBuff, int node) {
		for (UnitInfoDisplay display : elements(UnitInfoDisplay.class))
			display.refreshRetrofitSection(boardsBuff, node);
	}

	@Override
	public void addI3huParameterData(int node, I3HUParameterData i3HUParameterData) {
		for (UnitInfoListener listener : elements(UnitInfoListener.class))
			listener.addI3huParameterData(node, i3HUParameterData);
	}

}

/*
 * Chooses the unit-information reader that matches the current connection and service mode, and
 * wires it to the given transmitter and catalog. The checks run in a fixed order, and the first
 * one that matches decides the reader.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.comm.SerialConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.service.AbstractUnitInformationListenerReader;
import com.dradara.esra.service.unitinfo.service.CanUnitInformationReader;
import com.dradara.esra.service.unitinfo.service.DCUUnitInformationReader;
import com.dradara.esra.service.unitinfo.service.DcuV3UnitInformationReader;
import com.dradara.esra.service.unitinfo.service.EthernetEsraUnitInformationReader;
import com.dradara.esra.service.unitinfo.service.SerialUnitInformationReader;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;

import java.util.HashMap;

public class UnitInfoReaderFactory {
	public static AbstractUnitInformationListenerReader createReader(IUnitInformationListener transmitter,
			HashMap<String, String> esraCatalogMap) throws CommunicationException{
		AbstractUnitInformationListenerReader reader;
		// An Ethernet connection in ESRA mode with STE version 4 or higher gets the Ethernet ESRA
		// reader. The STE version is queried only when the first two conditions hold, and an
		// Ethernet connection reporting version 3 falls through to the later checks.
		if (ConnectionManager2.getInstance().getTchConnection() instanceof EthernetConnection
				&& WinstContext.getServiceMode() == ServiceMode.ESRA
				&& SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection()) >= 4) {
			reader = new EthernetEsraUnitInformationReader(transmitter, esraCatalogMap,
					WinstContext.getProject(), ConnectionManager2.getInstance().getTchConnection());
		} else if (WinstContext.isDcuMode()) {
			// In DCU mode, an open DCU V3 connection selects the V3 reader. That reader takes the
			// current connection as a SerialConnection and a flag that is true when the access
			// right is 4 or higher; otherwise the plain DCU reader is used.
			if (ConnectionManager2.getInstance().getDcuV3Connection() != null)
				reader = new DcuV3UnitInformationReader(
						(SerialConnection) ConnectionManager2.getInstance().getCurrentConnection(),
						transmitter, UnitInformationCreateAction.getAccessRight() >= 4);
			else
				reader = new DCUUnitInformationReader(transmitter, esraCatalogMap,
						WinstContext.getProject(), ConnectionManager2.getInstance().getTchConnection());
		} else {
			// Outside these modes, a serial base connection gets the serial reader and anything
			// else gets the CAN reader.
			if (ConnectionManager2.getInstance().getBaseConnection() instanceof SerialConnection) {
				reader = new SerialUnitInformationReader(transmitter, esraCatalogMap,
						WinstContext.getProject(), ConnectionManager2.getInstance().getTchConnection());
			}
			else {
				reader = new CanUnitInformationReader(transmitter, esraCatalogMap,
						WinstContext.getProject(), ConnectionManager2.getInstance().getTchConnection());
			}
		}
		return reader;
	}
}

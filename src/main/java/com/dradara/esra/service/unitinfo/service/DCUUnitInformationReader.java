/*
 * Like CanUnitInformationReader, this is only a pass-through constructor over
 * SerialUnitInformationReader. A DCU read follows the serial reader's steps with the connection
 * handed in here.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;

import java.util.HashMap;

/**
 * Reads the unit information of the boards of a DCU through its terminal channel, with the same
 * alive and identification requests as for ESRA boards.
 */
public class DCUUnitInformationReader extends SerialUnitInformationReader {

    public DCUUnitInformationReader(IUnitInformationListener transmitter, HashMap<String, String> esraCatalogMap,
            Project project, AbstractTCHConnection connection) {
        super(transmitter, esraCatalogMap, project, connection);
    }
}

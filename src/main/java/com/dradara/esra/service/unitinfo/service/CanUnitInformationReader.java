/*
 * Adds nothing to SerialUnitInformationReader. The constructor passes every argument through, so a
 * CAN read follows the serial reader's steps exactly and differs only in the connection it is
 * given.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;

import java.util.HashMap;

/**
 * Reads the unit information over a CAN connection, where the terminal channel reaches the boards
 * with the same alive and identification requests as over the serial line.
 */
public class CanUnitInformationReader extends SerialUnitInformationReader {

    public CanUnitInformationReader(IUnitInformationListener transmitter, HashMap<String, String> esraCatalogMap,
            Project project, AbstractTCHConnection connection) {
        super(transmitter, esraCatalogMap, project, connection);
    }
}

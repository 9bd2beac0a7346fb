/*
 * Chooses ADI net-variable read and write service implementations for a board, based on hardware
 * type, connection kind and the board's interface id (IFID). readIfId queries the board for its
 * IFID and falls back to a second request when the first fails. Its result feeds the two create
 * methods, which pick third-generation services for newer IFIDs and second-generation ones
 * otherwise.
 */
package com.dradara.esra.service.netvar;

import com.dradara.comm.SerialConnection;
import com.dradara.data.BSWGeneration;
import com.dradara.data.Board;
import com.dradara.data.ProjectHwType;
import com.dradara.esra.ESRA.SRV_ADI.ADI_IFID;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.project.ProjectProperties;

import java.util.List;

class ADINVServiceFactory {

	static ADI_IFID readIfId(Board board, AbstractTCHConnection connection) throws CommunicationException {
		// Stays IFID_0 when an accepted reply has a command id other than 0xFF.
		ADI_IFID ret= ADI_IFID.IFID_0;
		short nodeNumber = (short) board.getNodeNumber();
		TerminalMessage tm = new TerminalMessage(nodeNumber, (short) 7, (short) 0xFF);
		try {
			// get IFID to take care of sw generation (catch exception if not supported)
			// wait a little bit longer for sending result
			tm = connection.sendTCHMessage(tm, true, 300, null);
			
			// the IFID is at index 5 of the answer
			if (tm.getData().length < 6) {
				throw new CommunicationException("Invalid answer length: "+tm.getData().length);
			} else if (tm.getCommandId() == 0xFF) {
				switch (tm.getData()[5]) {
				case 0:
					ret = ADI_IFID.IFID_0;
					break;
				case 1:
					ret = ADI_IFID.IFID_1;
					break;
				case 2:
					ret = ADI_IFID.IFID_2;
					break;
				default:
					throw new CommunicationException("Not supported IFID: " + tm.getData()[5]);
				}
				
			}
		} catch (CommunicationException e) { // not supported
			// Every CommunicationException from the query, including the length and unknown-IFID
			// ones thrown above, leads to this request with command 4. A zero status yields
			// IFID_0; otherwise the original exception is rethrown.
			tm = new TerminalMessage(nodeNumber, (short) 0, (short) 4);
			tm = connection.sendTCHMessage(tm, true);
			// fall back to IFID_0 if the unit answers with status 0
			if (tm.getData()[0]==0) {
				ret = ADI_IFID.IFID_0;
			} else {
				throw e;
			}
		}
		return ret;
	}

	static IADINVReadService createADINVReadService(Board master,
			AbstractConnection connection, List<BoardNetVar> boardNetVarList,
			ADI_IFID boardIfId)
			throws CommunicationException {

		IADINVReadService retVal = null;

		// DCU V3 hardware ignores the IFID and requires a SerialConnection.
		if (ProjectProperties.getProject().getHardwareType() == ProjectHwType.DCU_V3_HW) {
			if ((Object) connection instanceof SerialConnection) {
				retVal = new DcuV3NVReadService((SerialConnection) (Object) connection, master,
						boardNetVarList);
			} else {
				throw new CommunicationException("No SerialConnection configured.");
			}
		} else // TCH Board
		{
			// For TCH boards, a serial connection is replaced by its TCH connection, because both
			// services below cast the connection to AbstractTCHConnection.
			if ((Object) connection instanceof SerialConnection) {
				connection = ((SerialConnection) (Object) connection).getTchConnection();
			}
			// Both IFID_1 and IFID_2 read with the third-generation service.
			if (boardIfId == ADI_IFID.IFID_2 || boardIfId == ADI_IFID.IFID_1) {
				retVal = new ADINVReadService3Gen(master, (AbstractTCHConnection) connection,
						boardNetVarList);
			} else { // IFID_0 or unknown IFID
				retVal = new ADINVReadService2Gen(master.getNodeNumber(), (AbstractTCHConnection) connection,
						boardNetVarList);
			}
		}

		return retVal;

	}

	static IADINVWriteService createADINVWriteService(BSWGeneration bswGen,
			ADIWriteNVMessage writeMessage, AbstractTCHConnection connection, ADI_IFID boardIfId) {
		IADINVWriteService retVal = null;
		
		// Only IFID_2 gets the third-generation writer, so IFID_1 boards read with the
		// third-generation service but write with the second-generation one.
		if (boardIfId == ADI_IFID.IFID_2) {
			retVal = new ADINVWriteService3Gen(writeMessage, connection);
		} else {
			retVal = new ADINVWriteService2Gen(writeMessage, connection);
		}
		
		return retVal;
	}

	

}

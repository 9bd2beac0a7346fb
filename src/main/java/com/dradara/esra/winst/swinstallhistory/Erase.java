package com.dradara.esra.winst.swinstallhistory;

import com.dradara.esra.service.ste.ISWIHistoryInfo;
import com.dradara.util.DecimalToByteArray;
import com.dradara.util.KBResourceBundle;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Erase state for section event data on node.
 * @see ERASE_STATE
 */
public class Erase implements ISWIHistoryInfo {

	/**
	 * Erase state of node event memory
	 */
	public enum ERASE_STATE {
		/**
		 * Labels are read from the resource bundle only once, when the enum is first loaded.
		 */
		ERASE_OK(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_ok"), 0x00),
		ERASE_COULD_NOT_BE_DONE(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_could_not_be_done"), 0x01),
		ERASE_TO_BE_DONE(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_to_be_done"), 0x02),
		ERASE_ERROR(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_error"), 0x03);

		String state;
		int id;
		/**
		 * Creates erase state for node
		 * @param state Text for displaying node erase state as string in history dialog
		 * @param id Unique state ID used for generating software history from protocol stream
		 */
		private ERASE_STATE(String state, int id) {
			this.state = state;
			this.id = id;
		}

		@Override
		public String toString() {
			return state;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * Node number with numbering starting from 1
	 */
	private int nodeNumber;

	/**
	 * Erase state of node in event memory
	 */
	private ERASE_STATE eraseState;

	/**
	 * Data length in bytes for internal parsing data header.
	 */
	public static int headerSize = 1;
	/**
	 * Data length in bytes for internal parsing data payload, storing erase state
	 */
	public static int payloadSize = 1;
	/**
	 * Returns size of data for this single record, needed for parsing protocol stream to other parts of protocol.
	 * @return Data stream size in bytes.
	 */
	public static int getDataLength() {
		// Both sizes are public and not final, so changing either one changes the record size used
		// by every parser of this record.
		return (headerSize + payloadSize);
	}

	/**
	 * Parses software history data for erase state and stores them
	 * @param data Instruction packet as ESRA data package in byte array
	 * @param steVersion Internal version number of STE plugin, on which data were generated
	 * @throws UnsupportedEncodingException Character encoding is not supported in data package.
	 */
	public void parseData(byte[] data, int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException {
		// Record layout: byte 0 is the node number and byte 1 the erase state id. So data needs at
		// least getDataLength() = 1 + 1 = 2 bytes.
		int pos = 0;
		nodeNumber = DecimalToByteArray.getUByte(data, pos++);
		int id = DecimalToByteArray.getUByte(data, pos++);
		switch (id) {
		case 0X00:
			eraseState = ERASE_STATE.ERASE_OK;
			break;
		case 0X01:
			eraseState = ERASE_STATE.ERASE_COULD_NOT_BE_DONE;
			break;
		case 0X02:
			eraseState = ERASE_STATE.ERASE_TO_BE_DONE;
			break;
		case 0X03:
			eraseState = ERASE_STATE.ERASE_ERROR;
			break;
		// An unknown state id leaves eraseState unchanged, which is null on a new record. The
		// history details then show an empty string.
		default:
			break;
		}
	}
	
	public String getFormattedHistoryDetails() {
		return (eraseState == null) ? "" : eraseState.toString();
	}

	/**
	 * Returns current node number 
	 * @return Number of node (numbering starts with 1)
	 */
	public int getNodeNumber() {
		return nodeNumber;
	}

	/**
	 * Sets the current node number
	 * @param nodeNumber Number of node (numbering starts with 1)
	 */
	public void setNodeNumber(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	/**
	 * @return Returns the eraseState.
	 */
	public ERASE_STATE getEraseState() {
		return eraseState;
	}

	/**
	 * @param eraseState The eraseState to set.
	 */
	public void setEraseState(ERASE_STATE eraseState) {
		this.eraseState = eraseState;
	}	

}

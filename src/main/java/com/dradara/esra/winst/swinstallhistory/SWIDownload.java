package com.dradara.esra.winst.swinstallhistory;

import com.dradara.esra.service.ste.ISWIHistoryInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.DecimalToByteArray;
import com.dradara.util.KBResourceBundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Definition of software download drive before install software
 */
public class SWIDownload implements ISWIHistoryInfo {

	/**
	 * Software download process state,
	 * waiting at start, downloading in install process or downloading at the end redundant nodes
	 * or nodes with erased memory modules
	 */
	public enum DOWNLOAD_PHASE {
		/**
		 * Texts are taken from WinstContext when the enum is first loaded, so its instance and
		 * texts must exist by then.
		 */
		WAITING(WinstContext.getInstance().getTexts().getDownloadPhaseText(0), 0x00),
		DOWNLOAD(WinstContext.getInstance().getTexts().getDownloadPhaseText(1), 0x01),
		ERASE_EVENT(WinstContext.getInstance().getTexts().getDownloadPhaseText(2), 0x02),
		BCU_INF(WinstContext.getInstance().getTexts().getDownloadPhaseText(3), 0x03);
		
		String state;
		int id;
		/**
		 * Creates software download process state name
		 * @param state Text name of software download process state
		 * @param id Unique state ID, when enumerating process states
		 */
		private DOWNLOAD_PHASE(String state, int id) {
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
	 * Current software download process class, storing event phase and collection of nodes per phase.
	 */
	private DOWNLOAD_PHASE downloadPhase;
	
	/**
	 * Collection of software download processes for download phase type
	 */
	private Vector<DownloadProcess> processes = new Vector<DownloadProcess>();
	
	/**
	 * Download process state,
	 * running, not started or finished successfully or by error.
	 */
	public enum DOWNLOAD_STATE {
		/**
		 * As with the phases, these texts are fixed at the first use of this enum.
		 */
		DWLD_FINISHED(WinstContext.getInstance().getTexts().getDownloadStateText(0), 0x00),
		DWLD_IN_PROGRESS(WinstContext.getInstance().getTexts().getDownloadStateText(1), 0x01),
		DWLD_TO_BE_DONE(WinstContext.getInstance().getTexts().getDownloadStateText(2), 0x02),
		DWLD_ERROR(WinstContext.getInstance().getTexts().getDownloadStateText(3), 0x03),
		DWLD_CANCELLED(WinstContext.getInstance().getTexts().getDownloadStateText(4), 0x04),
		DWLD_NOT_NEEDED(WinstContext.getInstance().getTexts().getDownloadStateText(5), 0x05),
		DWLD_STATE_ERROR(WinstContext.getInstance().getTexts().getDownloadStateText(6), 0x06);
				
		String state;
		int id;
		/**
		 * Creates download state for node
		 * @param state Text for displaying node download state as string in history dialog
		 * @param id Unique state ID used for generating software history from protocol stream
		 */
		private DOWNLOAD_STATE(String state, int id) {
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
	 * Single software download process, distributed by phase type, storing node number and state
	 */
	public static class DownloadProcess  {
		
		/**
		 * Node number with numbering starting from 1
		 */
		private int nodeNumber;
		/**
		 * Current download state, classifying node download errors
		 */
	    private DOWNLOAD_STATE downloadState;
	    
	    /**
	     * Read error code, standing for occurred error on node, used as parameter for 
	     * indicating error on download state:
	     * <ul>
	     * <li>0: No error</li>
	     * <li>1-F: Appropriate error code on node</li>
	     * <li>Whole state byte for an unknown download state</li>
	     * </ul> 
	     */
	    private int errorCode = 0;

		/**
		 * Data length in bytes for internal parsing data header.
		 */
		public static int headerSize = 1;
		/**
		 * Data length in bytes for internal parsing data payload, storing download state
		 */
		public static int payloadSize = 1;
		/**
		 * Returns size of data for this single record, needed for parsing protocol stream to other parts of protocol.
		 * @return Data stream size in bytes.
		 */
		public static int getDataLength() {
			// Node byte plus state byte, 1 + 1 = 2; SWIDownload.getDataLength() multiplies this by
			// 30.
			return (headerSize + payloadSize);
		}
	    
		/**
		 * Serializes node number and download state of this record
		 * @return Record data in bytes
		 */
		public byte[] getData() {
			byte data[] = new byte[getDataLength()];
			DecimalToByteArray.putUByte(nodeNumber, data, 0);
			// downloadState must be set before this call. Only the state id is written, so an
			// error code from the high nibble does not survive: 0x53 parsed and written back gives
			// 0x03.
			DecimalToByteArray.putUByte(downloadState.getId(), data, 1);
			return data;
		}
		
		/**
		 * Parses node number and download state from a single record
		 * @param data Record data in bytes
		 * @throws UnsupportedEncodingException Character encoding is not supported in data package.
		 */
		public void parseData2(byte[] data) throws UnsupportedEncodingException {
			int pos = 0;
			nodeNumber = DecimalToByteArray.getUByte(data, pos++);
			int id = DecimalToByteArray.getUByte(data, pos++);
			switch (id) {
			case 0x00:
				downloadState = DOWNLOAD_STATE.DWLD_FINISHED;
				break;
			case 0x01:
				downloadState = DOWNLOAD_STATE.DWLD_IN_PROGRESS;
				break;
			case 0x02:
				downloadState = DOWNLOAD_STATE.DWLD_TO_BE_DONE;
				break;
			case 0x04:
				downloadState = DOWNLOAD_STATE.DWLD_CANCELLED;
				break;
			case 0x05:
				downloadState = DOWNLOAD_STATE.DWLD_NOT_NEEDED;
				break;
			default:
				// 0x03 has no case of its own. Any byte whose low nibble is 3 is a download error,
				// with the code in the high nibble. For example, 0x53 gives DWLD_ERROR with code
				// 5, and 0x03 gives code 0.
				if ((id & 0x0F) == 0x03) { // read error code
					downloadState = DOWNLOAD_STATE.DWLD_ERROR;
					errorCode = (id & 0xF0) >> 4;
				}
				else {
					// Any other unknown byte, for example 0x07, gives DWLD_STATE_ERROR and keeps
					// the whole byte, 7, as the error code.
					downloadState = DOWNLOAD_STATE.DWLD_STATE_ERROR;
					errorCode = id; // for default error, add whole error to parameter
				}
			}
		}
		
		private String getFormattedHistoryDetails() {
			StringBuffer buffer = new StringBuffer();
			KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
			buffer.append("<td>" + nodeNumber + "</td>");
			// downloadState must be set. An error code of 0 adds nothing, while code 5 appends "
			// (5)" to the state text.
			buffer.append("<td>" + downloadState.toString() + ((errorCode == 0) ? "" : (" (" + errorCode + ")")) + "</td>");
			return buffer.toString();
		}
		/**
		 * Returns current download state
		 * @return Download state
		 */
		public DOWNLOAD_STATE getDownloadState() {
			return downloadState;
		}

		/**
		 * Sets current download state
		 * @param downloadState Download state of single node
		 */
		public void setDownloadState(DOWNLOAD_STATE downloadState) {
			this.downloadState = downloadState;
		}

		/**
		 * Returns number of node with data from this download process 
		 * @return Number of node with numbering starting from 1
		 */
		public int getNodeNumber() {
			return nodeNumber;
		}

		/**
		 * Sets the node number parsed from software history 
		 * @param nodeNumber Number of node with numbering starting from 1
		 */
		public void setNodeNumber(int nodeNumber) {
			this.nodeNumber = nodeNumber;
		}
	}
	
	/**
	 * Data header length in bytes for internal parsing data header from downloader.
	 */
	public static int headerSize = 1;
	/**
	 * Returns size of data for this single record, needed for parsing protocol stream to other parts of protocol.
	 * @return Data stream size in bytes.
	 */
	public static int getDataLength() {
		// One phase byte followed by 30 fixed node slots of 2 bytes each: 1 + 2 × 30 = 61 bytes.
		return (headerSize + DownloadProcess.getDataLength() * 30);
	}

	/**
	 * Parses software history data for download process parameter and components and stores them
	 * @param data Instruction packet as ESRA data package in byte array
	 * @param steVersion Internal version number of STE plugin, on which data were generated
	 * @throws UnsupportedEncodingException Character encoding is not supported in data package.
	 * @throws IOException Errors in reading data stream of software history 
	 */
	public void parseData(byte[] data, int steVersion, HashMap<String, String> esraCatalogMap) throws UnsupportedEncodingException, IOException {
		int pos = 0;
		int id = DecimalToByteArray.getUByte(data, pos++);
		switch (id) {
		case 0x00:
			setDownloadPhase(DOWNLOAD_PHASE.WAITING);
			break;
		case 0x01:
			setDownloadPhase(DOWNLOAD_PHASE.DOWNLOAD);
			break;
		case 0X02:
			setDownloadPhase(DOWNLOAD_PHASE.ERASE_EVENT);
			break;
		case 0X03:
			setDownloadPhase(DOWNLOAD_PHASE.BCU_INF);
			break;
		default:
			// An unknown phase id ends parsing before any slot is read, so both the phase and the
			// processes keep their previous values.
			throw new IOException();
		}
		// All 30 slots are read at the fixed offsets 1, 3, 5 … 59. A slot whose node byte is 0xFF
		// is empty and skipped, but pos still advances so later slots stay aligned.
		for (int i = 0; i < 30; i++) {
			int node = DecimalToByteArray.getUByte(data, pos);
			if (node != 0xFF) {
				DownloadProcess proc = new DownloadProcess();
		        // Each slot is copied into its own 2-byte buffer because parseData2 reads from
		        // offset 0.
		        byte temp[] = new byte[DownloadProcess.getDataLength()];
		        DecimalToByteArray.array_copy2(data, pos, temp);
		        proc.parseData2(temp);
				// Records are appended, never replaced, so parsing twice into the same object
				// accumulates processes.
				getProcesses().add(proc);
			}
			pos += DownloadProcess.getDataLength();
		}	
	}	

	public String getFormattedHistoryDetails() {
		StringBuffer buffer = new StringBuffer();
		KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
		buffer.append("<h2>" + WinstContext.getInstance().getTexts().getTitle() + "</h2>");
		buffer.append("<table border=\"1\">");
		buffer.append("<tr>");
		buffer.append("<th>" + WinstContext.getInstance().getTexts().getPhaseColumnTitle() + "</th>");
		buffer.append("<th>" + bundle.getString("Node_number") + "</th>");
		buffer.append("<th>" + WinstContext.getInstance().getTexts().getStateColumnTitle() + "</th>");
		buffer.append("</tr>");
		
		int index = 0;
		for (DownloadProcess proc : processes) {
			buffer.append("<tr>");
			// The phase cell spans all rows, so it is written only in the first row. With no
			// processes the table holds just its header row.
			if (index == 0 && downloadPhase != null) {
				buffer.append("<td rowspan=" + processes.size() + ">" + downloadPhase.toString() + "</td>");
			}
			buffer.append(proc.getFormattedHistoryDetails());
			buffer.append("</tr>");
			index++;
		}
		buffer.append("</table>");
		return buffer.toString();
	}
	
	/**
	 * Download phase of current software history between running, distributes between running on normal
	 *  or redundant channels and processing erase memory release and finish procedure 
	 * @return Download process phase
	 */
	public DOWNLOAD_PHASE getDownloadPhase() {
		return downloadPhase;
	}
	
	/**
	 * Sets current download process phase
	 * @param swiStarted Download process phase
	 */
	public void setDownloadPhase(DOWNLOAD_PHASE swiStarted) {
		this.downloadPhase = swiStarted;
	}
	
	/**
	 * Returns distributed array of nodes and their state per software process phase, which was parsed
	 * @return Return collection of node data, which was parsed from history information for software installer process
	 */
	public Vector<DownloadProcess> getProcesses() {
		return processes;
	}
	
	/**
	 * Adds node data to collection from parsed software history data
	 * @param process Distributed node data with node number and download state for appropriate phase
	 */
	public void addProcess(DownloadProcess process) {
		processes.add(process);
	}
}

/*
 * Immutable record of one history entry as built by HSPProtocol.readEvents: the node it came from,
 * the event code as decimal text, a name found in the FMN sections of the board or that same text,
 * the raw state byte, the time stamp and optional environment data.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.data.IData;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a board's event history. Bit 0 of the state tells whether the event appeared
 * (set) or disappeared, bit 2 whether the entry was marked as cleared.
 */
public class HSPEvent implements IData, Serializable {

	private static final long serialVersionUID = 1L;

	private final int nodeNumber;
	private final String eventCode;
	private final String eventName;
	/**
	 * The raw state byte; for example 5 has bits 0 and 2 set, an appearance that is marked as
	 * cleared.
	 */
	private final int eventState;
	private final Date timeStamp;
	private final HSPEnvData[] envData;

	public HSPEvent(int nodeNumber, String eventCode, String eventName, int eventState, Date timeStamp, HSPEnvData[] envData) {
		this.nodeNumber = nodeNumber;
		this.eventCode = eventCode;
		this.eventName = eventName;
		this.eventState = eventState;
		this.timeStamp = timeStamp;
		this.envData = envData;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public String getEventCode() {
		return eventCode;
	}

	public String getEventName() {
		return eventName;
	}

	public int getEventState() {
		return eventState;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public boolean hasEnvirounmentData() {
		// A null and an empty array both count as no environment data.
		return envData != null && envData.length > 0;
	}

	public HSPEnvData[] getEnvData() {
		return envData;
	}
}

/*
 * A TerminalMessage built by the simulator; the no-argument constructor makes an all-zero,
 * data-less marker whose isNoResponse() is true, so callers can tell it apart from a real reply.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.TerminalMessage;

class SimulatorResponse extends TerminalMessage {

	private boolean noResponse = false;
	
	SimulatorResponse() {
		super((short)0,(short)0,(short)0,null);
		this.noResponse = true;
	}
	
	boolean isNoResponse() {
		return this.noResponse;
	}
	
	SimulatorResponse(short nodeNumber, short serviceId, short commandId,
			short[] data) {
		super(nodeNumber, serviceId, commandId, data);
	}
	

}

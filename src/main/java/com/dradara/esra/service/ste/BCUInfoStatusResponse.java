/*
 * Immutable holder for one answer to the BCU information status request, built by
 * SteHandlerV4.getBCUInfoStatusTCH from the answer's status and progress values and, for status 0
 * only, the parsed record.
 */
package com.dradara.esra.service.ste;

/**
 * The answer to a BCU information status request: 0 the information is complete, 1 collecting
 * has not started, 2 and 5 no board at the node, 3 and 4 still collecting. The progress is in
 * percent; the BCU information is set only with status 0.
 */
public class BCUInfoStatusResponse {

	private final int status;
	private final int progress;
	private final BCUInfo bcuInfo;

	public BCUInfoStatusResponse(int status, int progress, BCUInfo bcuInfo) {
		this.status = status;
		this.progress = progress;
		this.bcuInfo = bcuInfo;
	}

	public int getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}

	public BCUInfo getBcuInfo() {
		return bcuInfo;
	}
}

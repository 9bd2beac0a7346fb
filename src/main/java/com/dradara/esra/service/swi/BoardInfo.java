/*
 * Per-board record shared between the caller and the installation services. The caller sets the
 * node, the type and what to download and erase, and the services write back download success and
 * the result of each erase phase. Requirements and results are two separate sets of phases, so the
 * overall erase result comes from comparing them, not from a stored flag.
 */
package com.dradara.esra.service.swi;

import com.dradara.data.BSWGeneration;

import java.util.EnumSet;
import java.util.Set;

/**
 * Download and erase request of one board, and the results the software installation services
 * record on it. The erase of the memories counts as OK when every required erase phase is OK.
 */
public class BoardInfo {

	/** Kind of the board, which decides how it is downloaded */
	public enum BOARD_TYPE {
		UNKNOWN, MAIN_BOARD, REMOTE_BOARD, CU01, MMI, NON_DOWNLOADABLE
	}

	/** The memory areas that are erased one after the other */
	public enum ERASE_PHASE {
		EVENT_MEMORY, EVENT_HISTORY, DATA_LOGS, CRITICAL_ERRORS, INTERNAL_ERRORS
	}

	private int nodeNumber;
	private BOARD_TYPE boardType = BOARD_TYPE.UNKNOWN;
	/**
	 * True by default, so a board built from its node alone is downloaded.
	 */
	private boolean downloadRequired = true;
	private boolean downloadOK;
	private boolean downloadCanceled;
	private BSWGeneration bswGeneration;
	private final Set<ERASE_PHASE> requiredPhases = EnumSet.noneOf(ERASE_PHASE.class);
	private final Set<ERASE_PHASE> okPhases = EnumSet.noneOf(ERASE_PHASE.class);

	public BoardInfo(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	/**
	 * @param downloadRequired false for a board that is only erased
	 */
	public BoardInfo(int nodeNumber, boolean downloadRequired) {
		this.nodeNumber = nodeNumber;
		this.downloadRequired = downloadRequired;
	}

	public BoardInfo(int nodeNumber, BOARD_TYPE boardType) {
		this.nodeNumber = nodeNumber;
		this.boardType = boardType;
		// Only NON_DOWNLOADABLE boards skip the download.
		this.downloadRequired = boardType != BOARD_TYPE.NON_DOWNLOADABLE;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	public boolean isDownloadOK() {
		return downloadOK;
	}

	public void setDownloadOK(boolean downloadOK) {
		this.downloadOK = downloadOK;
	}

	public boolean isDownloadCanceled() {
		return downloadCanceled;
	}

	public void setDownloadCanceled(boolean downloadCanceled) {
		this.downloadCanceled = downloadCanceled;
	}

	/**
	 * Requesting the erase of the memories requires every erase phase.
	 */
	public void setEraseMemoriesRequired(boolean eraseMemoriesRequired) {
		if (eraseMemoriesRequired) {
			requiredPhases.addAll(EnumSet.allOf(ERASE_PHASE.class));
		} else {
			// Clearing the requirements leaves the recorded OK phases untouched.
			requiredPhases.clear();
		}
	}

	public void setErasePhaseRequired(ERASE_PHASE phase, boolean required) {
		if (required) {
			requiredPhases.add(phase);
		} else {
			requiredPhases.remove(phase);
		}
	}

	public boolean isErasePhaseRequired(ERASE_PHASE phase) {
		return requiredPhases.contains(phase);
	}

	public void setErasePhaseOK(ERASE_PHASE phase, boolean ok) {
		if (ok) {
			okPhases.add(phase);
		} else {
			okPhases.remove(phase);
		}
	}

	public boolean isErasePhaseOK(ERASE_PHASE phase) {
		return okPhases.contains(phase);
	}

	/**
	 * True when every required erase phase reported OK.
	 */
	public boolean isEraseMemoriesOK() {
		// True when no phase is required; e.g. required {EVENT_MEMORY, DATA_LOGS} with OK
		// {EVENT_MEMORY} gives false until DATA_LOGS is also set OK.
		return okPhases.containsAll(requiredPhases);
	}

	public void setBswGeneration(BSWGeneration bswGeneration) {
		this.bswGeneration = bswGeneration;
	}
}

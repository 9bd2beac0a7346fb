/*
 * Merges unit information read from a target into the SwiBcu's list of SwiBoard entries, one node
 * at a time. Each update method first takes the node's BCUInfo from getOrCreateBcuInfo, which
 * reuses the object held by a SwiBoard's unit board or makes a fresh one. It then fills in the
 * fields for its kind of data and calls applyToSwiBoards, which links the result to the matching
 * SwiBoard and sets that entry's problem type and analysis state. Finally it returns the BCUInfo.
 * A fresh BCUInfo reaches the SwiBcu only through the apply step, and board state -1 marks a node
 * with no board info.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.DateConverter;

import java.util.List;
import java.util.Optional;

public class UnitInfoBuilder {
	/**
	 * Replaced through setSwiBcu; every lookup and update below reads whatever value is current at
	 * the time of the call.
	 */
	private SwiBcu swiBcu;

	public UnitInfoBuilder(SwiBcu swiBcu) {
		this.swiBcu = swiBcu;
	}

	public SwiBcu getSwiBcu() {
		return swiBcu;
	}

	public void setSwiBcu(SwiBcu swiBcu) {
		this.swiBcu = swiBcu;
	}

	public BCUInfo updateBoardState(BoardState boardState, int node) {
		BCUInfo bcuInfo = null;
		// State -1 means no board info for the node. No BCUInfo is made, the apply step only flags
		// a missing project board, and null is returned.
		if (boardState.getBoardState() == -1) {
			applyToSwiBoards(node, null, true);
		} else {
			bcuInfo = getOrCreateBcuInfo(node);
			bcuInfo.setState(boardState.getBoardState());
			// Passes false so only the missing information is filled in; problem states of entries
			// whose inner boards carry another node are left as they are.
			applyToSwiBoards(node, bcuInfo, false);
		}
		return bcuInfo;
	}

	public BCUInfo updateFirmwareInfo(int node, FirmwareState firmwareState) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		if (firmwareState != null) {
			bcuInfo.setHardwareArticle(firmwareState.getBoardSTN1st5char());
			bcuInfo.setHardwareRevision(firmwareState.getHardwareRevision());
			bcuInfo.setFirmwareType(firmwareState.getSWModule());
			String stn = firmwareState.getSTNNumber();
			// Strips the "STN " prefix, so "STN 12345" becomes "12345"; a null, empty or
			// prefix-free value is stored as read.
			bcuInfo.setFirmwareArticle(stn != null && !stn.isEmpty() && stn.contains("STN ")
					? stn.replace("STN ", "") : stn);
			bcuInfo.setFirmwareDate(firmwareState.getCreationDate());
			bcuInfo.setFirmwareVersion(firmwareState.getVersion());
		} else {
			// With no firmware state, every hardware and firmware field shows "???" instead of
			// keeping its earlier value.
			String stringError = "???";
			bcuInfo.setHardwareArticle(stringError);
			bcuInfo.setHardwareRevision(stringError);
			bcuInfo.setFirmwareType(stringError);
			bcuInfo.setFirmwareArticle(stringError);
			bcuInfo.setFirmwareDate(stringError);
			bcuInfo.setFirmwareVersion(stringError);
		}
		applyToSwiBoards(node, bcuInfo, true);
		return bcuInfo;
	}

	public BCUInfo updateApplicationInfo(int node, ApplicationState applicationState) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		// A null application state leaves the stored fields unchanged, but the BCUInfo is still
		// re-applied to the boards.
		if (applicationState != null) {
			String stn = applicationState.getSTNNumber();
			bcuInfo.setApplicationArticle(
					stn != null && stn.contains("STN ") ? stn.replace("STN ", "") : stn);
			bcuInfo.setApplicationName(applicationState.getSWModule());
			bcuInfo.setApplicationVersion(applicationState.getVersion());
			String applicationDate;
			// DCU mode uses the UI date format and shows an empty date when the creation time is 0
			// ms; other modes always use the SWI format.
			if (WinstContext.isDcuMode()){
				applicationDate = applicationState.getCreationDate().getTime() == 0 ? ""
						: DateConverter.Date2uiDateFormat(applicationState.getCreationDate());
			} else {
				applicationDate = DateConverter
						.Date2swiDateFormat(applicationState.getCreationDate());
			}
			bcuInfo.setApplicationDate(applicationDate);
		}
		applyToSwiBoards(node, bcuInfo, true);
		return bcuInfo;
	}

	public BCUInfo updatePositionInfo(int node, PositionInfoDataContainer positionInfoData) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		if (positionInfoData != null) {
			bcuInfo.setPosInfo(positionInfoData);
		}
		applyToSwiBoards(node, bcuInfo, false);
		return bcuInfo;
	}

	public BCUInfo updateManufactureData(int node, List<ManufactureData> manufactData) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		bcuInfo.setManufactureDataList(manufactData);

		// Takes the first BASE_BOARD or GENERAL entry in list order, so a GENERAL entry ahead of a
		// BASE_BOARD entry supplies the serial. With neither type present, the serial becomes an
		// empty string.
		Optional<ManufactureData> firstManData = manufactData.stream().filter(m -> m.getType() == ManufactureData.Type.BASE_BOARD
				|| m.getType() == ManufactureData.Type.GENERAL).findFirst();

		String serial = "";
		if (firstManData.isPresent()) {
			serial = firstManData.get().getSerialNumber();
		}
		bcuInfo.setSerialNumber(serial);

		applyToSwiBoards(node, bcuInfo, true);

		return bcuInfo;
	}

	public BCUInfo updateParameterFileData(int node, ParameterFileServiceDataSet parServiceDataSet) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		bcuInfo.setParameterFileServiceDataSet(parServiceDataSet);
		applyToSwiBoards(node, bcuInfo, true);
		return bcuInfo;
	}

	public BCUInfo updateI3HUParameterData(int node, I3HUParameterData i3HUParameterData) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		bcuInfo.setI3HUParameterData(i3HUParameterData);
		applyToSwiBoards(node, bcuInfo, true);
		return bcuInfo;
	}

	public BCUInfo updateSlotCode(short node, Short slotCode) {
		BCUInfo bcuInfo = getOrCreateBcuInfo(node);
		bcuInfo.setSlotCode(slotCode);
		applyToSwiBoards(node, bcuInfo, true);
		return bcuInfo;
	}

	/**
	 * @param needToUpdateStates flag if related states should be processed or if we should just update
	 *                           the currently missing information
	 */
	public void applyToSwiBoards(int node, BCUInfo bcuInfo, boolean needToUpdateStates) {
		// Only a BCUInfo with a real state is merged; a null one, or one with state -1, goes to
		// the missing-board branch below.
		if (bcuInfo != null && bcuInfo.getState() != -1) {
			boolean found = false;
			// Only the first SwiBoard whose node number equals node is examined; the break below
			// ends the search whichever branch ran.
			for (SwiBoard swiBoard : swiBcu.getSwiBoards()) {
				if (node == swiBoard.getNodeNumber()) {
					// The entry is taken when its project board or its unit board carries the same
					// node number.
					if (swiBoard.getProjectBoard() != null
							&& swiBoard.getProjectBoard().getNodeNumber() == node
							|| swiBoard.getUnitBoard() != null
									&& swiBoard.getUnitBoard().getNodeNumber() == node) {
						// A board with a project board whose unit reports state 0 gets the
						// one-argument createUnitBoard; every other case uses the form with both
						// flags false.
						if (swiBoard.isBoard() && swiBoard.getProjectBoard() != null
								&& bcuInfo.getState() == 0) {
							swiBoard.createUnitBoard(bcuInfo);
						} else {
							swiBoard.createUnitBoard(bcuInfo, false, false);
						}
						// Any nonzero state sets problem type 20, and state 2 additionally marks
						// the board as OK.
						if (bcuInfo.getState() != 0) {
							swiBoard.setProblemType(20);
							if (bcuInfo.getState() == 2) {
								swiBoard.setAnalisysState(SwiBoard.ANALYSIS_STATES.BOARD_OK);
							}
						}
						found = true;
					} else {
						// Reached when the matched entry's inner boards carry another node;
						// problem and analysis states change here only when the caller asked for
						// it.
						if (needToUpdateStates) {
							// A unit board without a project board becomes an additional board
							// (problem 8) on state 0. Any other state gives problem 20, and state
							// 2 also sets the missing-or-default state. An entry already at
							// problem 8 is left alone.
							if (swiBoard.getProjectBoard() == null && swiBoard.getUnitBoard() != null
									&& swiBoard.getProblemType() != 8) {
								if (bcuInfo.getState() != 0) {
									swiBoard.setProblemType(20);
									if (bcuInfo.getState() == 2) {
										swiBoard.setAnalisysState(
												SwiBoard.ANALYSIS_STATES.MISSING_OR_DEFAULT_BOARD);
									}
								} else {
									swiBoard.setProblemType(8);
									swiBoard.setAnalisysState(SwiBoard.ANALYSIS_STATES.ADDITIONAL_BOARD);
								}
							} else if (swiBoard.getUnitBoard() == null
									&& swiBoard.getProjectBoard() != null
									&& swiBoard.getProblemType() != 9
									&& swiBoard.getProjectBoard().getNodeNumber() > 0) {
								// A project board without a unit board, and with a positive node
								// number, becomes problem 9 unless it already is.
								swiBoard.setProblemType(9);
							}
						}
					}
					break;
				}
			}

			// When no entry took the BCUInfo, a new SwiBoard built from it is added to the SwiBcu.
			if (!found) {
				swiBcu.addSwiBoard(new SwiBoard(bcuInfo));
			}
		} else {
			// no board info available
			for (SwiBoard swiBoard : swiBcu.getSwiBoards()) {
				if (node == swiBoard.getNodeNumber()) {
					// Only a project board still lacking a unit board is flagged as missing; other
					// entries for the node keep their state.
					if (swiBoard.getProjectBoard() != null && swiBoard.getUnitBoard() == null) {
						swiBoard.setProblemType(9);
						swiBoard.setAnalisysState(SwiBoard.ANALYSIS_STATES.MISSING_BOARD);
					}
					break;
				}
			}
		}
	}

	public BCUInfo getOrCreateBcuInfo(int node) {
		BCUInfo bcuInfo = null;
		for (SwiBoard swiBoard : swiBcu.getSwiBoards()) {
			// Matches on the unit board only, so a node known just from its project board gets a
			// new BCUInfo.
			if (swiBoard.getUnitBoard() != null && swiBoard.getUnitBoard().getNodeNumber() == node) {
				bcuInfo = swiBoard.getUnitBoard().getBcuInfo();
				break;
			}
		}
		if (bcuInfo == null) {
			// no unit board for this node yet
			bcuInfo = new BCUInfo(node);
		}
		// A new BCUInfo is not stored by this method; it only reaches the SwiBcu when
		// applyToSwiBoards adds or links it.
		return bcuInfo;
	}

	public void updateRetrofitCheckResult(NodeInfoList boardsBuff, int node) {
		// A negative row means boardsBuff has no entry for the node, and nothing is updated.
		int row = boardsBuff.indexOfNode(node);
		if (row >= 0) {
			// Unlike applyToSwiBoards, there is no break here, so every SwiBoard with this node
			// number receives the result.
			for (SwiBoard swiBoard : swiBcu.getSwiBoards()) {
				if (node == swiBoard.getNodeNumber()) {
					// found needed SwiBoard
					swiBoard.setRetrofitCheckResult(boardsBuff.getRetrofitCheckResult(row));
				}
			}
		}
	}

}

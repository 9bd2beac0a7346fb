/*
 * Wraps the information the unit reports about one board and passes on its node number, name,
 * hardware article and position. The board name is returned as "" when the unit gives none.
 */
package com.dradara.esra.service.multiswi.data;

import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.service.ste.BCUInfo;

/**
 * What the connected unit reports about a board.
 */
public class SwiTargetBoardInfo {

	/**
	 * Every getter reads through this field, so a null info fails on the first call.
	 */
	private final BCUInfo bcuInfo;

	public SwiTargetBoardInfo(BCUInfo bcuInfo) {
		this.bcuInfo = bcuInfo;
	}

	public BCUInfo getBcuInfo() {
		return bcuInfo;
	}

	public int getNodeNumber() {
		return bcuInfo.getNodeNumber();
	}

	/** the board name the unit reports, "" when unknown */
	public String getName() {
		return bcuInfo.getHardwareName() == null ? "" : bcuInfo.getHardwareName();
	}

	public String getHardwareArticle() {
		return bcuInfo.getHardwareArticle();
	}

	public PositionInfoDataContainer getPosInfo() {
		return bcuInfo.getPosInfo();
	}
}

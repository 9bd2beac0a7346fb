/*
 * Reads the HCM2 settings of a project board and classifies boards read from a unit by name
 * prefix. createHCMTypeInfo makes an instance only when the board's BSW configuration carries an
 * HCM2 feature, and the getters pass that feature's data through. The static checks first get a
 * board name, from the firmware state or else from the EEC catalog. They then compare its start,
 * ignoring case and surrounding blanks.
 */
package com.dradara.esra.service.hcm;

import com.dradara.data.ApplicationFile;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.Hcm2Feature;
import com.dradara.data.Version;
import com.dradara.eec.EEC;
import com.dradara.esra.service.unitinfo.data.FirmwareState;

/**
 * Tells hydraulic control module (HCM) boards from other boards by their board name, and gives
 * the data set and initial firmware that the project defines for an HCM2 board.
 */
public class HCMTypeInfo {

	private final Hcm2Feature feature;

	private HCMTypeInfo(Hcm2Feature feature) {
		this.feature = feature;
	}

	/**
	 * @return null for a board without HCM2 feature
	 */
	public static HCMTypeInfo createHCMTypeInfo(Board board) {
		// A missing board or configuration also gives null, so callers must test the result.
		if (board == null || board.getBSWConfig() == null || board.getBSWConfig().getHcm2Feature() == null) {
			return null;
		}
		return new HCMTypeInfo(board.getBSWConfig().getHcm2Feature());
	}

	/** the data set file the project holds for the board, or null */
	public ApplicationFile getDataset() {
		return feature.getDataSetFile() == null ? null : feature.getDataSetFile().getApplicationFile();
	}

	public CatalogInfo getDatasetCatalogInfo() {
		return feature.getDataSetCatalogInfo();
	}

	public Version getDatasetVersion() {
		return feature.getDataSetVersion();
	}

	public CatalogInfo getInitialFirmwareCatalogInfo() {
		return feature.getInitialFirmwareCatalogInfo();
	}

	public Version getInitialFirmwareVersion() {
		return feature.getInitialFirmwareVersion();
	}

	/**
	 * @param hardwareArticle the normalized article number of the board
	 */
	public static boolean isHCMType(EEC eec, String hardwareArticle) {
		// Here the catalog is looked up by the given article directly, without a firmware state.
		return nameStartsWith(boardName(eec, hardwareArticle), "hcm");
	}

	public static boolean isHCMType(EEC eec, FirmwareState firmwareState) {
		return nameStartsWith(boardName(eec, firmwareState), "hcm");
	}

	public static boolean isHCM2Type(EEC eec, FirmwareState firmwareState) {
		return nameStartsWith(boardName(eec, firmwareState), "hcm2");
	}

	public static boolean isI3huType(EEC eec, FirmwareState firmwareState) {
		return nameStartsWith(boardName(eec, firmwareState), "i3hu");
	}

	/**
	 * The name the reader found for the board, else the name the catalog gives its article.
	 */
	private static String boardName(EEC eec, FirmwareState firmwareState) {
		if (firmwareState == null) {
			return null;
		}
		// A blank name counts as missing, so the lookup falls back to the catalog entry for the
		// value of getBoardSTN1st5char.
		if (firmwareState.getBoardName() != null && firmwareState.getBoardName().trim().length() > 0) {
			return firmwareState.getBoardName();
		}
		return boardName(eec, firmwareState.getBoardSTN1st5char());
	}

	private static String boardName(EEC eec, String article) {
		return eec == null || article == null || eec.getEsraBoards() == null ? null : eec.getEsraBoards().get(article);
	}

	private static boolean nameStartsWith(String name, String prefix) {
		// Prefixes overlap: " HCM2-A" starts with both "hcm" and "hcm2", so every HCM2 board is
		// also an HCM board. A missing name never matches.
		return name != null && name.trim().toLowerCase().startsWith(prefix);
	}
}

package com.dradara.esra.service.ste;

import java.io.IOException;
import java.util.HashMap;

/**
 * One kind of record of the software installation history the STE keeps.
 */
public interface ISWIHistoryInfo {

	/**
	 * Reads the record from the history file data.
	 *
	 * @param esraCatalogMap the board names by article number
	 */
	void parseData(byte[] data, int steVersion, HashMap<String, String> esraCatalogMap) throws IOException;

	/**
	 * @return the record as HTML table rows
	 */
	String getFormattedHistoryDetails();
}

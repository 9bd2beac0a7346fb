/*
 * Reads a properties resource from the classpath in the constructor and copies every entry into a
 * map of board type key to board name. getEsraBoards returns that map itself, not a copy, and
 * equalsSTN searches it.
 */
package com.dradara.eec;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The electronic catalog of ESRA boards: board type key to board name, read once from the
 * catalog resource beside this class. Without the resource the catalog is empty.
 */
public class EEC {

	private static final String CATALOG = "/com/dradara/eec/EsraBoards.properties";

	private final HashMap<String, String> esraBoards = new HashMap<String, String>();

	public EEC() {
		try (InputStream in = EEC.class.getResourceAsStream(CATALOG)) {
			if (in != null) {
				Properties catalog = new Properties();
				catalog.load(in);
				for (String key : catalog.stringPropertyNames()) {
					esraBoards.put(key, catalog.getProperty(key));
				}
			}
		} catch (IOException ex) {
			// An IOException from load or from closing the stream empties the map, so the catalog
			// ends up either complete or empty.
			esraBoards.clear();
		}
	}

	public HashMap<String, String> getEsraBoards() {
		return esraBoards;
	}

	/**
	 * Whether the catalog names the board of the STN so; stn may be only the first characters of
	 * the article number.
	 */
	public boolean equalsSTN(String boardName, String stn) {
		for (Map.Entry<String, String> board : esraBoards.entrySet()) {
			// Keys are matched by prefix, so stn "12" finds a board stored under key "1234"; a
			// null stn never matches.
			if (stn != null && board.getKey().startsWith(stn) && board.getValue().equals(boardName)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Holds the mode flags of a measurement or data log, passed on to the inherited setProperties,
 * together with a map from each frame id to the addresses of that frame.
 */
package com.dradara.esra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Properties of measurements and data logs of ESRA units, with the addresses that the
 * frames of a data log are read from.
 */
public class EsraDataLogProperties extends AbstractEsraProperties {

	/**
	 * Starts as an empty map, not null, so callers can read it before any setter call; the setter
	 * keeps the given map itself, so later changes by the caller show here.
	 */
	private Map<Integer, List<Long>> frameIdToAddressList = new HashMap<Integer, List<Long>>();

	/**
	 * @param configurableMCP whether the measurement configuration panel may be changed
	 * @param logMode whether the properties serve data logs
	 */
	public EsraDataLogProperties(boolean configurableMCP, boolean logMode) {
		setProperties(configurableMCP, logMode);
	}

	/**
	 * @param frameIdToAddressList the addresses of each frame id of the data log
	 */
	public void setFrameIdToAddressList(Map<Integer, List<Long>> frameIdToAddressList) {
		this.frameIdToAddressList = frameIdToAddressList;
	}

	public Map<Integer, List<Long>> getFrameIdToAddressList() {
		return frameIdToAddressList;
	}
}

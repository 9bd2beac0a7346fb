/*
 * Maps int keys to int values, either keeping the first value given for a key or replacing it.
 */
package com.dradara.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of int keys to int values.
 */
public class IntMap {

	private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	private final boolean overwrite;

	/**
	 * @param overwrite whether put replaces the value of a key already held
	 */
	public IntMap(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void put(int key, int value) {
		// With overwrite false the first value wins: put(1, 2) followed by put(1, 3) leaves 2.
		if (overwrite || !map.containsKey(key)) {
			map.put(key, value);
		}
	}

	/**
	 * @throws IllegalArgumentException when the key is not held
	 */
	public int get(int key) {
		Integer value = map.get(key);
		// An exception is thrown because an int result has no null to signal a missing key.
		if (value == null) {
			throw new IllegalArgumentException("No value for key " + key);
		}
		return value;
	}
}

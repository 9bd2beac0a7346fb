/*
 * Settings keyed by strings, whose getters return the given default when a value is missing; int
 * has its own overload.
 */
package com.dradara.util.property;

/**
 * Key-value store of settings.
 */
public interface ISettings {

	void put(String key, Object value);

	/**
	 * @return the value kept under the key, the default when there is none or it is of
	 *         another kind
	 */
	<T> T get(String key, T defaultValue);

	int get(String key, int defaultValue);
}

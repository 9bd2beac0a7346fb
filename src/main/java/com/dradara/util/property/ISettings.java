package com.dradara.util.property;

/**
 * Key-value store of settings.
 */
public interface ISettings {

	void put(String key, Object value);

	Object get(String key, Object defaultValue);

	int get(String key, int defaultValue);
}

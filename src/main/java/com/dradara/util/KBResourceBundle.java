/*
 * Loads each resource bundle once per name and default locale and returns its texts, falling back
 * to the key itself and filling in MessageFormat parameters on request.
 */
package com.dradara.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wrapper of a {@link ResourceBundle} for the default locale. Bundles are cached per
 * path and locale; a missing bundle or key yields the key itself, so a missing
 * translation never stops the program.
 */
public class KBResourceBundle {

	/**
	 * Read and written only inside the synchronized getBundle.
	 */
	private static final Map<String, KBResourceBundle> cache = new HashMap<String, KBResourceBundle>();

	private final String path;
	private final ResourceBundle bundle;

	private KBResourceBundle(String path, ResourceBundle bundle) {
		this.path = path;
		this.bundle = bundle;
	}

	/**
	 * @param path bundle name, separated by '/' or '.'
	 * @return the bundle for the default locale
	 */
	public static synchronized KBResourceBundle getBundle(String path) {
		String name = path.replace('/', '.');
		// The locale is part of the key, so after the default locale changes, the next call loads
		// and caches the bundle of the new language.
		String cacheKey = name + "_" + Locale.getDefault();
		KBResourceBundle ret = cache.get(cacheKey);
		if (ret == null) {
			ResourceBundle rb = null;
			try {
				rb = ResourceBundle.getBundle(name, Locale.getDefault());
			} catch (MissingResourceException e) {
				System.err.println("Resource bundle not found: " + name);
			}
			// A missing bundle is cached with a null bundle, so the lookup is not repeated and
			// every getString returns its key.
			ret = new KBResourceBundle(name, rb);
			cache.put(cacheKey, ret);
		}
		return ret;
	}

	/**
	 * @return the text of the key, or the key when it is not in the bundle
	 */
	public String getString(String key) {
		if (bundle != null && key != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}

	/**
	 * @return the text of the key with its {0}, {1}, ... placeholders filled from args
	 */
	public String getString(String key, Object... args) {
		// Single quotes are doubled because MessageFormat treats a quote as the start of literal
		// text; otherwise "Can't open {0}" would lose its quote and leave {0} unfilled.
		return MessageFormat.format(getString(key).replace("'", "''"), args);
	}

	public String getPath() {
		return path;
	}
}

/*
 * Pairs a text with its place in the project and, once a translation manager is set, looks up its
 * translation in the current language by reflection, falling back to the original text.
 */
package com.dradara.util;

import java.util.Properties;

/**
 * A text of the project in several languages: the project's translation file holds its
 * translations under a key made of its XPath in the project and its original text.
 */
public class MlsString {

	/**
	 * The project translation manager; its getProperty() gives the translations of the
	 * current language. It is held as an Object so that this class does not depend on the
	 * project's classes.
	 */
	private static Object mlsManager = null;

	private final String xPath;
	private final String text;

	/**
	 * @param xPath the place of the text in the project, null for a text without
	 *              translations
	 */
	public MlsString(String xPath, String text) {
		this.xPath = xPath;
		this.text = text;
	}

	/**
	 * @return the original text, not translated
	 */
	public String getText() {
		return text;
	}

	public static void setMlsManager(Object manager) {
		mlsManager = manager;
	}

	/**
	 * @return the key of the text in the translation files
	 */
	public static String getKey(String xPath, String text) {
		// Characters other than letters, digits and _ . / - become underscores, then the hex hash
		// of the text is appended: "/a[1]" with "Hi" gives "/a_1__921".
		String place = xPath == null ? "" : xPath.replaceAll("[^A-Za-z0-9_./-]", "_");
		return place + "_" + Integer.toHexString(text == null ? 0 : text.hashCode());
	}

	/**
	 * @return the text in the current language, the original text without a translation
	 */
	@Override
	public String toString() {
		if (xPath != null && mlsManager != null) {
			try {
				// The manager needs a public getProperty() without arguments; a result that is not
				// a Properties object leaves the original text.
				Object translations = mlsManager.getClass().getMethod("getProperty").invoke(mlsManager);
				if (translations instanceof Properties) {
					// A key that is not in the translations yields the original text as the
					// default.
					return ((Properties) translations).getProperty(getKey(xPath, text), text);
				}
			} catch (ReflectiveOperationException e) {
				// A missing or failing method is logged, and the original text is returned below.
				LogViewTransmitter.create().println(16, "No translation of " + xPath + ": " + e.getMessage());
			}
		}
		return text;
	}
}

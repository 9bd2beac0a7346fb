/*
 * In-memory store of board records in file order, plus translations keyed first by language and
 * then by message key. RetrofitManager.open and the checker fill it, and check queries it.
 */
package com.dradara.esra.winst.retrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class STNDataBase {

	private static final String DEFAULT_LANGUAGE = "en";
	private final String version;
	private final List<DBRecord> records = new ArrayList<>(); 
	private final Map<String, Map<String, String>> translations = new HashMap<>();
	
	
	STNDataBase(String version) {
		this.version = version;
	}
	
	void addRecord(String stn, String serial, String hwRev, String privilegedMessageKey, String customerdMessageKey) {
		// Lowercases with the English locale and strips the "stn" prefix, as check does for its
		// inputs, so stored patterns and lookups compare alike.
		records.add(new DBRecord(stn.toLowerCase(Locale.ENGLISH).replace(RetrofitManager.STN_PREFIX, "").trim(), serial.toLowerCase(Locale.ENGLISH), hwRev.toLowerCase(Locale.ENGLISH), privilegedMessageKey, customerdMessageKey));
	}

	void addTranslation(String language, String key, String text) {
		Map<String, String> properties;
		if (translations.containsKey(language)) {
			properties = translations.get(language);
		}
		else {
			properties = new HashMap<>();
			translations.put(language, properties);
		}
		
		// A later text for the same language and key replaces the earlier one.
		properties.put(key, text);
	}
	
	String getTranslation(String language, String key) {
		// Uses the requested language's pack if present, otherwise English; a missing pack or key
		// yields "", so language "it" with no pack reads "en".
		String result = "";
		Map<String, String> languagePack = translations.get(language);
		if (languagePack == null) {
			languagePack = translations.get(DEFAULT_LANGUAGE);
		}
		
		if (languagePack != null) {
			result = languagePack.get(key);
		}
		
		return result != null ? result : "";
	}
	
	List<DBRecord> getRecords() {
		// Returns the live list, not a copy.
		return records;
	}

	String getVersion() {
		return version;
	}
	
	
}

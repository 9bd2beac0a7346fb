/*
 * Builds its message from a localized resource bundle by looking up the error's key and filling in
 * the line number, so each DBCError constant needs a matching key in that bundle.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import com.dradara.util.KBResourceBundle;

/**
 * A DBC line that cannot be parsed. The message names the fault and the line number.
 */
public class DBCException extends Exception {

	private static final String RESOURCEBUNDLE = "com/dradara/dbc/handlers/configurationdatahandlers/dbc/DBCDataSourceMLS";

	/**
	 * Each constant carries the bundle key of its message text.
	 */
	public enum DBCError {
		INVALID_CANID("Invalid_CAN_ID_in_line"),
		INVALID_MESSAGE_NAME("Invalid_message_name_in_line"),
		INVALID_MESSAGE_LENGTH("Invalid_message_length_in_line"),
		INVALID_MESSAGE("Invalid_message_in_line"),
		INVALID_SIGNAL("Invalid_signal_in_line"),
		INVALID_SIGNAL_NAME("Invalid_signal_name_in_line"),
		INVALID_SIGNAL_FORMAT("Invalid_signal_format_in_line"),
		INVALID_SIGNAL_START_BIT("Invalid_signal_start_bit_in_line"),
		INVALID_SIGNAL_SIZE("Invalid_signal_size_in_line"),
		INVALID_SIGNAL_TRANSFORMATION("Invalid_signal_transformation_in_line"),
		INVALID_SIGNAL_RANGE("Invalid_signal_range_in_line");

		private final String key;

		DBCError(String key) {
			this.key = key;
		}
	}

	public DBCException(DBCError error, int lineNumber) {
		super(KBResourceBundle.getBundle(RESOURCEBUNDLE).getString(error.key, new Object[]{lineNumber}));
	}
}

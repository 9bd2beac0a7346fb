/*
 * A mutable collector handed to the DBC reader. Messages for dropped lines accumulate in order,
 * while the validity flag starts true and the reason stays null until they are set.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the DBC reader finds while parsing: the lines it dropped and, when the file cannot
 * be used at all, the reason.
 */
public class DBCListener {

	private boolean valid = true;
	private String notValidReason;
	private final List<String> errorMessages = new ArrayList<String>();

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getNotValidReason() {
		return notValidReason;
	}

	public void setNotValidReason(String notValidReason) {
		this.notValidReason = notValidReason;
	}

	public void addErrorMessage(String message) {
		errorMessages.add(message);
	}

	public List<String> getErrorMessages() {
		// Returns the live list, not a copy.
		return errorMessages;
	}
}

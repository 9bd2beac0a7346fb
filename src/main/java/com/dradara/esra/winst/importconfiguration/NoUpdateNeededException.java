/*
 * Checked exception, carrying only a message, raised when the imported configuration is already
 * current.
 */
package com.dradara.esra.winst.importconfiguration;

/**
 * The configuration to import is already up to date in the project.
 */
public class NoUpdateNeededException extends Exception {

	public NoUpdateNeededException(String message) {
		super(message);
	}
}

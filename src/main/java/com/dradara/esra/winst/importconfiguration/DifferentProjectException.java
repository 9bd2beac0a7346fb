/*
 * Checked exception, carrying only a message, for a configuration from another project.
 */
package com.dradara.esra.winst.importconfiguration;

/**
 * The configuration to import belongs to another project.
 */
public class DifferentProjectException extends Exception {

	public DifferentProjectException(String message) {
		super(message);
	}
}

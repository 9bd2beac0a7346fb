package com.dradara.esra.winst.internalerror;

/**
 * Factory of the internal error parts of an application context.
 */
public interface InternalErrorFactory {

	/**
	 * @return the menu category of the internal error action
	 */
	String getActionCategory();
}

/*
 * Callback given the project's error container and told to refresh after the errors are read
 * again.
 */
package com.dradara.esra.winst.internalerror;

/**
 * Is given the internal errors of the project and told when they were read again.
 */
public interface InternalErrorListener {

	void refresh();

	void setErrorContainer(ProjectErrorContainer data);
}

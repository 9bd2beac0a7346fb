package com.dradara.esra.winst.dlg;

/**
 * Factory of the data log dialog user interface parts, handed out by the application context:
 * what the user of the running session may change and where his files go.
 */
public interface DialogFactoryUi
{
	/**
	 * @return whether the user may change the options, e.g. the warnings he is shown
	 */
	boolean isOptionChangeAllowed();

	/**
	 * @return the folder in which measurements are saved
	 */
	String getWorkingDirectory();
}

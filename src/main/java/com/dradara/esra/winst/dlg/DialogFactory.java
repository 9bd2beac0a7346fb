package com.dradara.esra.winst.dlg;

/**
 * Factory of the data log dialogs, handed out by the application context: which log features
 * the dialogs of the program's variant offer.
 */
public interface DialogFactory
{
	/**
	 * @return whether logs can be opened and saved as XML logs
	 */
	boolean isXmlLogEnabled();

	/**
	 * @return whether the data logger's real-time clock can be set from the log browser
	 */
	boolean isRtcEnabled();
}

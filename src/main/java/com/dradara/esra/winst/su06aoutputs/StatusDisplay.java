package com.dradara.esra.winst.su06aoutputs;

/**
 * Displays a certain status message on the panel.
 */
public interface StatusDisplay {
	
	/**
	 * Shows a certain status.
	 * 
	 * @param message String
	 */
	void showStatus(String message);
	
	/**
	 * Clears the status message from the panel.
	 */
	void clearStatus();
	
}

/*
 * Callback for the conversion dialog: either a target folder with postfix, or cancellation.
 */
package com.dradara.esra.winst.data.transfer;

import java.io.File;

/**
 * Receives the choice made in the FinishDRPanel.
 */
public interface IFinishDR
{
	void folderSelected(File folder, String postFix);

	void cancelConversion();
}

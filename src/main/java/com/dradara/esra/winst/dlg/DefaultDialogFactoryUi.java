/*
 * Answers the dialogs' questions from the licensing manager and from the last-path storage shared
 * by the file dialogs.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.esra.winst.ui.STStandardDialog;

/**
 * The dialog user interface factory of the standard application.
 */
public class DefaultDialogFactoryUi implements DialogFactoryUi
{
	/**
	 * A temporary operator licence may not change the options.
	 */
	@Override
	public boolean isOptionChangeAllowed()
	{
		// Options may be changed exactly when the licensing manager reports no valid licence.
		return !LicensingManager.getInstance().isLicenseValid();
	}

	/**
	 * The folder of the last measurement file, as the file dialogs keep it.
	 */
	@Override
	public String getWorkingDirectory()
	{
		// Uses the same storage key as DlgFileDialog.initialize, so the working folder follows the
		// last folder chosen there.
		return StandardDialog.getLastPathStorage().getPath(STStandardDialog.Function.MEASUREMENT.getName());
	}
}

/*
 * Swing progress dialog that the log collector reports to. It shows one collecting phase on a 0 to
 * 100 scale and lets the user pick the target file in the standard file dialog, filtered to .zip.
 * Errors appear in a modal error box over the main frame window. Because the class is concrete,
 * the remaining ProgressListener methods (progress, finish and cancel) come from the superclass.
 */
package com.dradara.esra.winst.sendreport;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.progress.ProgressPhase;
import com.dradara.util.ui.KBJOptionPane;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class CollectInternalLogsProgressInfoDialog extends KBProgressBarDialog implements ProgressListener {

	public CollectInternalLogsProgressInfoDialog() {
		super(FrameWork.getInstance().getFrameWindow());
		setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Collecting"));
		// The phase is registered under PHASE_ID, the same id the collector passes to setPercent,
		// with a maximum of 100 to match the percentages it sends.
		ProgressPhase collectingPhase = new ProgressPhase(PHASE_ID,
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Collecting"),
				100, true);
		List<ProgressPhase> phases = new Vector<ProgressPhase>();
		phases.add(collectingPhase);

		setProgressPhases(phases);

	}

	@Override
	public File chooseZipFile(String defaultName) {
		STStandardDialog stDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false,
				STStandardDialog.Function.PROJECT);
		stDialog.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Zip_files"), new String[] { "zip" });
		// The collector treats a null result from here as the user giving no target, and then
		// writes nothing.
		return stDialog.showDialogForFile();
	}

	@Override
	public void showError(String message) {
		KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), message,
				KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("ERROR"),
				JOptionPane.ERROR_MESSAGE);
	}

}

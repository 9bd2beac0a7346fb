/*
 * Menu action in the Service group whose create builds a framework dialog around an SDMPanel,
 * sizes it to its content and centres it on the main frame window.
 */
package com.dradara.esra.winst.sdm;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;

import javax.swing.JDialog;

/**
 * Menu action that opens the dialog for saving the statistical data files of a unit.
 */
public class StatisticalFileDownloadAction extends CreateAction {

	private static final String BUNDLE = "com/dradara/esra/winst/sdm/SDMResourceBundle";

	public StatisticalFileDownloadAction(AccessChecker checker) {
		// The group name is the localized Service menu text plus the default group suffix; the
		// access checker goes to the base class unchanged.
		super(WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup", checker);
		putValue(NAME, KBResourceBundle.getBundle(BUNDLE).getString("Statistical_data"));
	}

	@Override
	public void create() {
		JDialog dialog = FrameWork.getInstance().createDialog(true);
		dialog.setTitle(KBResourceBundle.getBundle(BUNDLE).getString("Statistical_data"));
		dialog.getContentPane().add(new SDMPanel(this, FrameWork.getInstance().getFrameWindow(), dialog));
		// Packed after the panel is added so the size fits it, and centred only afterwards, since
		// centring uses the final size.
		dialog.pack();
		dialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
		// Shown last so the dialog appears already sized and placed.
		dialog.setVisible(true);
	}
}

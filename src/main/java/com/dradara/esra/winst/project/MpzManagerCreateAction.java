/*
 * Menu action that opens the multiple-project manager dialog for the current project state's
 * manager. Its group path is built from the localized File and MultipleProjects labels plus the
 * ProjectActionGroup suffix. The developer flag passed to the dialog comes from a LevelChecker
 * built from the two stored levels.
 */
package com.dradara.esra.winst.project;

import com.dradara.brick.framework.CreateAction;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.LevelChecker;
import com.dradara.util.KBResourceBundle;

public class MpzManagerCreateAction extends CreateAction {
	private int esraLevel;
	private int dcuLevel;

	public MpzManagerCreateAction(int esraLevel, int dcuLevel,
			AccessChecker checker) {
		super(
				0,
				KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("File")
						+ "."
						+ KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/project/ProjectResourceBundle")
								.getString("MultipleProjects")
						+ ".ProjectActionGroup", false, checker);

		this.esraLevel = esraLevel;
		this.dcuLevel = dcuLevel;
		putValue(
				NAME,
				KBResourceBundle.getBundle(
						"com/dradara/esra/winst/project/ProjectResourceBundle")
						.getString("MpzManagerActionName"));
	}

	@Override
	public void create() {
		// The levels are checked each time the dialog opens, and the result decides whether the
		// plain project export filter is offered.
		ManageMpzPanel.showDialog(ProjectState.getInstance().getManager(),
				new LevelChecker(esraLevel, 8, dcuLevel, 8)
						.check());
	}
}

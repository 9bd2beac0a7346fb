/*
 * Menu action that opens a multiple-project file through OpenMpzPanel and then sets it up as the
 * loaded project. getInstance lazily creates a shared instance guarded by a
 * MultipleProjectsChecker, and each constructor call also replaces that shared instance. On
 * deactivation it releases OpenSubprojectAction, then adds that action back to the framework only
 * when the current project is a multiple or encrypted multiple project.
 */
package com.dradara.esra.winst.project;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.CheckerBuilder;
import com.dradara.encrypted.MultipleProjectsChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.openproject.ProjectOpener;
import com.dradara.util.KBResourceBundle;

import java.io.File;

public class MpzOpenWizardCreateAction extends CreateAction {
	
	private static MpzOpenWizardCreateAction instance = null;
	
	public MpzOpenWizardCreateAction(AccessChecker checker) {
		super(0,
				KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("File")
						+ "."
						+ KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/project/ProjectResourceBundle")
								.getString("MultipleProjects")
						+ ".ProjectActionGroup", false, checker);

		putValue(
				NAME,
				KBResourceBundle.getBundle(
						"com/dradara/esra/winst/project/ProjectResourceBundle")
						.getString("MpzOpenWizardActionName"));
		
		instance = this;
	}

	static public MpzOpenWizardCreateAction getInstance() {
		CheckerBuilder checkerBuilder = new CheckerBuilder();
		MultipleProjectsChecker multipleProjectsChecker = new MultipleProjectsChecker();

		if ( instance == null ) {
			instance = new MpzOpenWizardCreateAction(checkerBuilder
					.build(new AccessChecker[] { multipleProjectsChecker }));
		}
		
		return instance;
	}

	@Override
	public void activate() {		
		// Requests OpenSubprojectAction's action items from the framework before this action
		// activates; deactivate releases that action again.
		FrameWork.getInstance().getActionItems(OpenSubprojectAction.getInstance());
		super.activate();
	}

	@Override
	public void deactivate() {		
		OpenSubprojectAction.getInstance().release();
		if (WinstContext.getProject() != null
				&& (WinstContext.getProject().getProjectType() == com.dradara.data.Project.ProjectType.MULTIPLE_PROJECT
					|| WinstContext.getProject().getProjectType() == com.dradara.data.Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT)) {
			FrameWork.getInstance().addAction(OpenSubprojectAction.getInstance());
		}
		super.deactivate();
	}

	/**
	 * Runs only if the framework grants the ActivityAware resources. They are released in finally,
	 * even when opening fails. The loaded project's file path is read from the manager's mpz info
	 * after openManager returns.
	 */
	@Override
	public void create() {
		if (FrameWork.getInstance().acquireResources(this,
				ActivityAware.class)) {
			try {

			Project p = OpenMpzPanel.openManager(ProjectState.getInstance()
					.getManager());

			ProjectOpener.setupLoadedProject(p, new File(ProjectState
					.getInstance().getManager().getMpzInfo().getProjectFilePath()));

			} finally {
			FrameWork.getInstance().releaseResources(
					new Class[] { ActivityAware.class });
			}
		}
	}
}

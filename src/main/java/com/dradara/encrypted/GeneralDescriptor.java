/*
 * Builds the general actions of the program: most share the level and open-project checker from
 * LevelDescriptor, a few get extra checks or none, and the result is returned as an ordered
 * Vector.
 */
package com.dradara.encrypted;

import com.dradara.brick.framework.AboutDialogCreateAction;
import com.dradara.esra.winst.closeproject.CloseProjectCreateAction;
import com.dradara.esra.winst.importconfiguration.ImportConfigurationCreateAction;
import com.dradara.esra.winst.importfilterfile.ImportFilterFilesCreateAction;
import com.dradara.esra.winst.importfromfile.ImportUserCommentsFromFileCreateAction;
import com.dradara.esra.winst.importhexfiles.ImportHexFilesCreateAction;
import com.dradara.esra.winst.licensing.AnswerCreateAction;
import com.dradara.esra.winst.licensing.RequestCreateAction;
import com.dradara.esra.winst.openproject.OpenFromFileCreateAction;
import com.dradara.esra.winst.options.ProjectInformationHandler;
import com.dradara.esra.winst.project.MpzManagerCreateAction;
import com.dradara.esra.winst.projectinfo.ProjectInfoCreateAction;
import com.dradara.esra.winst.projectmls.ImportProjectMlsCreateAction;
import com.dradara.esra.winst.saveasproject.SaveAsProjectCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the project actions (open, close, save as, information, multiple projects), the imports, the license request and answer, About and the project information page of the options.
 */
public class GeneralDescriptor extends LevelDescriptor {

    public GeneralDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code1);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new GeneralDescriptor(esraLevel, dcuLevel);
    }

    /**
     * Every call makes new action objects and new checkers, so no instance is shared between two
     * returned Vectors.
     */
    @Override
    public Object create() {
        // Open-from-file, the license request and answer, About and the options page are built
        // without checker(), so its level and open-project checks are not attached to them;
        // save-as adds two RoleCheck objects that differ only in their third argument; the
        // multiple-project manager needs checker() and MultipleProjectsChecker joined through
        // CheckerBuilder.
        return actions(
                new OpenFromFileCreateAction(getEsraLevel(), getDcuLevel()),
                new CloseProjectCreateAction(checker()),
                new SaveAsProjectCreateAction(checker(), new RoleCheck(getEsraLevel(), getDcuLevel(), 4), new RoleCheck(getEsraLevel(), getDcuLevel(), 8)),
                new ProjectInfoCreateAction(checker()),
                new MpzManagerCreateAction(getEsraLevel(), getDcuLevel(), new CheckerBuilder().build(new AccessChecker[] { checker(), new MultipleProjectsChecker() })),
                new ImportConfigurationCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new ImportFilterFilesCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new ImportHexFilesCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new ImportProjectMlsCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new ImportUserCommentsFromFileCreateAction(checker()),
                new RequestCreateAction(),
                new AnswerCreateAction(),
                new AboutDialogCreateAction(),
                new ProjectInformationHandler());
    }
}

/*
 * A lazily created single instance asks the user for an XML translation file through a project
 * file dialog filtered to .xml. It passes the chosen file to the translation file manager for
 * import, and does nothing when no file is chosen.
 */
package com.dradara.esra.winst.projectmls;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.standarddialog.StandardDialog;

import java.awt.Component;
import java.io.File;

public class ProjectTranslationImporter {

    private static ProjectTranslationImporter instance = null;

    public static ProjectTranslationImporter getInstance() {
        if (instance == null) {
            instance = new ProjectTranslationImporter();
        }
        return instance;
    }

    /**
     * main method that will start the importation of translations
     */
    public void importTranslation() {
        Component parent = null;

        File xmlFile = null;
        parent = FrameWork.getInstance().getFrameWindow();

        StandardDialog dlg = new STStandardDialog(parent, true, STStandardDialog.Function.PROJECT);
        dlg.title = KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Project_file_translation_import");
        dlg.addFilter("XML", new String[]{"xml"});

        // A negative index means no filter is selected yet, so the XML filter just added is made
        // the active one.
        if (dlg.getFilterIndex() < 0) {
            dlg.setFilterIndex(0);
        }

        xmlFile = dlg.showDialogForFile();

        // A null file means the dialog returned no selection, so no import starts.
        if (xmlFile != null) {
            ProjectTranslationFileManager.getInstance().importTranslationFile(xmlFile);
        }
    }
}

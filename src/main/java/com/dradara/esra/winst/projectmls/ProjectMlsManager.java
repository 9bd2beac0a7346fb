/*
 * Lazily created singleton that passes language changes and the presence check on to the
 * translation file manager singleton; initialize creates both, the file manager first.
 */
package com.dradara.esra.winst.projectmls;

/**
 * Entry point of the project's multi-lingual texts: it registers the translation file manager at
 * start-up and forwards language changes to it.
 */
public class ProjectMlsManager {

    private static ProjectMlsManager instance = null;

    private ProjectMlsManager() {
    }

    /**
     * Hooks the translation files into project opening and saving.
     */
    public static void initialize() {
        // Called for its side effect of creating the file manager; the returned instance is not
        // kept.
        ProjectTranslationFileManager.getInstance();
        getInstance();
    }

    public static ProjectMlsManager getInstance() {
        // Created on the first call, whether that comes from initialize or from elsewhere; later
        // calls return the same object.
        if (instance == null) {
            instance = new ProjectMlsManager();
        }
        return instance;
    }

    /**
     * Switches the project texts to the current default locale.
     */
    public void changeLanguage() {
        // The file manager singleton is looked up on each call rather than held in a field.
        ProjectTranslationFileManager.getInstance().changeLanguage();
    }

    /**
     * @return true if the open project carries translation files
     */
    public boolean hasMlsData() {
        return ProjectTranslationFileManager.getInstance().hasFiles();
    }
}

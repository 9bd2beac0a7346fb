package com.dradara.project;

import java.util.Properties;

/**
 * Source of the project's translated texts for the current locale.
 */
public interface IProjectMlsFileManager {

    /**
     * @return the translations of the current locale, or null when the project has none
     */
    Properties getProperty();
}

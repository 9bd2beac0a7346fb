/*
 * Touches the singletons of the project's file managers and opener once at start-up so that each
 * one exists; the constructor does nothing else.
 */
package com.dradara.esra.winst.project;

import com.dradara.esra.winst.eepdescriptor.EEPDescriptorFileManager;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.importhexfiles.ApplicationFileManager;
import com.dradara.esra.winst.openproject.ProjectOpener;

/**
 * Made at start-up: registers the project's file managers and the project opener, so a project
 * opened later brings its configuration files, EEP descriptors and application files along.
 */
public class ProjectInitializer {

	public ProjectInitializer() {
		// Only the creation of these instances matters here; the returned objects are dropped.
		ConfigurationFileManager.getInstance();
		EEPDescriptorFileManager.getInstance();
		ApplicationFileManager.getInstance();
		ProjectOpener.getInstance();
	}
}

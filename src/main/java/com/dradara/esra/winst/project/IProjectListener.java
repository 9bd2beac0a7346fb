package com.dradara.esra.winst.project;

import com.dradara.data.Project;

/**
 * Informed through the {@link ProjectEventBroadcaster} when a project is opened, replaced or
 * closed.
 */
public interface IProjectListener {

	/**
	 * A project was opened or replaced the current one.
	 *
	 * @param project the project now open
	 */
	void onProjectChanged(Project project);

	/**
	 * The project was closed.
	 */
	void onProjectClosed();
}

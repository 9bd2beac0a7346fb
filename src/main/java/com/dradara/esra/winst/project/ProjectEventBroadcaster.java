package com.dradara.esra.winst.project;

import com.dradara.data.Project;
import com.dradara.util.Transmitter;

/**
 * This is just a central hub to which all project plugins subscribe to get informed about
 * new loaded or closed projects.
 */
public class ProjectEventBroadcaster extends Transmitter implements IProjectListener {
	/** The only instance of the broadcaster. */
	private static ProjectEventBroadcaster instance = new ProjectEventBroadcaster();
	
	/**
	 * Just returns the only instance.
	 * 
	 * @return the instance
	 */
	public static ProjectEventBroadcaster getInstance() {
		// Created eagerly when the class loads, so this never returns null.
		return instance;
	}
	
	/**
	 * A project is loaded. Send it to all listeners.
	 * 
	 * @see com.dradara.esra.winst.project.IProjectListener#onProjectChanged(com.dradara.data.Project)
	 */
	@Override
	public void onProjectChanged(Project project) {
	    // Forwards the event to every IProjectListener element held by this transmitter, in the
	    // order elements() returns them.
	    for (IProjectListener listener: elements(IProjectListener.class)) {
	        listener.onProjectChanged(project);
	    }
	}
	
	/**
	 * A project is unloaded. Send it to all listeners.
	 * 
	 * @see com.dradara.esra.winst.project.IProjectListener#onProjectClosed()
	 */
	@Override
	public void onProjectClosed() {
	    // The same fan-out as projectLoaded, with no project argument.
	    for (IProjectListener listener: elements(IProjectListener.class)) {
	        listener.onProjectClosed();
	    }
	}

	public void fireProjectOpened(Project project) {
	    onProjectChanged(project);
	}

	public void fireProjectChanged(Project project) {
	    onProjectChanged(project);
	}

	public void fireProjectClosed() {
	    onProjectClosed();
	}
}

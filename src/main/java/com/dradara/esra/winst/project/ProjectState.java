package com.dradara.esra.winst.project;

import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;

/**
 * Holds the state of the MPZ manager and MPZ project current info.
 */
public class ProjectState {
    /** The only instance of the state object. */
    private static ProjectState instance = null;
    
    /** May contain the MPZ manager of an opened MPZ file. */
    private MpzManager manager = null;
    
    /** Holds the information of the currently opened project. */
    private ProjectInfo currentInfo = null;
    
    /**
     * Private constructor for singleton pattern.
     */
    private ProjectState() {}
    
    /**
     * Obtains the only instance of the project state object.
     * Creates it if it is not already created. 
     * @return the object
     */
    public static ProjectState getInstance() {
        // Lazy creation without locking, so the first access is assumed to come from a single
        // thread.
        if (instance == null) {
            instance = new ProjectState();
        }
        return instance;
    }
    
    /**
     * Obtains the MPZ manager.
     * @return the manager
     */
    public MpzManager getManager() {
        // Null while no MPZ file is open. Callers check for null before walking down to the
        // project infos.
        return manager;
    }
    
    /**
     * Sets the MPZ manager.
     * @param manager the manager to be set
     */
    public void setManager(MpzManager manager) {
        this.manager = manager;
    }
    
    /**
     * Sets the information of the currently opened project.
     * @param info the project info of the currently loaded project in the manager
     */
    public void setCurrentInfo(ProjectInfo info) {
        // This must be set before ProjectInfoCreateAction.refresh runs for a multiple-project
        // type, because refresh calls getName() on this value without checking.
        this.currentInfo = info;
    }
    
    /**
     * Obtains the current project info, or <code>null</code> if none was set.
     * @return the current project info
     */
    public ProjectInfo getCurrentInfo() {
        return this.currentInfo;
    }
}

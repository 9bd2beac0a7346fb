/*
 * Ties a unit name and its describing project to the connection the unit is reached through. The
 * connection is fixed for the object's life. The name and the project can be replaced later, and
 * the constructor checks none of them for null.
 */
package com.dradara.esra.data;

import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;

/**
 * A unit (board control unit) reached through a terminal channel connection: its name and the
 * project that describes it.
 */
public class Bcu {

    /**
     * Final, so moving a unit to another connection means making a new object.
     */
    private final AbstractTCHConnection connection;
    private String name;
    /**
     * May be replaced at any time; callers reading it twice may see different projects.
     */
    private Project project;

    public Bcu(AbstractTCHConnection connection, String name, Project project) {
        this.connection = connection;
        this.name = name;
        this.project = project;
    }

    public AbstractTCHConnection getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The project that describes the unit, or null. */
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}

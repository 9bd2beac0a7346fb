/*
 * Wraps one row of the project information table. The Vector is stored as passed, so changes made
 * to it after construction show through getData.
 */
package com.dradara.esra.winst.data;

import java.util.Vector;

import com.dradara.data.Data;

/**
 * One row of the project information table.
 */
public class ProjectInformationsData extends Data {

    private final Vector data;

    public ProjectInformationsData(Vector data) {
        this.data = data;
    }

    public Vector getData() {
        return data;
    }
}

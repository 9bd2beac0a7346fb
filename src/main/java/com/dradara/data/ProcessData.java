/*
 * A signal that adds the read and write permission of the process value to the scaling and
 * variable kept by Signal.
 */
package com.dradara.data;

/**
 * A process value of an application, with who may read or set it.
 */
public class ProcessData extends Signal {

    private final Permission permission;

    public ProcessData(String name, String description, String unit, double factor, double offset, Variable variable,
            Permission permission) {
        super(name, description, unit, factor, offset, variable);
        this.permission = permission;
    }

    public Permission getPermission() {
        return permission;
    }
}

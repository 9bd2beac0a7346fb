/*
 * Describes a named board channel with a description and the permission that governs access to it.
 */
package com.dradara.data;

/**
 * A channel of a board, with who may read or set it.
 */
public class Channel {

    private final String name;
    private final String description;
    private final Permission permission;

    public Channel(String name, String description, Permission permission) {
        this.name = name;
        // Null becomes empty, so getDescription never returns null.
        this.description = description == null ? "" : description;
        this.permission = permission;
    }

    /** The description, empty without one. */
    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Permission getPermission() {
        return permission;
    }
}

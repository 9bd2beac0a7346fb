/*
 * Holds the fixed definition of a reportable event together with two values set later: the feature
 * that lists it, set from within the package, and a user comment in multilingual form. Identity,
 * texts, priority, permission and the use flag never change after construction.
 */
package com.dradara.data;

import com.dradara.util.MlsString;

/**
 * An event that a board can report: ID, name, description, troubleshooting text, priority, who may
 * see it, and a user comment. It knows the feature that lists it.
 */
public class Event {

    private final int id;
    private final String name;
    private final String description;
    private final String troubleshooting;
    private final int priority;
    private final Permission permission;
    private final boolean used;
    /**
     * Null until the owning feature links the event through the package-private setter.
     */
    private BSWConfigFeature feature;
    /**
     * Multilingual comment; getComment flattens it with toString and keeps null as null.
     */
    private MlsString comment;

    public Event(int id, String name, String description, String troubleshooting, int priority, Permission permission,
            boolean used) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.troubleshooting = troubleshooting;
        this.priority = priority;
        this.permission = permission;
        this.used = used;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTroubleshooting() {
        return troubleshooting;
    }

    public int getPriority() {
        return priority;
    }

    public Permission getPermission() {
        return permission;
    }

    /** False for an event that the configuration lists but no board reports. */
    public boolean isUsed() {
        return used;
    }

    /** The feature that lists the event, or null. */
    public BSWConfigFeature getFeature() {
        return feature;
    }

    /**
     * Package-private, so only code in this package can link an event to its feature.
     */
    void setFeature(BSWConfigFeature feature) {
        this.feature = feature;
    }

    public String getComment() {
        return comment == null ? null : comment.toString();
    }

    public void setComment(MlsString comment) {
        this.comment = comment;
    }
}

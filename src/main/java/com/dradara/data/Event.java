package com.dradara.data;

import com.dradara.util.MlsString;

/**
 * An event that a board can report: name, description, troubleshooting text and a user comment.
 */
public class Event {

    private final int code;
    private final String name;
    private final String description;
    private final String troubleshooting;
    private final boolean used;
    private MlsString comment;

    public Event(int code, String name, String description, String troubleshooting, boolean used) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.troubleshooting = troubleshooting;
        this.used = used;
    }

    public int getCode() {
        return code;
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

    /** False for an event that the configuration lists but no board reports. */
    public boolean isUsed() {
        return used;
    }

    public String getComment() {
        return comment == null ? null : comment.toString();
    }

    public void setComment(MlsString comment) {
        this.comment = comment;
    }
}

/*
 * Base of every access check: a subclass implements check() and may record why it refused through
 * setCause. The cause starts empty and keeps its last value until it is set again.
 */
package com.dradara.encrypted;

/**
 * Decides whether an action may run now. A refusal can carry its cause, which the action shows.
 */
public abstract class AccessChecker {

    private String cause = "";

    /**
     * @return true if access is granted
     */
    public abstract boolean check();

    /**
     * @return the reason of the last refusal, empty if none was given
     */
    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }
}

/*
 * Each constant is a single shared object, so a message and cause stored on it are seen by every
 * holder of that constant. withErrorMessage overwrites both and returns the same constant, which
 * allows "return ERROR.X.withErrorMessage(...)".
 */
package com.dradara.project.importproject.data;

/**
 * Result of a project import step. A failing step returns its constant with the message and
 * cause of the failure attached; the attachment is kept until the constant is returned again.
 */
public enum ERROR {
    NO_ERROR,
    ILLEGAL_ARGUMENT,
    INVALID_HEX_OR_FLT,
    INVALID_NODE_NUMBER,
    INVALID_PROJECT,
    INVALID_SOURCE_EXTENSION,
    PROJECT_OPEN_ERROR,
    PROJECT_SAVE_ERROR,
    SOURCE_PROJECT_MISSING,
    BOTH_MPZ_AND_PRZ_SOURCE_NULL;

    /**
     * Null until the first withErrorMessage call on this constant.
     */
    private String errorMessage = null;
    private Exception cause = null;

    /**
     * @param message what went wrong
     * @return this constant, carrying the message
     */
    public ERROR withErrorMessage(String message) {
        // Passes a null cause, which also clears any cause stored by an earlier call.
        return withErrorMessage(message, null);
    }

    /**
     * @param message what went wrong
     * @param cause the exception behind it
     * @return this constant, carrying the message and the cause
     */
    public ERROR withErrorMessage(String message, Exception cause) {
        this.errorMessage = message;
        this.cause = cause;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Exception getCause() {
        return cause;
    }
}

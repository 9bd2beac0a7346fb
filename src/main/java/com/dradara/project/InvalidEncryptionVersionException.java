/*
 * Checked exception thrown by OpenZippedProject.getDecryptedProjectFile when an encrypted
 * project's header does not begin with the known encryption header.
 */
package com.dradara.project;

public class InvalidEncryptionVersionException extends Exception {

    public InvalidEncryptionVersionException() {
        super();
    }

    public InvalidEncryptionVersionException(String message) {
        super(message);
    }

    public InvalidEncryptionVersionException(Throwable cause) {
        super(cause);
    }

    public InvalidEncryptionVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}

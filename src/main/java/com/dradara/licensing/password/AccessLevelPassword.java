/*
 * Editable password of an access level, holding the password in force, the one it started with and
 * a changed flag. The flag is set only by the caller, because setPassword does not touch it.
 */
package com.dradara.licensing.password;

/**
 * The password of an access level. The original password is kept, so a change can be undone.
 */
public class AccessLevelPassword {

    private final String mlsName;
    /**
     * Fixed at construction, so setPassword(getOrigPassword()) restores the starting value.
     */
    private final String origPassword;
    private String password;
    /**
     * Stays false until setPasswordChanged(true) is called, even if the password was replaced.
     */
    private boolean passwordChanged;

    /**
     * @param mlsName the (translated) name of the access level
     * @param password its password, null or empty if none is needed
     */
    public AccessLevelPassword(String mlsName, String password) {
        this.mlsName = mlsName;
        this.origPassword = password;
        this.password = password;
    }

    public String getMLSName() {
        return mlsName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrigPassword() {
        return origPassword;
    }

    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    public void setPasswordChanged(boolean passwordChanged) {
        this.passwordChanged = passwordChanged;
    }

    /**
     * The name is what the access level list shows.
     */
    @Override
    public String toString() {
        return mlsName;
    }
}

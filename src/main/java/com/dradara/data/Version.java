/*
 * A version number string with an optional date; XMLReader reads only version strings and always
 * passes a null date.
 */
package com.dradara.data;

import java.util.Date;

/**
 * A version number with its release date.
 */
public class Version {

    private final String versionNumber;
    /**
     * Null for every version XMLReader reads, so ProjectApplication.getCreationDate gives null for
     * those.
     */
    private final Date date;

    public Version(String versionNumber, Date date) {
        this.versionNumber = versionNumber;
        this.date = date;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public Date getDate() {
        return date;
    }
}

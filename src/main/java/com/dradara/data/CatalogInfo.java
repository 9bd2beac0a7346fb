/*
 * Keeps a catalogue entry's three texts as multilingual strings and hands each out either
 * translated or as given. The translated getters use the string's toString, the Orig getters its
 * raw text; both yield null when the text is absent.
 */
package com.dradara.data;

import com.dradara.util.MlsString;

/**
 * Name, STN (article) number and description of a catalogue item: a board, a rack, an
 * application or a data set.
 */
public class CatalogInfo {

    private MlsString name;
    private MlsString stnNumber;
    private MlsString description;

    public CatalogInfo(MlsString name, MlsString stnNumber) {
        // Leaves the description null; setDescription can add it later.
        this(name, stnNumber, null);
    }

    public CatalogInfo(MlsString name, MlsString stnNumber, MlsString description) {
        this.name = name;
        this.stnNumber = stnNumber;
        this.description = description;
    }

    /** The name in the current language. */
    public String getName() {
        return text(name);
    }

    /** The name as the catalogue gives it, not translated. */
    public String getOrigName() {
        return name == null ? null : name.getText();
    }

    public String getSTNNumber() {
        return text(stnNumber);
    }

    /** The STN number as the catalogue gives it, not translated. */
    public String getOrigSTNNumber() {
        return stnNumber == null ? null : stnNumber.getText();
    }

    public String getDescription() {
        return text(description);
    }

    /** The description as the catalogue gives it, not translated. */
    public String getOrigDescription() {
        return description == null ? null : description.getText();
    }

    public void setDescription(MlsString description) {
        this.description = description;
    }

    private static String text(MlsString s) {
        // Null-safe, so an absent text yields null rather than an exception.
        return s == null ? null : s.toString();
    }
}

package com.dradara.util.type;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Holds plain Vector elements. getString casts, so a non-String added through the Vector methods
 * fails there with ClassCastException.
 */
public class StringVector extends Vector {

    /**
     * Creates an empty vector to fill it after.
     */
    public StringVector() {
        super();
    }

    /**
     * Converts an array of strings in a StringVector
     */

    public StringVector(String[] list) {
        super();

        try {
            // Catches only the IllegalArgumentException that Array.getLength raises for a
            // non-array argument.
            for (int i = 0; i < Array.getLength(list); i++)
                this.addString(list[i]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves a string by specifying the string index.
     */

    public String getString(int i) {
        return (String)this.elementAt(i);
    }

    /**
     * Appends a string to the end of the vector.
     */

    public void addString(String str) {
        this.addElement(str);
    }
}

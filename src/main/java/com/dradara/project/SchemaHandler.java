/*
 * Holds no state; the save and open code makes a new one for every read and write.
 */
package com.dradara.project;

/**
 * Handed to the project XML writers, which take the schema of the written project from it.
 */
public class SchemaHandler {

    public SchemaHandler() {
    }
}

/*
 * Pairs a SimpleFilterFile with a visibility flag: the filter file is fixed at construction, while
 * the flag starts false and can be changed afterwards through its setter.
 */
package com.dradara.project.importproject.data;

/**
 * The filter file part of an import descriptor, with the visibility its channels get.
 */
public class FilterFile {

    private SimpleFilterFile simpleFilterFile;
    private boolean defaultVisibility = false;

    public FilterFile(SimpleFilterFile simpleFilterFile) {
        this.simpleFilterFile = simpleFilterFile;
    }

    public SimpleFilterFile getSimpleFilterFile() {
        return simpleFilterFile;
    }

    public boolean isDefaultVisibility() {
        return defaultVisibility;
    }

    public void setDefaultVisibility(boolean defaultVisibility) {
        this.defaultVisibility = defaultVisibility;
    }
}

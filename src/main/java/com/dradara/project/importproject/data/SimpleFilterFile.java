/*
 * Carries a path from the descriptor and an already loaded com.dradara.data.FilterFile, both given
 * at construction and never changed. Nothing here checks which of the two is set, and nothing
 * loads the path.
 */
package com.dradara.project.importproject.data;

/**
 * A filter file of an import descriptor: a path to read it from, or a filter file already read.
 */
public class SimpleFilterFile {

    private String filterFilePath;
    private com.dradara.data.FilterFile filterFile;

    public SimpleFilterFile(String filterFilePath, com.dradara.data.FilterFile filterFile) {
        this.filterFilePath = filterFilePath;
        this.filterFile = filterFile;
    }

    /**
     * @return the path given in the descriptor, or null
     */
    public String getFilterFilePath() {
        return filterFilePath;
    }

    public com.dradara.data.FilterFile getFilterFile() {
        return filterFile;
    }
}

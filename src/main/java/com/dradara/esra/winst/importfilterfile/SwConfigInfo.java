/*
 * Holds one row of the filter file import: the BSW config's base node number, labels for its
 * boards, the application name, a last-used default path, the filter file to import and whether
 * the user marked it. FilterFileImporter.buildSwConfigList builds the rows and importFilterFiles
 * reads them, skipping a row until setToBeUpdated(true) is called.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.data.FilterFile;

import java.util.LinkedList;
import java.util.List;

public class SwConfigInfo {
    /**
     * Fixed at construction; importFilterFiles uses it to look up the BSWConfig in the project.
     */
    private final int baseNodeNumber;
    private String applicationName = null;
    private String applicationFilePath = null;
    private boolean toBeUpdated = false;
    private String defaultFilePath = null;
    /**
     * getBoardNames returns this list itself, so a caller's changes show up in the row.
     */
    private final List<String> boardNames = new LinkedList<>(); 
    /**
     * Null when the config had no usable filter file, yet importFilterFiles calls getFilePath on
     * it for every marked row.
     */
    private FilterFile filterFile=null;
    
    

    public SwConfigInfo(int baseNodeNumber) {
        this.baseNodeNumber = baseNodeNumber;
    }

    public String getDefaultFilePath() {
        return defaultFilePath;
    }

    public void setDefaultFilePath(String defaultFilePathForAppFile) {
        this.defaultFilePath = defaultFilePathForAppFile;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationFilePath() {
        return applicationFilePath;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public int getBaseNodeNumber() {
        return baseNodeNumber;
    }

    public void setApplicationFilePath(String applicationFilePath) {
        this.applicationFilePath = applicationFilePath;
    }

    public boolean isToBeUpdated() {
        return toBeUpdated;
    }

    public void setToBeUpdated(boolean toBeUpdated) {
        this.toBeUpdated = toBeUpdated;
    }

    public void addBoardName(String boardName) {
        boardNames.add(boardName);
    }

    public List<String> getBoardNames() {
        return boardNames;
    }

    public FilterFile getFilterFile() {
        return filterFile;
    }

    public void setFilterFile(FilterFile filterFile) {
        this.filterFile = filterFile;
    }
        
}

/*
 * Pairs a board name with the manufacture data read for that board, so both can be passed around,
 * compared and printed together. Equality and hashing use both fields, and toString(String) turns
 * them into one delimited line.
 */
package com.dradara.esra.winst.mdp;

import com.dradara.esra.data.ManufactureData;

import java.io.Serializable;
import java.util.Objects;

public class MDPBoardInfo implements Serializable {
    private String boardName;
    private ManufactureData manufactureData;

    public MDPBoardInfo(String boardName, ManufactureData manufactureData) {
        this.boardName = boardName;
        this.manufactureData = manufactureData;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public ManufactureData getManufactureData() {
        return manufactureData;
    }

    public void setManufactureData(ManufactureData manuFactBean) {
        this.manufactureData = manuFactBean;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null field, so a record with no name or no data can still
        // be hashed, and it stays consistent with equals.
        int hash = 5;
        hash = 67 * hash + Objects.hashCode(this.boardName);
        hash = 67 * hash + Objects.hashCode(this.manufactureData);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MDPBoardInfo other = (MDPBoardInfo) obj;
        if (!Objects.equals(this.boardName, other.boardName)) {
            return false;
        }
        if (!Objects.equals(this.manufactureData, other.manufactureData)) {
            return false;
        }
        return true;
    }

    /**
     * Produces name, STN, revision and serial number in that order; for example, with separator
     * ";" the result is "name;stn;rev;serial". A null name appears as "null". Manufacture data
     * must be set, or the getter calls fail.
     */
    public String toString(String separator) {
        StringBuilder buf = new StringBuilder();
        buf.append(boardName).append(separator)
           .append(getManufactureData().getStn()).append(separator)
           .append(getManufactureData().getBoardRevision()).append(separator)
           .append(getManufactureData().getSerialNumber());
        return buf.toString();
    }
    
}

package com.dradara.esra.winst.mdp;

import com.dradara.util.KBResourceBundle;

/**
 * Menu entry for one board. Two items are equal when their board numbers match; names and check
 * state are ignored.
 */
public class BoardMenuItem {
    public enum CheckState {
        NOT_CHECKED,
        TO_BE_CHECKED,
        CHECKED,
        MISSING
    }

    private short boardNumber;
    private String detectedBoardName;
    private String projectBoardName;
    private CheckState checkState;

    // constructor
    public BoardMenuItem(short boardNumber) {
        this.boardNumber = boardNumber;
        // New items start NOT_CHECKED, so toString shows the project board name until a check has
        // run.
        this.checkState = CheckState.NOT_CHECKED;
    }

    // constructor
    public BoardMenuItem(short boardNumber, String projectBoardName) {
        this(boardNumber);
        this.projectBoardName = projectBoardName;
    }

    /**
     * Returns the board number of the board.
     * @return 
     */
    public short getBoardNumber() {
        return boardNumber;
    }

    /**
     * Sets the board number of the board.
     * @param boardNumber 
     */
    public void setBoardNumber(short boardNumber) {
        this.boardNumber = boardNumber;
    }

    /**
     * Returns the detected board name of the board.
     * @return 
     */
    public String getDetectedBoardName() {
        return detectedBoardName;
    }

    /**
     * Sets the detected board name of the board.
     * @param detectedBoardName 
     */
    public void setDetectedBoardName(String detectedBoardName) {
        this.detectedBoardName = detectedBoardName;
    }

    /**
     * Returns the check state of the board.
     * @return 
     */
    public CheckState getCheckState() {
        return checkState;
    }

    /**
     * Sets the check state of the board.
     * @param checkState 
     */
    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    /**
     * Returns a string representation of the board menu item.
     * @return 
     */
    @Override
    public String toString() {
        KBResourceBundle manuFactBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle");

        // The name shown depends on the state. NOT_CHECKED and TO_BE_CHECKED show the project
        // name, CHECKED shows the detected name, and "?" replaces a null name. Every other state
        // shows the localized "missing" text.
        switch (checkState) {
            case NOT_CHECKED:
            case TO_BE_CHECKED:
                return manuFactBundle.getString("BoardOnNodeNumber<node_number>-<status>", 
                        new Object[]{Short.valueOf(boardNumber), projectBoardName != null ? projectBoardName : "?"});

            case CHECKED:
                return manuFactBundle.getString("BoardOnNodeNumber<node_number>-<status>", 
                        new Object[]{Short.valueOf(boardNumber), detectedBoardName != null ? detectedBoardName : "?"});

            default:
                return manuFactBundle.getString("BoardOnNodeNumber<node_number>-<status>", 
                        new Object[]{Short.valueOf(boardNumber), manuFactBundle.getString("missing")});
        }
    }

    /**
     * The hash uses only the board number, to match equals. Example: board 3 gives 59 * 7 + 3 =
     * 416. Changing the board number while the item is in a hashed collection changes its hash.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + this.boardNumber;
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
        final BoardMenuItem other = (BoardMenuItem) obj;
        if (this.boardNumber != other.boardNumber) {
            return false;
        }
        return true;
    }
}

/*
 * Holds one board, the master board it belongs to and its current state as one row of the event
 * memory summary table, and builds that row's display name. Equality and hashing cover all three
 * fields, and each field may be null.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Board;
import com.dradara.esra.winst.events.e_memory.boardstates.AbstractBoardState;

public class  BoardSummary {
    Board board;
    
    Board master;

    AbstractBoardState boardState;


    public BoardSummary(Board boardData, AbstractBoardState boardStatus, Board master){        
        this.board = boardData;
        this.boardState = boardStatus;
        this.master = master;
    }


    public AbstractBoardState getBoardState() {
        return boardState;
    }


    public void setBoardState(AbstractBoardState boardStatus) {
        this.boardState = boardStatus;
    }


    public Board getBoard() {
        return board;
    }


    public void setBoard(Board board) {
        this.board = board;
    }


    public Board getMaster() {
        return master;
    }


    public void setMaster(Board master) {
        this.master = master;
    }
    
    /**
     * Only the board's name is shown when the board is the same instance as its master; otherwise
     * a board "B" whose master is "M" at node 3 reads "B (Master: M-3)". The test is by reference,
     * so a master that is equal but a distinct object still adds the suffix. The board must be
     * non-null, and so must the master unless it is the board itself.
     */
    public String getDisplayName(){
        
        return getBoard().getName() + (getBoard() == getMaster() ? "" : " (Master: " + getMaster().getName() + "-" + getMaster().getNodeNumber() + ")");
        
    }
    

    /**
     * Folds the three fields with multiplier 71, a null field adding 0, to match equals; the
     * setters change these fields, so a summary changed while held in a hash-based collection can
     * no longer be found there.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 71 * hash + (this.board != null ? this.board.hashCode() : 0);
        hash = 71 * hash + (this.master != null ? this.master.hashCode() : 0);
        hash = 71 * hash + (this.boardState != null ? this.boardState.hashCode() : 0);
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
        final BoardSummary other = (BoardSummary) obj;
        if (this.board != other.board && (this.board == null || !this.board.equals(other.board))) {
            return false;
        }
        if (this.master != other.master && (this.master == null || !this.master.equals(other.master))) {
            return false;
        }
        if (this.boardState != other.boardState && (this.boardState == null || !this.boardState.equals(other.boardState))) {
            return false;
        }
        return true;
    }
}

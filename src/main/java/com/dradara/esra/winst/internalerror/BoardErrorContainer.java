package com.dradara.esra.winst.internalerror;

import com.dradara.esra.service.internalerrors.BoardInternalError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** Class to hold error information of one board */
public class BoardErrorContainer implements Serializable {

  private String boardName; // Name of board
  private int node; // Error node
  /**
   * Stays null until the first addError, so getErrors returns null for a board that never received
   * an entry.
   */
  private List<InternalErrorData> myErrors = null; // Errors of board
  private boolean readable = true;

  /** Create a board error container */
  public BoardErrorContainer(String boardName, int node) {
    this.boardName = boardName;
    this.node = node;
  }

  /** Add an error to the container */
  public void addError(InternalErrorData error) {
    // Is this error the first one?
    if (myErrors == null) {
      myErrors = new Vector<InternalErrorData>();
      myErrors.add(error);
    } else {
      // A warning or notice is ignored when errors are already recorded; otherwise a non-error
      // entry leaves exactly one element in the list: the earlier entry of the same name if there
      // is one, otherwise the new entry. An OK entry (the board read no errors) replaces them.
      if (error.getStatus() != InternalErrorData.ERROR) {
        // recorded errors take priority over a warning or notice
        if (error.getStatus() != InternalErrorData.OK && !myErrors.isEmpty()
            && myErrors.get(0).getStatus() == InternalErrorData.ERROR) {
          return;
        }
        // if a warning or info is received, keep an already received entry with the same name
        // instead of it
        InternalErrorData oldError = null;
        for (InternalErrorData iED : myErrors) {
          if (iED.getName().equals(error.getName())) {
            oldError = iED;
            break;
          }
        }
        myErrors = new ArrayList<InternalErrorData>();
        if (oldError != null) {
          myErrors.add(oldError);
        } else {
          myErrors.add(error);
        }
      } else {
        // A warning or info was received before then replace it with error
        if (!myErrors.isEmpty() && myErrors.get(0).getStatus() != InternalErrorData.ERROR) {
          myErrors = new Vector<InternalErrorData>();
          myErrors.add(error);
        } else {
          // An error was received before
          // Add only if error is different (nodenumber instance ...) then the other errors
          Iterator<InternalErrorData> iter = myErrors.iterator();
          while (iter.hasNext()) {
            InternalErrorData iED = iter.next();
            BoardInternalError bIE = iED.getBoardError();
            // Duplicates are decided by equals on the board error objects, so the new error must
            // carry a board error or this throws.
            if (error.getBoardError().equals(bIE)) {
              return;
            }
          }
          myErrors.add(error);
        }
      }
    }
  }

  /**
   * Set whether the internal errors information for the board could be created; false means
   * that something went wrong during creation
   */
  public void setReadable(boolean readable) {
    this.readable = readable;
  }

  /**
   * getName method
   *
   * @return java.lang.String
   */
  public java.lang.String getName() {
    return boardName;
  }

  /**
   * getNode method
   *
   * @return int
   */
  public int getNode() {
    return node;
  }

  /**
   * getErrors method
   *
   * @return java.util.List
   */
  public List<InternalErrorData> getErrors() {
    return myErrors;
  }

  /**
   * isReadable method Returns false if something went wrong during creation of internal errors
   * information for the board
   *
   * @return boolean
   */
  public boolean isReadable() {
    return readable;
  }
}

/*
 * Identifies one transmission. id is fixed and used for matching in cancelMessage; currentId
 * starts equal to it, can be changed, and is what toString shows.
 */
package com.dradara.esra.winst.ftca;

public class TransmissionId {
  private int id;
  private int currentId;

  public TransmissionId(int id) {
    this.id = id;
    this.currentId = id;
  }

  public int getId() {
    return this.id;
  }

  public int getCurrentId() {
    return currentId;
  }

  public void setCurrentId(int id) {
    this.currentId = id;
  }
  public String toString(){
    return Integer.toString(currentId);
  }
}

package com.dradara.esra.winst.internalerror;

import com.dradara.esra.service.internalerrors.BoardInternalError;

import java.io.Serializable;

/** Object that contains information about an internal error */
public class InternalErrorData implements Serializable {

  // Keys for description of error status
  public static final int OK = 0; // OK status
  /**
   * BoardErrorContainer only distinguishes ERROR from every other status value.
   */
  public static final int ERROR = 1; // Error status
  public static final int WARNING = 2; // Warning status
  public static final int NOTICE = 3; // Notice status

  private int status;
  private boolean displayed;
  private String name;
  private String description;
  /**
   * Stays null with the three-argument constructor; such an entry cannot be added as an error to a
   * container already holding errors, since duplicate checking dereferences it.
   */
  private BoardInternalError myError = null; // reference to board error object
  /**
   * Defaults to "-" until setServiceName is called.
   */
  private String servName = "-";
  private String errorText;

  /** Construct an internal error object */
  public InternalErrorData(String name, String description, int st) {
    this.name = name;
    this.description = description;
    this.displayed = false; // this is the initial value
    status = st;
  }

  public InternalErrorData(String name, String description, int st, BoardInternalError e) {
    this(name, description, st);
    myError = e;
  }

  /** Set whether this error was displayed */
  protected void setDisplayed(boolean d) {
    // Protected, so only this package and subclasses can mark an entry as displayed.
    displayed = d;
  }

  /** Get current error status */
  public int getStatus() {
    return status;
  }

  /** Get error name */
  public String getName() {
    return name;
  }

  /** Get error description text */
  public String getDescription() {
    return description;
  }

  /** Get error displayed */
  public boolean isDisplayed() {
    return displayed;
  }

  /** Get the board error object */
  public BoardInternalError getBoardError() {
    return myError;
  }

  /** Get name */
  @Override
  public String toString() {
    // Returns the name, which is null if the entry was constructed with a null name.
    return getName();
  }

  /**
   * Set service name
   *
   * @param serviceName String
   */
  public void setServiceName(String serviceName) {
    servName = serviceName;
  }

  /**
   * Get service name
   *
   * @return String
   */
  public String getServiceName() {
    return servName;
  }

  /**
   * setErrorText method
   *
   * @param s java.lang.String
   */
  public void setErrorText(String s) {
    errorText = s;
  }

  /**
   * getErrorText method
   *
   * @return java.lang.String
   */
  public java.lang.String getErrorText() {
    return errorText;
  }
}

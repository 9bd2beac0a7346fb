/*
 * Holds a unit's data log setup: the project number, fixed at construction, and a live, ordered
 * vector of channel names that callers fill through getChannels. isModified is a public flag that
 * this class never sets itself, so callers keep it current.
 */
package com.dradara.esra.winst.dlg.channelselection;

import java.util.Vector;

/**
 * A configuration of the data log of a unit: the project it was made for and the channels that
 * the unit logs.
 */
public class DlgConfiguration
{
  /** Set when the configuration was changed since it was last loaded or saved. */
  public boolean isModified = false;

  private final String projectStnNumber;
  private final Vector<String> channels = new Vector<String>();

  /**
   * @param projectStnNumber the STN number of the project the configuration belongs to
   */
  public DlgConfiguration(String projectStnNumber)
  {
    this.projectStnNumber = projectStnNumber;
  }

  public String getProjectStnNumber()
  {
    return projectStnNumber;
  }

  /**
   * The names of the logged channels, in logging order.
   */
  public Vector<String> getChannels()
  {
    return channels;
  }

  /**
   * A configuration without channels logs nothing.
   */
  public boolean isEmpty()
  {
    return channels.isEmpty();
  }
}

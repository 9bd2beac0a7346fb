/*
 * Holds the node number, address mode, name, application name, version, date and STN, BSW
 * generation, board article and initial flag of a board. It is serializable with a fixed
 * serialVersionUID. The shorter constructors fill the missing fields and pass everything on to the
 * full one.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.data.BSWGeneration;
import com.dradara.data.Board;

import java.io.Serializable;

/**
 * The board of a node as a measurement configuration remembers it: its name and the application
 * it ran when the configuration was made.
 */
public class BoardInfo implements Serializable
{
  static final long serialVersionUID = 1L;

  private int node;
  private int addressMode;
  private String name;
  private String applicationName;
  private String applicationVersion;
  private String applicationDate;
  private String applicationStn;
  private BSWGeneration bswGeneration;
  private String boardArticle;
  private boolean initial;

  public BoardInfo(int node, String name, String applicationName, String appStn, String appVersion, String appDate)
  {
    // The short constructor takes its application fields in the order STN, version, date, but
    // passes them in the order version, date, STN. It also sets address mode 0, no BSW generation,
    // no board article and initial false.
    this(node, 0, name, applicationName, appVersion, appDate, appStn, null, null, false);
  }

  public BoardInfo(int node, int addressMode, String name, String applicationName, String appVersion, String appDate,
                   String appStn, BSWGeneration bswGeneration, String boardArticle, boolean initial)
  {
    this.node = node;
    this.addressMode = addressMode;
    this.name = name;
    this.applicationName = applicationName;
    this.applicationVersion = appVersion;
    this.applicationDate = appDate;
    this.applicationStn = appStn;
    this.bswGeneration = bswGeneration;
    this.boardArticle = boardArticle;
    this.initial = initial;
  }

  /**
   * Takes node number, name and BSW generation of a project board.
   */
  public BoardInfo(Board board)
  {
    // Application fields stay null, and initial is true. The board's BSW config must not be null,
    // because getGeneration is called on it.
    this(board.getNodeNumber(), 0, board.getName(), null, null, null, null, board.getBSWConfig().getGeneration(), null, true);
  }

  public int getNode()
  {
    return node;
  }

  public void setNode(int node)
  {
    this.node = node;
  }
}

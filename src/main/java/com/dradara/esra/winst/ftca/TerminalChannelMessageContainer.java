/*
 * Serializable value holder for one configured terminal channel message: node, service, hex data
 * text, description, and the repetition and acknowledge flags with their times. All fields are set
 * once in the constructor and exposed through package-private getters only. No values are checked.
 */
package com.dradara.esra.winst.ftca;

import java.io.Serializable;

class TerminalChannelMessageContainer implements Serializable {
  private long node;
  private long service;
  private String hexData;
  private String description;
  private boolean repetition;
  private long repetitionTime;
  private boolean acknowledge;
  private long acknowledgeTime;

  public TerminalChannelMessageContainer(
      long node, long service, String hexData, String description, boolean repetition, long repetitionTime,
      boolean acknowledge, long acknowledgeTime) {
    this.node = node;
    this.service = service;
    this.hexData = hexData;
    this.description = description;
    this.acknowledge = acknowledge;
    this.acknowledgeTime = acknowledgeTime;
    this.repetition = repetition;
    this.repetitionTime = repetitionTime;
  }

  long getNode() {
    return node;
  }

  long getService() {
    return service;
  }

  String getHexData() {
    return hexData;
  }

  String getDescription() {
    return description;
  }

  boolean isAcknowledge() {
    return acknowledge;
  }

  long getAcknowledgeTime() {
    return acknowledgeTime;
  }

  boolean isRepetition() {
    return repetition;
  }

  long getRepetitionTime() {
    return repetitionTime;
  }
}

/*
 * Operations that TerminalChannelDispatcher forwards to each registered sender such as
 * TerminalChannelManager: start, stop, sending or cancelling a message by id, and resetting the
 * time base.
 */
package com.dradara.esra.winst.ftca;

public interface TerminalChannelService {
  public void start();
  public void stop();
  public void sendMessage(TransmissionId id, short nodeNumber, short serviceID, String data, boolean repetition, int repTimeout, boolean ack_need, int ackTimeOut);
  public void cancelMessage(TransmissionId id);
  public void resetBaseTime();
}

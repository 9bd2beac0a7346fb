/*
 * Singleton fan-out hub that is both a TerminalChannelListener and a TerminalChannelService. Each
 * call is forwarded to every element of the matching type in the inherited Transmitter registry.
 * Sender events go out to UI listeners such as FtcaWindow, and service calls such as start, stop
 * and sendMessage go out to registered managers. Each method first copies the matching elements
 * into a fresh array and loops over that copy.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.util.Transmitter;

public class TerminalChannelDispatcher extends Transmitter implements TerminalChannelListener, TerminalChannelService {

  //----- statics -----
  private static TerminalChannelDispatcher instance = new TerminalChannelDispatcher();

  //----- lifecycle -----

  private TerminalChannelDispatcher() {
  }

  /**
   * Eagerly created, so every caller shares the same registry of listeners and services.
   */
  public static TerminalChannelDispatcher getInstance() {
    return instance;
  }

  //----- interface TerminalChannelListener -----

  public void onDataReceived(long timestamp, TransmissionId id, int node, int service, short[] data) {
    // Looping over an array copy keeps the loop stable if a handler registers or unregisters
    // during the call.
    TerminalChannelListener[] handlers = elements(TerminalChannelListener.class).toArray(new TerminalChannelListener[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].onDataReceived(timestamp, id, node, service, data);
    }
  }

  public void onSendError(long timestamp, TransmissionId id, int node, int service, Exception e) {
    TerminalChannelListener[] handlers = elements(TerminalChannelListener.class).toArray(new TerminalChannelListener[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].onSendError(timestamp, id, node, service, e);
    }
  }

  public void onReceiveError(long timestamp, TransmissionId id, int node, int service, Exception e) {
    TerminalChannelListener[] handlers = elements(TerminalChannelListener.class).toArray(new TerminalChannelListener[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].onReceiveError(timestamp, id, node, service, e);
    }
  }

  public void onDataSent(long timestamp, TransmissionId id, int node, int service, short[] data) {
    TerminalChannelListener[] handlers = elements(TerminalChannelListener.class).toArray(new TerminalChannelListener[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].onDataSent(timestamp, id, node, service, data);
    }
  }

  public void onCancel(TransmissionId id) {
    TerminalChannelListener[] handlers = elements(TerminalChannelListener.class).toArray(new TerminalChannelListener[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].onCancel(id);
    }
  }

  //----- interface TerminalChannelService -----

  public void start() {
    // Each registered service is started in turn; with none registered, this does nothing.
    TerminalChannelService[] handlers = elements(TerminalChannelService.class).toArray(new TerminalChannelService[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].start();
    }
  }

  public void resetBaseTime(){
      TerminalChannelService[] handlers = elements(TerminalChannelService.class).toArray(new TerminalChannelService[0]);
      for (int i = 0; i < handlers.length; i++) {
        handlers[i].resetBaseTime();
      }

  }

  /**
   * TerminalChannelManager.stop calls removeListener on this dispatcher while this loop runs. The
   * array copy lets iteration continue over the original set.
   */
  public void stop() {
    TerminalChannelService[] handlers = elements(TerminalChannelService.class).toArray(new TerminalChannelService[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].stop();
    }
  }

  /**
   * Every registered service receives the same id and message, so with two managers registered the
   * message is sent twice.
   */
  public void sendMessage(TransmissionId id, short nodeNumber, short serviceID, String data, boolean repetition, int repTimeout, boolean ack_need, int ackTimeOut) {
    TerminalChannelService[] handlers = elements(TerminalChannelService.class).toArray(new TerminalChannelService[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].sendMessage(id, nodeNumber, serviceID, data, repetition, repTimeout, ack_need, ackTimeOut);
    }
  }

  /**
   * Each service looks the id up in its own pending list; services that don't hold it ignore the
   * call.
   */
  public void cancelMessage(TransmissionId id) {
    TerminalChannelService[] handlers = elements(TerminalChannelService.class).toArray(new TerminalChannelService[0]);
    for (int i = 0; i < handlers.length; i++) {
      handlers[i].cancelMessage(id);
    }
  }
}

/*
 * Callback interface for terminal channel traffic. Each event carries the transmission id, the
 * node and the service, and sent or received data arrives as a short array.
 */
package com.dradara.esra.winst.ftca;

/**
 * Told what happens on the terminal channels: messages sent and answers received, with the time
 * relative to the start of the recording, and their failures.
 */
public interface TerminalChannelListener {

  void onDataReceived(long timestamp, TransmissionId id, int node, int service, short[] data);

  /**
   * Send and receive failures are reported through separate methods, each with the exception that
   * caused it.
   */
  void onSendError(long timestamp, TransmissionId id, int node, int service, Exception e);

  void onReceiveError(long timestamp, TransmissionId id, int node, int service, Exception e);

  void onDataSent(long timestamp, TransmissionId id, int node, int service, short[] data);

  /**
   * The transmission is cancelled (also before each new send of a repeated message).
   */
  void onCancel(TransmissionId id);
}
